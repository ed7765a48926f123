/*
 * Binds the view fields of DownloadsActivity to views in its layout and releases them again. The
 * constructor looks up each view id, casts it to the field's type and assigns it, and any missing
 * view throws. unbind clears the same fields and then lets the base binding clear its own. A
 * binding instance can be unbound only once.
 */
package com.gallerex.android.download;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.Utils;

import com.gallerex.android.R;
import com.gallerex.android.ui.BaseActivity_ViewBinding;

public class DownloadsActivity_ViewBinding extends BaseActivity_ViewBinding {
private DownloadsActivity target;

/**
 * With only an activity given, the views are looked up from the activity window's decor view, so
 * the content view must already be set.
 */
public DownloadsActivity_ViewBinding(DownloadsActivity target) {
  this(target, target.getWindow().getDecorView());
}

public DownloadsActivity_ViewBinding(DownloadsActivity target, View source) {
  // The base class binds its own fields first, before this class assigns the download fields.
  super(target, source);

  this.target = target;

  target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mainLayout'", ConstraintLayout.class);
  target.cancelBtn = Utils.findRequiredViewAsType(source, R.id.cancel_btn, "field 'cancelBtn'", ImageButton.class);
  target.downloadItemImage = Utils.findRequiredViewAsType(source, R.id.download_item_image, "field 'downloadItemImage'", ImageView.class);
  target.downloadTitle = Utils.findRequiredViewAsType(source, R.id.download_event_title, "field 'downloadTitle'", TextView.class);
  target.downloadDate = Utils.findRequiredViewAsType(source, R.id.download_event_date, "field 'downloadDate'", TextView.class);
  target.downloadLocation = Utils.findRequiredViewAsType(source, R.id.download_event_location, "field 'downloadLocation'", TextView.class);
  target.downloadCircleProgressBar = Utils.findRequiredViewAsType(source, R.id.download_event_progressbar_circle, "field 'downloadCircleProgressBar'", ProgressBar.class);
  target.eventProgress = Utils.findRequiredViewAsType(source, R.id.download_event_progress, "field 'eventProgress'", TextView.class);
}

@Override
public void unbind() {
  DownloadsActivity target = this.target;
  // A second unbind call finds target already null and throws.
  if (target == null) throw new IllegalStateException("Bindings already cleared.");
  this.target = null;

  target.mainLayout = null;
  target.cancelBtn = null;
  target.downloadItemImage = null;
  target.downloadTitle = null;
  target.downloadDate = null;
  target.downloadLocation = null;
  target.downloadCircleProgressBar = null;
  target.eventProgress = null;

  // super.unbind runs last, after this class's own fields are cleared.
  super.unbind();
}
}
