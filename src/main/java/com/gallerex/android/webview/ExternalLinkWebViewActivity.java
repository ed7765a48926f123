/*
 * Shows an external URL in a full-screen WebView with a close button and routes in-page link taps
 * to app-specific handlers. onCreate reads the URL from the launch intent or from saved state,
 * loads the current event from preferences and sets up the WebView through initWebView. It then
 * loads the URL with a bearer Authorization header when a token is stored. ExternalWebViewClient
 * intercepts every navigation: other apps' schemes go to those apps, goto links load local pages
 * only from inside the files directory, refresh links open DownloadsActivity, mailto and tel open
 * mail and dialer apps, and anything else loads in place. A page's file picker request waits in
 * filePathCallback until onActivityResult answers it.
 */
package com.gallerex.android.webview;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;

import com.gallerex.android.R;
import com.gallerex.android.download.DownloadsActivity;
import com.gallerex.android.events.EventsDataSource;
import com.gallerex.android.service.DownloadService;
import com.gallerex.android.ui.BaseActivity;
import com.google.gson.Gson;

import app.common.DialogHelper;
import app.common.PreferenceStore;

import state.ContentState;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class ExternalLinkWebViewActivity extends BaseActivity implements ExternalLinkNavigator {

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.external_webview)
    WebView externalWebView;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.external_web_progressbar)
    ProgressBar progressBar;
    /**
     * Comes from the launch intent or the restored state and is also the host reference for
     * isExternalUrlHost. When it is null or empty, onCreate finishes the activity.
     */
    private String externalUrl;
    private ExternalWebViewClient webViewClient;
    /**
     * Holds the pending callback from a page's file input. At most one is held at a time, and it
     * is answered in onActivityResult under request code 100.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * A single-URI upload callback read by the pre-Lollipop branch of onActivityResult under
     * request code 1.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Filled once in onCreate with the Authorization header. It is sent on the first load and
     * later only on navigations to the same host as externalUrl.
     */
    private final Map<String, String> headers = new HashMap<>();
    private Gson gson;
    /**
     * The current event parsed in onCreate from preferences; refresh turns it back into JSON for
     * DownloadsActivity.
     */
    private EventsDataSource.Event2 event;

    @Override
    protected void handleState(ContentState state) {
        // Not implemented
    }

    /**
     * Every in-page navigation passes through shouldOverrideUrlLoading, which always returns true,
     * so the WebView never loads a URL on its own; each branch either loads the URL explicitly or
     * hands it off.
     */
    private class ExternalWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {

            progressBar.setVisibility(View.GONE);

            super.onPageFinished(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (url.contains("?api_auth_token=")) {
                String[] separated = url.split(Pattern.quote("?"));
                url = separated[0];
            }

            // URLs with other apps' schemes are sent out as an ACTION_VIEW intent instead of being
            // loaded in the WebView.
            if (url.startsWith("twitter://") || url.startsWith("linkedin://") ||
                    url.startsWith("fb://") || url.startsWith("market://") || url.startsWith("com.google.android")) {

                // If resolveActivity finds no app for the intent, startActivity would throw
                // ActivityNotFoundException, so the info dialog is shown instead.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                //Verify it resolves
                boolean isIntentSafe = i.resolveActivity(getPackageManager()) != null;

                //Start Activity
                if (isIntentSafe) {
                    view.getContext().startActivity(i);
                } else {
                    view.stopLoading();
                    DialogHelper.showInfoDialog(view.getContext(), view.getContext().getString(R.string.error_dialog_title),
                            view.getContext().getString(R.string.alert_no_app));
                }
                // Returning true in both cases keeps the foreign scheme out of the WebView.
                return true;
            } else if (url.contains("paperlessevents://goto")) {
                String pathAfter = null;
                if (url.contains("paperlessevents://goto"))
                    pathAfter = url.replace("paperlessevents://goto", "");
                String appPath = "file://" + getFilesDir().getAbsolutePath() + File.separator + pathAfter;
                // only pages inside the files folder are loaded
                try {
                    // A path outside the files directory, or one whose check throws IOException,
                    // is swallowed by returning true without loading anything.
                    if (!DownloadService.isInsideDirectory(getFilesDir(), new File(Uri.parse(appPath).getPath()))) {
                        return true;
                    }
                } catch (IOException e) {
                    return true;
                }
                view.loadUrl(appPath);
                return true;
            } else if (url.contains("paperlessevents://refresh") || url.contains("##sendToApp##refresh")) {
                refresh();
                return true;
            }
            else if(url.startsWith("mailto")){
             composeEmail(url);
             return true;
            }
            else if(url.startsWith("tel")){
                dialPhone(url);
                return true;
            }
            else {
                // Only the host of externalUrl gets the headers, so the bearer token is not sent
                // to other sites the page links to.
                if (isExternalUrlHost(url)) {
                    view.loadUrl(url, headers);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        }
    }

    private boolean isExternalUrlHost(String url) {
        if (externalUrl == null) {
            return false;
        }
        Uri base = Uri.parse(externalUrl);
        Uri target = Uri.parse(url);
        String baseHost = base.getHost();
        String scheme = target.getScheme();
        if (baseHost == null || scheme == null || !baseHost.equalsIgnoreCase(target.getHost())) {
            return false;
        }
        // https is accepted even under an http base, but an http target under an https base is
        // rejected because its scheme must then match the base.
        return "https".equalsIgnoreCase(scheme) || scheme.equalsIgnoreCase(base.getScheme());
    }

    /**
     * Needs externalWebView to be bound, so onCreate calls it only after setContentView.
     */
    private void initWebView() {

        WebSettings settings = externalWebView.getSettings();

        settings.setDomStorageEnabled(true);
        settings.setSaveFormData(false);
        settings.setDatabaseEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        // Pages loaded from file URLs keep JavaScript but may not read content from other origins.
        settings.setAllowUniversalAccessFromFileURLs(false);

        externalWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        externalWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        externalWebView.setScrollbarFadingEnabled(true);

        externalWebView.requestFocus(View.FOCUS_DOWN);

        externalWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(View.VISIBLE);

                // Progress runs from 0 to 100. Each update shows the bar again, and 100 hides it.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // A new chooser request first answers any pending one with null, which WebView
                // treats as cancelled, so the earlier request does not hang.
                if (ExternalLinkWebViewActivity.this.filePathCallback != null) {
                    ExternalLinkWebViewActivity.this.filePathCallback.onReceiveValue(null);
                    ExternalLinkWebViewActivity.this.filePathCallback = null;
                }
                ExternalLinkWebViewActivity.this.filePathCallback = filePathCallback;

                Intent intent = fileChooserParams.createIntent();

                try {
                    // Request code 100 is the value onActivityResult matches to send the picked
                    // files back through filePathCallback.
                    startActivityForResult(intent, 100);
                } catch (ActivityNotFoundException e) {
                    ExternalLinkWebViewActivity.this.filePathCallback = null;
                    Toast.makeText(ExternalLinkWebViewActivity.this, "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                    // Returning false after clearing the callback tells WebView that no chooser
                    // was shown.
                    return false;
                }
                return true;
            }
        });

        webViewClient = new ExternalWebViewClient();

        externalWebView.setWebViewClient(webViewClient);
    }

    @Override
    public void openDirectory(String urlStr) {}

    @Override
    public void openImage(String urlStr) {}

    @Override
    public void playMedia(String urlStr) {}

    @Override
    public void openPhotoStream(String urlStr) {}

    @Override
    public void openExternalUrl(String urlStr) {}

    @Override
    public void openPdf(String urlStr) {

    }

    @Override
    public void downloadFile(String urlStr) {
    }

    @Override
    public void scanQrCode(String url) {}

    @Override
    public void goHome() {}

    @Override
    public void openCurrentEvent() {}

    @Override
    public void showSchedule() {
        WebViewListenerUtils.bindListener(this);
    }

    @Override
    public void logout() {
        super.logout();
    }

    @Override
    public void openInSafari(String urlStr) {}

    @Override
    public void takePhoto(String urlStr) {

    }

    @Override
    public void dialPhone(String phoneNumber) {
        // The argument is parsed as-is, so it must be the full tel URI. ACTION_DIAL opens the
        // dialer without placing the call, and any failure to start it is ignored.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(phoneNumber));
        try {
            startActivity(intent);
        } catch (Exception e) {
            //Nothing to do... just ignore
        }
    }

    @Override
    public void composeEmail(String emailTo) {
        // ACTION_SENDTO with the mailto URI as its data limits the handlers to mail apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse(emailTo));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            //No mail app... just ignore
        }
    }

    @Override
    public void takeVideo(String urlStr) {
    }

    @Override
    public void shareSocial(String urlStr) {
    }

    @Override
    public void sendSms(String phoneNumber) {
    }

    @Override
    public void openUserProfile(int directoryId, int attendeeId) {
    }

    @Override
    public void refresh() {
        // Opens DownloadsActivity with the current event as JSON and download_type 2. If event is
        // null, Gson writes the text null.
        Intent i = new Intent(ExternalLinkWebViewActivity.this, DownloadsActivity.class);
        Gson gson = new Gson();
        String eventJson = gson.toJson(event);
        i.putExtra("current_event", eventJson);
        i.putExtra("download_type", 2);
        startActivity(i);
    }

    @Override
    public void resetSettings() {
    }

    @Override
    public void openNotifications() {
    }

    @Override
    public void pickFromGallery(String urlStr, int actionType) {
    }

    @Override
    public void saveToPhotoRoll(String uriString) {
    }

    @Override
    public void navigate(String dest) {
    }

    @Override
    public void switchEvent() {
    }

    @Override
    public void openProfile() {
    }

    @Override
    public void onNavigated() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Only results for request 100 reach the page, and only when a callback is still
            // pending.
            if (requestCode != 100 || ExternalLinkWebViewActivity.this.filePathCallback == null) {
                return;
            }

            // parseResult yields null when the user cancelled or picked nothing, and the callback
            // takes that as no files.
            Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
            ExternalLinkWebViewActivity.this.filePathCallback.onReceiveValue(results);
            ExternalLinkWebViewActivity.this.filePathCallback = null;
        } else {
            if (requestCode == 1) {
                if (null == uploadMessage)
                    return;
                // On older platforms a missing intent or a result other than OK is passed on as
                // null.
                Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;

            } else
                Toast.makeText(ExternalLinkWebViewActivity.this, "Failed to Upload Image", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history and closes the activity only when none is left.
        if (externalWebView.canGoBack()) {
            externalWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestFeature has to be called before any content is set, so it comes ahead of
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_external_link_web_view);
        getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);

        // On a fresh start the URL comes from the "external_url" extra; after recreation it comes
        // from the key written in onSaveInstanceState.
        if (savedInstanceState == null) {
            if (getIntent() != null && getIntent().getExtras() != null) {
                externalUrl = getIntent().getExtras().getString("external_url");
            }

        } else {
            externalUrl = savedInstanceState.getString("current_external_url");
        }

        String eventJson = PreferenceStore.getCurrentEventJson(this);
        gson = new Gson();
        event = gson.fromJson(eventJson, EventsDataSource.Event2.class);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);
        setupToolbar().setBackgroundColor(Color.parseColor("#9E9E9E"));

        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.BLACK);

        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#333333"),android.graphics.PorterDuff.Mode.SRC_IN);
        progressBar.setProgress(0);

        initWebView();

        if (externalUrl != null && !TextUtils.isEmpty(externalUrl)) {
           String token = PreferenceStore.getBearerToken(this);
            if (token != null) {
                // The token is stored in headers so later same-host navigations reuse it.
                headers.put("Authorization", "Bearer " + token);
            }
            // Trims the URL the same way as shouldOverrideUrlLoading: when it contains
            // "?api_auth_token", the whole query is dropped before the first load.
            if(externalUrl.contains("?api_auth_token")){
                String[] separated = externalUrl.split(Pattern.quote("?"));
                externalWebView.loadUrl(separated[0], headers);
            }else{
                externalWebView.loadUrl(externalUrl, headers);
            }
        } else {
            // Without a URL there is nothing to show, so the activity closes at once.
            finish();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The close icon set in onCreate finishes the activity directly and does not step back
            // through the WebView history.
            case android.R.id.home:
                ExternalLinkWebViewActivity.this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only when it is non-null; onCreate reads it back under the same key.
        if (externalUrl != null) {
            outState.putString("current_external_url", externalUrl);
        }
    }
}
