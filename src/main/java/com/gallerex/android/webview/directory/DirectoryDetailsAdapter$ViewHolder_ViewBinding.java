/*
 * Looks up the title and value text views of a detail row into a
 * DirectoryDetailsAdapter.ViewHolder. unbind clears them, and it may run only once per binding
 * instance.
 */
package com.gallerex.android.webview.directory;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallerex.android.R;

public class DirectoryDetailsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DirectoryDetailsAdapter.ViewHolder target;

  public DirectoryDetailsAdapter$ViewHolder_ViewBinding(DirectoryDetailsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // A view missing from the row layout leaves its field null instead of failing.
    target.dataTitle = Utils.findOptionalViewAsType(source, R.id.data_title, "field 'dataTitle'", TextView.class);
    target.dataValue = Utils.findOptionalViewAsType(source, R.id.data_value, "field 'dataValue'", TextView.class);
  }

  @Override
  public void unbind() {
    DirectoryDetailsAdapter.ViewHolder target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dataTitle = null;
    target.dataValue = null;
  }
}
