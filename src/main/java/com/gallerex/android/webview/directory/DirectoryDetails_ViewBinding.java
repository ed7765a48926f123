/*
 * Looks up the DirectoryDetails screen's collapsing toolbar, profile image, name and job title
 * texts and recycler view in a view tree and writes them into the activity's fields. unbind nulls
 * those fields again. The parent binding is built before these lookups and unbound after these
 * fields are cleared.
 */
package com.gallerex.android.webview.directory;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.gallerex.android.R;
import com.gallerex.android.ui.BaseActivity_ViewBinding;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public class DirectoryDetails_ViewBinding extends BaseActivity_ViewBinding {

    private DirectoryDetails target;

    public DirectoryDetails_ViewBinding(DirectoryDetails target) {
        // With no view given, the lookup root is the activity window's decor view, so the
        // activity's content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public DirectoryDetails_ViewBinding(DirectoryDetails target, View source) {
        super(target, source);

        this.target = target;

        // Each lookup is optional: an id missing from the layout leaves the field null instead of
        // failing, so the activity must null-check these views.
        target.collapsingToolbarLayout = Utils.findOptionalViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
        target.attendeeImage = Utils.findOptionalViewAsType(source, R.id.attendee_detail_profile, "field 'attendeeImage'", ImageView.class);
        target.fullName = Utils.findOptionalViewAsType(source, R.id.full_name, "field 'fullName'", TextView.class);
        target.jobTitle = Utils.findOptionalViewAsType(source, R.id.job_title, "field 'jobTitle'", TextView.class);
        target.mRecyclerView = Utils.findOptionalViewAsType(source, R.id.attendee_details_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        DirectoryDetails target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.collapsingToolbarLayout = null;
        target.attendeeImage = null;
        target.fullName = null;
        target.jobTitle = null;
        target.mRecyclerView = null;

        // The parent's fields are cleared last, after this subclass has let go of its own.
        super.unbind();
    }
}
