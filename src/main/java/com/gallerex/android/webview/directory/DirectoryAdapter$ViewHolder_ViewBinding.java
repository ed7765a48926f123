/*
 * Looks up the six views of one directory row in the source view and stores them in the matching
 * fields of a DirectoryAdapter.ViewHolder. unbind nulls those fields again, and it may run only
 * once per binding instance.
 */
package com.gallerex.android.webview.directory;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallerex.android.R;

public class DirectoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DirectoryAdapter.ViewHolder target;

  public DirectoryAdapter$ViewHolder_ViewBinding(DirectoryAdapter.ViewHolder target, View source) {
    this.target = target;

    // findOptionalViewAsType gives null rather than failing when the id is absent from the
    // inflated layout, so each of these fields can be null. The badge on the next line uses plain
    // findViewById, which gives null the same way.
    target.attendeeImage = Utils.findOptionalViewAsType(source, R.id.attendee_profile, "field 'attendeeImage'", ImageView.class);
    target.fullName = Utils.findOptionalViewAsType(source, R.id.full_name, "field 'fullName'", TextView.class);
    target.attendeeBadge = source.findViewById(R.id.attendee_badge);
    target.attendeeInitial = Utils.findOptionalViewAsType(source, R.id.attendee_initial, "field 'attendeeInitial'", TextView.class);
    target.attendeeCheck = Utils.findOptionalViewAsType(source, R.id.attendee_check, "field 'attendeeCheck'", ImageView.class);
    target.attendeeSubtitle = Utils.findOptionalViewAsType(source, R.id.subtitle, "field 'attendeeSubtitle'", TextView.class);
  }

  @Override
  public void unbind() {
    DirectoryAdapter.ViewHolder target = this.target;
    // The stored target doubles as the "still bound" flag, so a second unbind call throws instead
    // of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.attendeeImage = null;
    target.fullName = null;
    target.attendeeBadge = null;
    target.attendeeInitial = null;
    target.attendeeCheck = null;
    target.attendeeSubtitle = null;
  }
}
