/*
 * Binds the WebView and progress bar of an ExternalLinkWebViewActivity into its fields after the
 * base class binding, using the window's decor view as the root unless another is given, and nulls
 * them on unbind. Both views are required, so a layout missing either id fails at construction. A
 * second unbind throws because target is cleared first.
 */
package com.gallerex.android.webview;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.internal.Utils;

import com.gallerex.android.R;
import com.gallerex.android.ui.BaseActivity_ViewBinding;

public class ExternalLinkWebViewActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ExternalLinkWebViewActivity target;

  public ExternalLinkWebViewActivity_ViewBinding(ExternalLinkWebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ExternalLinkWebViewActivity_ViewBinding(ExternalLinkWebViewActivity target, View source) {
    super(target, source);

    this.target = target;

    target.externalWebView = Utils.findRequiredViewAsType(source, R.id.external_webview, "field 'externalWebView'", WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.external_web_progressbar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ExternalLinkWebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.externalWebView = null;
    target.progressBar = null;

    super.unbind();
  }
}
