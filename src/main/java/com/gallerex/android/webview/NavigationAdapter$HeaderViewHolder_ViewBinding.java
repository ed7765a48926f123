/*
 * Wires the group heading row's single text view into its holder by id and type, and unbind clears
 * it. A second unbind call throws, because the first call drops the target reference.
 */
package com.gallerex.android.webview;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallerex.android.R;

public class NavigationAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private NavigationAdapter.HeaderViewHolder target;

  public NavigationAdapter$HeaderViewHolder_ViewBinding(NavigationAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    target.navHeaderText = Utils.findRequiredViewAsType(source, R.id.nav_header, "field 'navHeaderText'", TextView.class);
  }

  @Override
  public void unbind() {
    NavigationAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navHeaderText = null;
  }
}
