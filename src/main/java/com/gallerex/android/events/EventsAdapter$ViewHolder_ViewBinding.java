/*
 * Links an event row holder to its image, title, date and location views by id, and clears those
 * fields on unbind; unbinding twice throws IllegalStateException.
 */
package com.gallerex.android.events;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallerex.android.R;

public class EventsAdapter$ViewHolder_ViewBinding implements Unbinder {
    private EventsAdapter.ViewHolder target;

    public EventsAdapter$ViewHolder_ViewBinding(EventsAdapter.ViewHolder target, View source) {
        this.target = target;

        // Every view is required; a row layout that lacks one of these ids, or uses a different
        // view type, fails while the holder is being built.
        target.itemImage = Utils.findRequiredViewAsType(source, R.id.event_item_image, "field 'itemImage'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.event_title, "field 'title'", TextView.class);
        target.date = Utils.findRequiredViewAsType(source, R.id.event_date, "field 'date'", TextView.class);
        target.location = Utils.findRequiredViewAsType(source, R.id.event_location, "field 'location'", TextView.class);
    }

    @Override
    public void unbind() {
        EventsAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.itemImage = null;
        target.title = null;
        target.date = null;
        target.location = null;
    }
}
