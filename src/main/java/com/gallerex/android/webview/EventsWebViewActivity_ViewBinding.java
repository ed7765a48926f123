/*
 * Binds the views of an EventsWebViewActivity into its fields and wires the banner image click to
 * its handler, then releases them again on unbind. The one-argument constructor looks views up
 * under the window's decor view, and the two-argument one works against any given root after the
 * base class has bound its own views. Required lookups throw if the view is missing, while
 * drawerLayout and defaultToolbar may be left null. unbind may run only once: a second call
 * throws, and it detaches the banner listener before handing off to the base class.
 */
package com.gallerex.android.webview;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallerex.android.R;
import com.gallerex.android.ui.BaseActivity_ViewBinding;

public class EventsWebViewActivity_ViewBinding extends BaseActivity_ViewBinding {
  private EventsWebViewActivity target;

  private View bannerClickView;

  public EventsWebViewActivity_ViewBinding(EventsWebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EventsWebViewActivity_ViewBinding(final EventsWebViewActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.myWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'myWebView'", WebView.class);
    target.drawerLayout = Utils.findOptionalViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.navigationRecyclerView = Utils.findRequiredViewAsType(source, R.id.nav_recyclerview, "field 'navigationRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.banner_image_view, "method 'onBannerImageClick'");
    target.bannerImageView = Utils.castView(view, R.id.banner_image_view, "field 'bannerImageView'", ImageView.class);
    // The clicked view is kept here so unbind can still detach its listener after the target's
    // fields have been nulled.
    bannerClickView = view;
    // The debouncing listener filters repeated taps before they reach doClick, so a burst of taps
    // does not call onBannerImageClick several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBannerImageClick();
      }
    });
    target.defaultToolbar = Utils.findOptionalViewAsType(source, R.id.default_toolbar, "field 'defaultToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    EventsWebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else makes any second unbind fail at the check above.
    this.target = null;

    target.myWebView = null;
    target.drawerLayout = null;
    target.navigationRecyclerView = null;
    target.bannerImageView = null;
    target.defaultToolbar = null;

    bannerClickView.setOnClickListener(null);
    bannerClickView = null;

    super.unbind();
  }
}
