/*
 * Displays a single image URL in a WebView with an up button. onCreate takes the URL from the
 * "image_url" extra or from saved state, sets up the view in initImageWebView and loads the URL,
 * or closes the activity when there is none. Every link tapped in the page loads in the same
 * WebView, zoom is off, and the cache is bypassed so the image is fetched again on each load.
 * onSaveInstanceState writes the URL back under the same key used to restore it.
 */
package com.gallerex.android.webview;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.gallerex.android.R;
import com.gallerex.android.ui.BaseActivity;

import state.ContentState;

public class ImageWebViewActivity extends BaseActivity {

    @BindView(R.id.image_webview)
    WebView imageWebView;
    private String imageUrl;
    private ImageWebViewClient webViewClient;

    @Override
    protected void handleState(ContentState state) {
        // Not implemented
    }
    /**
     * Returning true after loadUrl keeps every navigation inside this WebView instead of passing
     * it to another app.
     */
    private class ImageWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

    }

    private void initImageWebView() {

        imageWebView.setWebChromeClient(new WebChromeClient());

        WebSettings settings = imageWebView.getSettings();


        settings.setDomStorageEnabled(true);
        settings.setSaveFormData(false);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // LOAD_NO_CACHE ignores any cached copy and fetches from the network every time.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccess(true);

        // The universal-access setter exists only from Jelly Bean on, so older platforms skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowUniversalAccessFromFileURLs(false);
        }

        imageWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        imageWebView.setScrollbarFadingEnabled(true);

        imageWebView.requestFocus(View.FOCUS_DOWN);

        webViewClient = new ImageWebViewClient();

        imageWebView.setWebViewClient(webViewClient);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_web_view);

        if (savedInstanceState == null) {
            if (getIntent() != null && getIntent().getExtras() != null) {
                imageUrl = getIntent().getExtras().getString("image_url");
            }
        } else {
            imageUrl = savedInstanceState.getString("image_url");
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setupToolbar().setBackgroundColor(Color.parseColor("#9E9E9E"));

        // setStatusBarColor needs Lollipop, so the window styling is skipped on older platforms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }

        initImageWebView();

        if (imageUrl != null && !TextUtils.isEmpty(imageUrl)) {
            imageWebView.loadUrl(imageUrl);
        } else {
            finish();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The URL is written even when it is null; restoring then yields null, and onCreate
        // finishes the activity.
        outState.putString("image_url", imageUrl);
    }
}
