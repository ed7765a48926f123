/*
 * Wires the five views of a menu link row into its holder: the clickable container, the two
 * alternative icon views, the label text and the badge. The constructor needs every id present
 * with the expected type, otherwise the lookup throws with the field name.
 */
package com.gallerex.android.webview;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallerex.android.R;

public class NavigationAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private NavigationAdapter.ItemViewHolder target;

  public NavigationAdapter$ItemViewHolder_ViewBinding(NavigationAdapter.ItemViewHolder target, View source) {
    this.target = target;

    target.navItemContainer = Utils.findRequiredViewAsType(source, R.id.nav_item_cont, "field 'navItemContainer'", LinearLayout.class);
    target.navItemIcon = Utils.findRequiredViewAsType(source, R.id.nav_item_icon, "field 'navItemIcon'", TextView.class);
    target.navFontProIcon = Utils.findRequiredViewAsType(source, R.id.nav_item_font_awesome, "field 'navFontProIcon'", TextView.class);
    target.navItemText = Utils.findRequiredViewAsType(source, R.id.nav_item_text, "field 'navItemText'", TextView.class);
    target.badgeCount = Utils.findRequiredViewAsType(source, R.id.badge_count, "field 'badgeCount'", TextView.class);
  }

  @Override
  public void unbind() {
    NavigationAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first makes any later unbind throw instead of clearing a holder that was
    // already released.
    this.target = null;

    target.navItemContainer = null;
    target.navItemIcon = null;
    target.navFontProIcon = null;
    target.navItemText = null;
    target.badgeCount = null;
  }
}
