/*
 * Wires the event title row's two text views from an inflated view into its holder, and later
 * clears them. The constructor looks up each view by id and type, failing with an exception that
 * names the field if it is absent. unbind may run only once.
 */
package com.gallerex.android.webview;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallerex.android.R;

public class NavigationAdapter$EventTitleViewHolder_ViewBinding implements Unbinder {
  private NavigationAdapter.EventTitleViewHolder target;

  public NavigationAdapter$EventTitleViewHolder_ViewBinding(NavigationAdapter.EventTitleViewHolder target,
      View source) {
    this.target = target;

    target.userName = Utils.findRequiredViewAsType(source, R.id.nav_username, "field 'userName'", TextView.class);
    target.eventTitle = Utils.findRequiredViewAsType(source, R.id.nav_event_name, "field 'eventTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    NavigationAdapter.EventTitleViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userName = null;
    target.eventTitle = null;
  }
}
