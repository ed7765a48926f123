/*
 * Assigns the text row holder's title TextView and value EditText from the row view by ID, and
 * nulls them on unbind. Optional lookups leave a field null when its view is absent. Calling
 * unbind a second time throws IllegalStateException.
 */
package com.gallerex.android.webview.profile;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallerex.android.R;

public class ProfileAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private ProfileAdapter.ItemViewHolder target;

  public ProfileAdapter$ItemViewHolder_ViewBinding(ProfileAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    target.dataTitle = Utils.findOptionalViewAsType(source, R.id.profile_title, "field 'dataTitle'", TextView.class);
    target.dataValue = Utils.findOptionalViewAsType(source, R.id.profile_value, "field 'dataValue'", EditText.class);
  }

  @Override
  public void unbind() {
    ProfileAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dataTitle = null;
    target.dataValue = null;
  }
}
