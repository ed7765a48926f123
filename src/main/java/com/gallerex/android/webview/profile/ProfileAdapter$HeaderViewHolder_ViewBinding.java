/*
 * Assigns the header row holder's image and LinkedIn button fields from the row view by ID, and
 * nulls them on unbind. The lookups are optional, so a view missing from the layout leaves its
 * field null instead of throwing. unbind may run only once; a second call throws
 * IllegalStateException.
 */
package com.gallerex.android.webview.profile;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallerex.android.R;

public class ProfileAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private ProfileAdapter.HeaderViewHolder target;

  public ProfileAdapter$HeaderViewHolder_ViewBinding(ProfileAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    target.profileImage = Utils.findOptionalViewAsType(source, R.id.profile_img, "field 'profileImage'", ImageView.class);
    target.linkedInButton = Utils.findOptionalViewAsType(source, R.id.linkedin_btn, "field 'linkedInButton'", Button.class);
  }

  @Override
  public void unbind() {
    ProfileAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileImage = null;
    target.linkedInButton = null;
  }
}
