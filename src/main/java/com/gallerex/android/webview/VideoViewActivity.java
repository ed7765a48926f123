/*
 * The address comes from the starting intent on first creation and from saved state afterwards, so
 * it survives recreation. VideoView then loads it and starts playback once prepared. A missing or
 * empty address closes the screen at once.
 */
package com.gallerex.android.webview;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import butterknife.BindView;

import com.gallerex.android.R;
import com.gallerex.android.ui.BaseActivity;

import state.ContentState;

/**
 * Plays the video or audio file at video_url (a local file or a web address) with the standard
 * media controls.
 */
public class VideoViewActivity extends BaseActivity {

    /**
     * Bound fields are package-private so generated binding code can assign them.
     */
    @BindView(R.id.video_view)
    VideoView videoView;
    @BindView(R.id.video_container)
    FrameLayout frameLayout;
    private String videoUrl;

    @Override
    protected void handleState(ContentState state) {
        onStateChanged(state);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        if (savedInstanceState == null) {
            videoUrl = getIntent().getStringExtra("video_url");
        } else {
            videoUrl = savedInstanceState.getString("video_url");
        }
        if (videoUrl == null || TextUtils.isEmpty(videoUrl)) {
            finish();
            return;
        }
        MediaController mediaController = new MediaController(this);
        // Anchoring to the container places the controls over the video area.
        mediaController.setAnchorView(frameLayout);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(Uri.parse(videoUrl));
        // setVideoURI prepares the media asynchronously; starting in this listener avoids starting
        // before the media is ready.
        videoView.setOnPreparedListener(mediaPlayer -> videoView.start());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the address is kept, not the playback position, so recreation plays from the
        // beginning.
        outState.putString("video_url", videoUrl);
    }
}
