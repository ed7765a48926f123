package com.gallerex.android.webview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallerex.android.R;
import com.gallerex.android.download.DownloadsActivity;
import com.gallerex.android.events.EventsActivity;
import com.gallerex.android.login.LoginActivity;
import com.gallerex.android.testing.Screens;
import com.gallerex.android.testing.TestServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Ana downloads event 1 from the stand-in server with the app's download screen, which then starts
 * the portal; the portal is built from the intent the download screen sent.
 */
final class PortalScreen {
    /** Every screen built here; BaseActivity keeps each on the app's bus until it is destroyed. */
    private static final List<ActivityController<?>> built = new ArrayList<>();
    final Application app = RuntimeEnvironment.getApplication();
    final ActivityController<EventsWebViewActivity> controller;
    final EventsWebViewActivity activity;
    final WebView webView;

    private PortalScreen(ActivityController<EventsWebViewActivity> controller) {
        this.controller = controller;
        activity = controller.get();
        webView = activity.findViewById(R.id.webview);
    }

    /**
     * The app's start: the launcher goes on to the events list, whose event opens the download of
     * event 1; the portal is then started by the download screen.
     */
    static PortalScreen open(TestServer server) {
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
        ActivityController<EventsWebViewActivity> controller = Robolectric.buildActivity(EventsWebViewActivity.class, portal[0]);
        built.add(controller);
        return new PortalScreen(controller.setup());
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

    /** A link of the page, as the WebView hands it to the portal's client. */
    boolean open(String url) {
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    String filesUrl(String path) {
        return "file://" + app.getFilesDir().getAbsolutePath() + "/" + path;
    }

    static Intent waitForStart(Class<? extends Activity> type) {
        return Screens.started(type);
    }

    /** The next activity started anywhere in the app, whatever it is. */
    static Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void waitUntil(BooleanSupplier condition) {
        Screens.waitUntil(condition);
    }

    static List<String> rows(RecyclerView list) {
        return Screens.rows(list);
    }
}
