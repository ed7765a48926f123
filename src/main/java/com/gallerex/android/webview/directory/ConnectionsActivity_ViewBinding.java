/*
 * Connects ConnectionsActivity to its layout views through Butter Knife. The constructor first
 * lets the base binding run, then finds each required view under the source view and stores it in
 * the activity's fields. It also attaches debounced click listeners to six views, and each
 * listener calls one of the activity's handler methods. Those six views are kept in this object so
 * that unbind can detach their listeners. unbind must run at most once: it clears the activity's
 * fields and listeners, then hands over to the base unbind.
 */
package com.gallerex.android.webview.directory;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallerex.android.R;
import com.gallerex.android.ui.BaseActivity_ViewBinding;

public class ConnectionsActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Non-null from construction until the first unbind; unbind uses the null value to detect a
   * second call.
   */
  private ConnectionsActivity target;

  /**
   * Each of these six fields holds a view that got a click listener, so unbind can remove that
   * listener later.
   */
  private View selectTagsButtonView;

  private View selectionDoneButtonView;

  private View clearSelectionButtonView;

  private View updateUserTagsView;

  private View personalSelectionDoneView;

  private View personalClearSelectionView;

  public ConnectionsActivity_ViewBinding(ConnectionsActivity target) {
    // Passing the window's decor view makes every view in the activity's window searchable by id.
    this(target, target.getWindow().getDecorView());
  }

  public ConnectionsActivity_ViewBinding(final ConnectionsActivity target, View source) {
    // The base class binds its own views before this class fills the fields it declares.
    super(target, source);

    this.target = target;

    // Butter Knife's required lookups fail at once if the id is absent or the view has another
    // type, and the quoted text names the field in that error.
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.connection_user_image, "field 'profileImage'", ImageView.class);
    target.userFullName = Utils.findRequiredViewAsType(source, R.id.full_name, "field 'userFullName'", TextView.class);
    // This button is needed both as a field and as a click target, so it is looked up once, cast
    // to Button, and then wired.
    View view = Utils.findRequiredView(source, R.id.select_tags_btn, "field 'selectTagsButton' and method 'selectTagsButtonClick'");
    target.selectTagsButton = Utils.castView(view, R.id.select_tags_btn, "field 'selectTagsButton'", Button.class);
    selectTagsButtonView = view;
    // The listener captures target, which calls for unbind to detach it so the view no longer
    // refers to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectTagsButtonClick();
      }
    });
    target.selectedTags = Utils.findRequiredViewAsType(source, R.id.tags_selected, "field 'selectedTags'", TextView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefresh_connections, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.connectionsTitle = Utils.findRequiredViewAsType(source, R.id.connections_sub_title, "field 'connectionsTitle'", TextView.class);
    target.currentSelectedTags = Utils.findRequiredViewAsType(source, R.id.tags_current, "field 'currentSelectedTags'", TextView.class);
    target.connectionsListRecyclerView = Utils.findRequiredViewAsType(source, R.id.connections_list_recycler_view, "field 'connectionsListRecyclerView'", RecyclerView.class);
    target.connectionFilterContainer = Utils.findRequiredViewAsType(source, R.id.connection_filter_container, "field 'connectionFilterContainer'", LinearLayout.class);
    target.filterTagsRecyclerView = Utils.findRequiredViewAsType(source, R.id.filter_tag_recycler_view, "field 'filterTagsRecyclerView'", RecyclerView.class);
    target.personalTagsContainer = Utils.findRequiredViewAsType(source, R.id.connection_personal_container, "field 'personalTagsContainer'", LinearLayout.class);
    target.personalTagsRecyclerView = Utils.findRequiredViewAsType(source, R.id.personal_tag_recycler_view, "field 'personalTagsRecyclerView'", RecyclerView.class);
    target.personalImageView = Utils.findRequiredViewAsType(source, R.id.personal_user_image, "field 'personalImageView'", ImageView.class);
    target.personalFullName = Utils.findRequiredViewAsType(source, R.id.personal_full_name, "field 'personalFullName'", TextView.class);
    // This view is bound only for its click and gets no field in the activity.
    view = Utils.findRequiredView(source, R.id.selection_done_btn, "method 'selectionDoneButtonClick'");
    selectionDoneButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectionDoneButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_selection_btn, "method 'clearSelectionButtonClick'");
    clearSelectionButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearSelectionButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_connection_tags, "method 'updateUserTagsClick'");
    updateUserTagsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateUserTagsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.personal_selection_done_btn, "method 'personalSelectionTagsDoneClick'");
    personalSelectionDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.personalSelectionTagsDoneClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.personal_clear_selection_btn, "method 'personalClearSelectionClick'");
    personalClearSelectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.personalClearSelectionClick();
      }
    });
  }

  @Override
  public void unbind() {
    ConnectionsActivity target = this.target;
    // A second unbind throws instead of dereferencing the cleared views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileImage = null;
    target.userFullName = null;
    target.selectTagsButton = null;
    target.selectedTags = null;
    target.swipeRefreshLayout = null;
    target.connectionsTitle = null;
    target.currentSelectedTags = null;
    target.connectionsListRecyclerView = null;
    target.connectionFilterContainer = null;
    target.filterTagsRecyclerView = null;
    target.personalTagsContainer = null;
    target.personalTagsRecyclerView = null;
    target.personalImageView = null;
    target.personalFullName = null;

    // Setting each listener to null drops the anonymous listener and with it the captured activity
    // reference.
    selectTagsButtonView.setOnClickListener(null);
    selectTagsButtonView = null;
    selectionDoneButtonView.setOnClickListener(null);
    selectionDoneButtonView = null;
    clearSelectionButtonView.setOnClickListener(null);
    clearSelectionButtonView = null;
    updateUserTagsView.setOnClickListener(null);
    updateUserTagsView = null;
    personalSelectionDoneView.setOnClickListener(null);
    personalSelectionDoneView = null;
    personalClearSelectionView.setOnClickListener(null);
    personalClearSelectionView = null;

    // The base bindings are released last, after this class's own fields and listeners.
    super.unbind();
  }
}
