/*
 * Wires the version footer's text view into its holder, using the same nav_header id as the group
 * heading but inside the footer's own layout. unbind nulls that field and throws if called a
 * second time.
 */
package com.gallerex.android.webview;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallerex.android.R;

public class NavigationAdapter$VersionViewHolder_ViewBinding implements Unbinder {
  private NavigationAdapter.VersionViewHolder target;

  public NavigationAdapter$VersionViewHolder_ViewBinding(NavigationAdapter.VersionViewHolder target, View source) {
    this.target = target;

    target.navHeaderText = Utils.findRequiredViewAsType(source, R.id.nav_header, "field 'navHeaderText'", TextView.class);
  }

  @Override
  public void unbind() {
    NavigationAdapter.VersionViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navHeaderText = null;
  }
}
