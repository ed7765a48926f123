/*
 * Binds the required WebView of an ImageWebViewActivity to imageWebView after the base class
 * binding, looking it up under the window's decor view unless another root is given. unbind nulls
 * the field and then calls the base; a second call throws because target is cleared first.
 */
package com.gallerex.android.webview;

import android.view.View;
import android.webkit.WebView;

import butterknife.internal.Utils;

import com.gallerex.android.R;
import com.gallerex.android.ui.BaseActivity_ViewBinding;

public class ImageWebViewActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ImageWebViewActivity target;

  public ImageWebViewActivity_ViewBinding(ImageWebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ImageWebViewActivity_ViewBinding(ImageWebViewActivity target, View source) {
    super(target, source);

    this.target = target;

    target.imageWebView = Utils.findRequiredViewAsType(source, R.id.image_webview, "field 'imageWebView'", WebView.class);
  }

  @Override
  public void unbind() {
    ImageWebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageWebView = null;

    super.unbind();
  }
}
