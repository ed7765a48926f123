/*
 * Opens the event portal and drives it like a user. The static open stores the native-details
 * preference, then builds EventsWebViewActivity from the portal start intent. followLink and open
 * hand a URL to that activity's WebView, so open must come first.
 */
package com.gallerex.android.webview.directory;

import android.content.Intent;

import com.gallerex.android.R;
import com.gallerex.android.testing.Screens;
import com.gallerex.android.testing.TestServer;
import com.gallerex.android.webview.EventsWebViewActivity;

import org.robolectric.RuntimeEnvironment;

import app.common.PreferenceStore;

/**
 * The app's start for Ana: the launcher goes on to the events list, event 1 is downloaded from the
 * stand-in server and its portal opens; links of the downloaded index page are followed through
 * the portal's web client.
 */
final class Portal {
    final EventsWebViewActivity activity;

    private Portal(EventsWebViewActivity activity) {
        this.activity = activity;
    }

    /** nativeDirectory: the event's setting for native attendee details. */
    static Portal open(TestServer server, boolean nativeDirectory) {
        Intent portal = Screens.portalStart(server);
        // The preference is written before the activity is built, so the portal and the screens it
        // opens read the chosen value.
        PreferenceStore.setNativeDirScreen(RuntimeEnvironment.getApplication(), nativeDirectory);
        return new Portal(Screens.build(EventsWebViewActivity.class, portal));
    }

    /** Follows the downloaded index page's link with this text, e.g. "Attendees". */
    void followLink(String text) throws Exception {
        // Screens.indexLink turns the visible link text into the URL to follow.
        open(Screens.indexLink(text));
    }

    void open(String url) {
        Screens.follow(activity.findViewById(R.id.webview), url);
    }
}
