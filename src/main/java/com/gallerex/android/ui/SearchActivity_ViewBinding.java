/*
 * Connects SearchActivity's scrim, search view and results list to the views with those ids,
 * searching the window's decor view unless a source view is given. These lookups are required, so
 * a missing view fails at bind time. unbind() clears the three fields, then the base bindings, and
 * throws if it is called a second time.
 */
package com.gallerex.android.ui;

import android.view.View;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.gallerex.android.R;

public class SearchActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SearchActivity target;

  public SearchActivity_ViewBinding(SearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    super(target, source);

    this.target = target;

    target.scrim = Utils.findRequiredView(source, R.id.scrim, "field 'scrim'");
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'mSearchView'", SearchView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.search_results, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrim = null;
    target.mSearchView = null;
    target.mRecyclerView = null;

    super.unbind();
  }
}
