/*
 * Assigns a connection row's four child views, located by id in the row view, to the matching
 * ViewHolder fields, and clears them again on unbind.
 */
package com.gallerex.android.webview.directory;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallerex.android.R;

public class ConnectionsListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ConnectionsListAdapter.ViewHolder target;

  /**
   * The adapter's ViewHolder constructor creates this through ButterKnife.bind. Each lookup fails
   * if the row layout lacks the id or holds a different view type.
   */
  public ConnectionsListAdapter$ViewHolder_ViewBinding(ConnectionsListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.fullName = Utils.findRequiredViewAsType(source, R.id.full_name, "field 'fullName'", TextView.class);
    target.timeAgo = Utils.findRequiredViewAsType(source, R.id.time_ago, "field 'timeAgo'", TextView.class);
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.connection_profile_image, "field 'profileImage'", ImageView.class);
    target.scrollTagsRecyclerView = Utils.findRequiredViewAsType(source, R.id.scroll_tags_recyclerview, "field 'scrollTagsRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ConnectionsListAdapter.ViewHolder target = this.target;
    // unbind works only once and throws on any later call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fullName = null;
    target.timeAgo = null;
    target.profileImage = null;
    target.scrollTagsRecyclerView = null;
  }
}
