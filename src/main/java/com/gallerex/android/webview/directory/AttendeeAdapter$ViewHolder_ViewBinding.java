/*
 * Looks up the full_name view in a row layout and stores it in the holder. Unbind clears that
 * reference and nulls its own target first, so a second unbind throws IllegalStateException.
 */
package com.gallerex.android.webview.directory;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallerex.android.R;

public class AttendeeAdapter$ViewHolder_ViewBinding
  implements Unbinder
{
  private AttendeeAdapter$ViewHolder target;

  public AttendeeAdapter$ViewHolder_ViewBinding(AttendeeAdapter$ViewHolder target, View source)
  {
    this.target = target;

    target.fullNameTextView = Utils.findOptionalViewAsType(source, R.id.full_name, "field 'fullNameTextView'", TextView.class);
  }

  @Override
  public void unbind()
  {
    AttendeeAdapter$ViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.fullNameTextView = null;
  }
}
