/*
 * Binds VideoViewActivity's videoView and frameLayout fields to the video_view and video_container
 * views through Butterknife's Utils. The lookup uses the window's decor view unless another root
 * is given, and unbind sets both fields back to null.
 */
package com.gallerex.android.webview;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import butterknife.internal.Utils;

import com.gallerex.android.R;
import com.gallerex.android.ui.BaseActivity_ViewBinding;

public class VideoViewActivity_ViewBinding extends BaseActivity_ViewBinding {
  private VideoViewActivity target;

  public VideoViewActivity_ViewBinding(VideoViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VideoViewActivity_ViewBinding(VideoViewActivity target, View source) {
    super(target, source);

    this.target = target;

    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", VideoView.class);
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.video_container, "field 'frameLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    VideoViewActivity target = this.target;
    // target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;
    target.frameLayout = null;

    super.unbind();
  }
}
