package com.gallerex.android.webview.directory;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallerex.android.R;
import com.gallerex.android.download.DownloadsActivity;
import com.gallerex.android.events.EventsActivity;
import com.gallerex.android.login.LoginActivity;
import com.gallerex.android.testing.Screens;
import com.gallerex.android.testing.TestServer;
import com.gallerex.android.webview.EventsWebViewActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.common.PreferenceStore;

/**
 * The app's start for Ana: the launcher goes on to the events list, event 1 is downloaded from the
 * stand-in server and its portal opens; links of the downloaded index page are followed through
 * the portal's web client.
 */
final class Portal {
    /** Every screen built here; each stays on the app's bus until it is destroyed. */
    private static final List<ActivityController<?>> built = new ArrayList<>();
    final Application app = RuntimeEnvironment.getApplication();
    final EventsWebViewActivity activity;

    private Portal(EventsWebViewActivity activity) {
        this.activity = activity;
    }

    /** nativeDirectory: the event's setting for native attendee details. */
    static Portal open(TestServer server, boolean nativeDirectory) {
        Application app = RuntimeEnvironment.getApplication();
        server.signIn(app, "ana@example.com");
        build(LoginActivity.class, new Intent(app, LoginActivity.class));
        EventsActivity events = build(EventsActivity.class, Screens.started(EventsActivity.class));
        RecyclerView list = events.findViewById(R.id.events_recycler_view);
        Screens.waitUntil(() -> Screens.rows(list).size() == 1);
        Screens.tap(list, 0);
        build(DownloadsActivity.class, Screens.started(DownloadsActivity.class));
        Intent[] portal = new Intent[1];
        Screens.runDownloadsUntil(EventsWebViewActivity.class, portal);
        PreferenceStore.setNativeDirScreen(app, nativeDirectory);
        return new Portal(build(EventsWebViewActivity.class, portal[0]));
    }

    /** Builds and shows a screen from the intent the app started it with. */
    static <T extends Activity> T build(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        built.add(controller);
        return controller.setup().get();
    }

    /** Destroys the screens built by the test, so none of them hears the next test's bus events. */
    static void closeAll() {
        for (ActivityController<?> controller : built) {
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        built.clear();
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
