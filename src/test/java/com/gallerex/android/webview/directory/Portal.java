package com.gallerex.android.webview.directory;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallerex.android.R;
import com.gallerex.android.download.DownloadsActivity;
import com.gallerex.android.events.EventsActivity;
import com.gallerex.android.testing.Screens;
import com.gallerex.android.testing.TestServer;
import com.gallerex.android.webview.EventsWebViewActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.common.PreferenceStore;

/**
 * Ana picks event 1 from the stand-in server's list, the app's download screen fetches it and its
 * portal opens; links of the downloaded index page are followed through the portal's web client.
 */
final class Portal {
    final Application app = RuntimeEnvironment.getApplication();
    final EventsWebViewActivity activity;

    private Portal(EventsWebViewActivity activity) {
        this.activity = activity;
    }

    /** Ana picks event 1 in the events list and downloads it; nativeDirectory: the event's setting for native attendee details. */
    static Portal open(TestServer server, boolean nativeDirectory) {
        Application app = RuntimeEnvironment.getApplication();
        server.signIn(app, "ana@example.com");
        Robolectric.buildActivity(EventsActivity.class).setup(); // TEMP-DBG network flag
        EventsActivity events = Robolectric.buildActivity(EventsActivity.class).setup().get();
        RecyclerView list = events.findViewById(R.id.events_recycler_view);
        Screens.waitUntil(() -> Screens.rows(list).size() == 1);
        Screens.tap(list, 0);
        Robolectric.buildActivity(DownloadsActivity.class, Screens.started(DownloadsActivity.class)).setup();
        Intent[] portal = new Intent[1];
        Screens.runDownloadsUntil(EventsWebViewActivity.class, portal);
        PreferenceStore.setNativeDirScreen(app, nativeDirectory);
        return new Portal(Robolectric.buildActivity(EventsWebViewActivity.class, portal[0]).setup().get());
    }

    /** Follows the downloaded index page's link with this text, e.g. "Attendees". */
    void followLink(String text) throws Exception {
        String index = new String(Files.readAllBytes(new File(app.getFilesDir(), "index.html").toPath()),
                StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("href=\"([^\"]*)\">" + text + "<").matcher(index);
        if (!m.find()) fail("no link " + text + " in " + index);
        open(m.group(1));
    }

    void open(String url) {
        WebView webView = activity.findViewById(R.id.webview);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }
}
