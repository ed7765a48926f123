/*
 * Binder for DownloadsFragment whose constructor and unbind both throw, so no binding ever
 * finishes.
 */
package com.gallerex.android.download;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallerex.android.R;

public class DownloadsFragment_ViewBinding implements Unbinder {
  private DownloadsFragment target;

  public DownloadsFragment_ViewBinding(DownloadsFragment target, View source) {
    // The fragment has no field to hold the view, so binding always fails.
    ImageView downloadItemImage = Utils.findRequiredViewAsType(source, R.id.download_item_image, "field 'downloadItemImage'", ImageView.class);
    // throw null raises a NullPointerException after a successful lookup, and a missing view makes
    // the lookup itself throw first.
    throw null;
  }

  @Override
  public void unbind() {
    // Throws unconditionally, because the constructor never returns an instance that could be
    // unbound.
    throw new IllegalStateException("Bindings already cleared.");
  }
}
