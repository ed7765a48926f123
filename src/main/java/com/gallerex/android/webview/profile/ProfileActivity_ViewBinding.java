/*
 * Binds ProfileActivity's recycler view field to the view with the profile_recycler_view ID, after
 * the base class has bound its own views, and clears the field on unbind. The one-argument
 * constructor searches the activity's whole window decor view.
 */
package com.gallerex.android.webview.profile;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.gallerex.android.R;
import com.gallerex.android.ui.BaseActivity_ViewBinding;

public class ProfileActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ProfileActivity target;

  public ProfileActivity_ViewBinding(ProfileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ProfileActivity_ViewBinding(ProfileActivity target, View source) {
    super(target, source);

    this.target = target;

    target.profileRecyclerView = Utils.findOptionalViewAsType(source, R.id.profile_recycler_view, "field 'profileRecyclerView'", RecyclerView.class);
  }

  /**
   * May run only once; a second call throws. It clears this class's field before the base class
   * unbinds its own.
   */
  @Override
  public void unbind() {
    ProfileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileRecyclerView = null;

    super.unbind();
  }
}
