/*
 * Binds EventsActivity's swipe layout, search view and two image buttons by id when constructed,
 * and releases them on unbind; the super calls let the base binding handle its own views.
 */
package com.gallerex.android.events;

import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.SearchView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import com.gallerex.android.R;
import com.gallerex.android.ui.BaseActivity_ViewBinding;

public class EventsActivity_ViewBinding  extends BaseActivity_ViewBinding {
    private EventsActivity target;

    public EventsActivity_ViewBinding(EventsActivity target) {
        // Binds against the window's decor view, so the views are found anywhere in the activity's
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    @Override
    public void unbind() {
        EventsActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.swipeRefreshLayout = null;
            target.mSearchView = null;
            target.mRefreshBtn = null;
            target.mLogoutBtn = null;
            super.unbind();
        }
    }

    public EventsActivity_ViewBinding(EventsActivity target, View view) {
        super(target, view);
        this.target = target;
        // Each lookup fails at once if the id is missing or the view has another type, so a layout
        // change surfaces here rather than later.
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(view, R.id.swiperefresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mSearchView = Utils.findRequiredViewAsType(view, R.id.search_view, "field 'mSearchView'", SearchView.class);
        target.mRefreshBtn = Utils.findRequiredViewAsType(view, R.id.refresh_btn, "field 'mRefreshBtn'", ImageButton.class);
        target.mLogoutBtn = Utils.findRequiredViewAsType(view, R.id.logout_btn, "field 'mLogoutBtn'", ImageButton.class);
    }
}
