/*
 * Fills the fragment's view fields from the inflated layout by id and clears them again on unbind.
 * userText is looked up as optional and may stay null when the layout lacks it, while the other
 * three views are required. A second unbind throws IllegalStateException, because the first call
 * already cleared the target.
 */
package com.gallerex.android.events;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallerex.android.R;
import com.google.android.material.textfield.TextInputLayout;

public class EventsFragment_ViewBinding implements Unbinder {
  private EventsFragment target;

  public EventsFragment_ViewBinding(EventsFragment target, View source) {
    this.target = target;

    target.userText = Utils.findOptionalViewAsType(source, R.id.user, "field 'userText'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.events_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.searchText = Utils.findRequiredViewAsType(source, R.id.searchInput, "field 'searchText'", TextInputLayout.class);
    target.noResultsLabel = Utils.findRequiredViewAsType(source, R.id.label_no_results, "field 'noResultsLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    EventsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userText = null;
    target.mRecyclerView = null;
    target.searchText = null;
    target.noResultsLabel = null;
  }
}
