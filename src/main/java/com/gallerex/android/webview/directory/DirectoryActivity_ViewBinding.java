/*
 * Binds DirectoryActivity's view fields to views found under a root view, and clears them again on
 * unbind. A required lookup fails with the quoted field name when its view is missing. The
 * optional lookups for the progress bar, attendee list and filter drawer leave the field null
 * instead.
 */
package com.gallerex.android.webview.directory;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.gallerex.android.R;
import com.gallerex.android.ui.BaseActivity_ViewBinding;

public class DirectoryActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Null once unbind has run.
   */
  private DirectoryActivity target;

  /**
   * Uses the window's decor view as the root, so any view in the activity's layout can be found.
   */
  public DirectoryActivity_ViewBinding(DirectoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DirectoryActivity_ViewBinding(DirectoryActivity target, View source) {
    // The base class binds its own views first.
    super(target, source);

    this.target = target;

    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'mSearchView'", SearchView.class);
    // These three fields may be left null when the layout lacks the view.
    target.progressBar = Utils.findOptionalViewAsType(source, R.id.dir_progress, "field 'progressBar'", ProgressBar.class);
    target.mRecyclerView = Utils.findOptionalViewAsType(source, R.id.attendee_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.filterDrawer = Utils.findOptionalViewAsType(source, R.id.filter_drawer, "field 'filterDrawer'", DrawerLayout.class);
    target.filterRecyclerView = Utils.findRequiredViewAsType(source, R.id.filter_recyclerview, "field 'filterRecyclerView'", RecyclerView.class);
    target.clearFilters = Utils.findRequiredViewAsType(source, R.id.clearAll, "field 'clearFilters'", Button.class);
    target.closeDrawerButton = Utils.findRequiredViewAsType(source, R.id.closeDrawer, "field 'closeDrawerButton'", Button.class);
    target.emptyViewButton = Utils.findRequiredView(source, R.id.emptyView, "field 'emptyViewButton'");
    target.labelNoResults = Utils.findRequiredViewAsType(source, R.id.label_no_results, "field 'labelNoResults'", TextView.class);
    target.filterLabelContainer = Utils.findRequiredView(source, R.id.filters_label_container, "field 'filterLabelContainer'");
  }

  @Override
  public void unbind() {
    DirectoryActivity target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchView = null;
    target.progressBar = null;
    target.mRecyclerView = null;
    target.filterDrawer = null;
    target.filterRecyclerView = null;
    target.clearFilters = null;
    target.closeDrawerButton = null;
    target.emptyViewButton = null;
    target.labelNoResults = null;
    target.filterLabelContainer = null;

    // The base class's bindings are cleared last, after this class's fields.
    super.unbind();
  }
}
