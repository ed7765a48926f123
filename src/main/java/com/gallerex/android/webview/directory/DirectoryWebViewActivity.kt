/*
 * Shows one directory attendee's HTML page in a WebView, themed by the current event. onCreate
 * first wires the views, then observes DirectoryViewModel for the event and the loading flag. When
 * the intent extras are present, it clears the cached entry for that attendee and requests the
 * HTML. The progress indicator is driven both by the view model's loading flag and by the
 * WebView's page start and finish callbacks.
 */
package com.gallerex.android.webview.directory

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelLazy
import com.gallerex.android.EventRepository
import com.gallerex.android.R
import com.gallerex.android.api.model.events.EventTheme
import com.gallerex.android.events.EventsDataSource
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.progressindicator.CircularProgressIndicator
import app.common.CacheCleaner
import app.common.ImageLoader

class DirectoryWebViewActivity : AppCompatActivity() {

    /**
     * Created on first access from the activity's store and default factory, so the instance lives
     * as long as the activity's ViewModelStore.
     */
    private val viewModel: DirectoryViewModel by ViewModelLazy(
        DirectoryViewModel::class,
        DirectoryStoreProvider(this),
        DirectoryFactoryProvider(this)
    )

    private lateinit var webView: WebView

    private lateinit var backButton: View
    private lateinit var progressBar: CircularProgressIndicator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_directory_webview)
        supportActionBar?.hide()
        window.statusBarColor = Color.BLACK

        // This must run before the observers below, because applyEvent and onLoadingChanged use
        // the lateinit views assigned here.
        setupWebView()

        viewModel.currentEvent.observe(this, ::onEventChanged)
        viewModel.loadingStatus.observe(this, ::onLoadingChanged)

        // Bundle.getInt returns 0 for a missing key, so these values are null only when the intent
        // has no extras.
        val directoryId = intent.extras?.getInt("arg_dir_id")
        val attendeeId = intent.extras?.getInt("arg_dir_attendee_id")
        if (directoryId != null && attendeeId != null) {
            val event = EventRepository.session
            // The path is keyed by event, directory and attendee ids; with no session, the event
            // segment becomes the text null.
            CacheCleaner.clean("events/${event?.eventId}/directories/${directoryId}/attendee/${attendeeId}")
            viewModel.getAttendeeHtml(directoryId, attendeeId).observe(this, ::onHtmlLoaded)
        }
    }

    private fun applyEvent(event: EventsDataSource.Event2) {
        val color = EventTheme.navBarBackgroundColor
        ImageLoader.setStatusBarColor(this, color, null)
        val imageView = findViewById<ImageView>(R.id.event_image)
        event.logoImageUrl?.let { ImageLoader.load(imageView, it) }
        findViewById<AppBarLayout>(R.id.appBarLayout)?.setBackgroundColor(color)
        (backButton as? ImageView)?.setColorFilter(EventTheme.navBarTextColor)

        // The colors come from EventTheme; the event itself supplies only the logo URL.
        progressBar.setIndicatorColor(color)
    }


    // region UI EVENTS -------------------------------------------------------------------------------------------------------------------------------------------

    private fun onBackClicked(view: View) {
        this.finish()
    }

    // endregion

    // region DATA -------------------------------------------------------------------------------------------------------------------------------------------

    private fun onEventChanged(event: EventsDataSource.Event2?) {
        // A null event leaves the layout's default styling in place.
        event ?: return
        applyEvent(event)
    }

    private fun onLoadingChanged(isLoading: Boolean) {
        progressBar.isVisible = isLoading
    }

    private fun onHtmlLoaded(html: String) {
        // Blank HTML, including the empty string from a failed fetch, leaves the WebView
        // unchanged.
        if (html.isNotBlank()) {
            // With a null base URL the page loads as about:blank, so relative URLs in the markup
            // have no server to resolve against.
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
        }
    }

    // endregion

    // region HELPER METHODS -------------------------------------------------------------------------------------------------------------------------------------------

    private fun setupWebView() {
        // backButton is typed View, and applyEvent tints it only if it is an ImageView.
        backButton = findViewById(R.id.back)
        backButton.setOnClickListener(::onBackClicked)

        progressBar = findViewById(R.id.progressIndicator)

        webView = findViewById(R.id.web_view)
        webView.settings.apply {
            domStorageEnabled = true
            saveFormData = false
            javaScriptEnabled = true

            setSupportZoom(true)
            builtInZoomControls = true
            defaultTextEncodingName = "utf-8"
            useWideViewPort = true
            loadWithOverviewMode = true

            // With no HTTP cache and no file access, every load goes to the network and pages
            // cannot read local files.
            cacheMode = WebSettings.LOAD_NO_CACHE
            allowFileAccess = false
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
        }

        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                progressBar.isVisible = false
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                progressBar.isVisible = true
            }
        }
    }

    // endregion

}
