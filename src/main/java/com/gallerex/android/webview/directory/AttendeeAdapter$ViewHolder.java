package com.gallerex.android.webview.directory;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallerex.android.R;
import com.gallerex.android.api.model.directories.Attendee;

public class AttendeeAdapter$ViewHolder {
  @BindView(R.id.full_name)
  TextView fullNameTextView;
  View rootView;

  AttendeeAdapter$ViewHolder(View itemView)
  {
    // ButterKnife fills fullNameTextView from itemView before the holder is used.
    ButterKnife.bind(this, itemView);
    this.rootView = itemView;
  }

  void bind(Attendee attendee)
  {
    String fullName = attendee.getFullName();
    // A null or empty name clears the text view, so a recycled row shows no earlier attendee's name.
    if ((fullName != null) && (!TextUtils.isEmpty(fullName))) {
      this.fullNameTextView.setText(fullName);
    } else {
      this.fullNameTextView.setText("");
    }
  }
}
