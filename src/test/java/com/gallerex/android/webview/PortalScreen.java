package com.gallerex.android.webview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The portal as the app reaches it: Ana signs in, the events list opens event 1's download, and
 * the download screen starts the portal. Plus what the tests do on its dialogs and pages.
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

    /** Screens of an earlier start are closed first: they would hear this download's bus events. */
    static PortalScreen open(TestServer server) {
        closeAll();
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

    /** The href of the downloaded index page's link with this text. */
    String indexLink(String text) throws IOException {
        Matcher m = Pattern.compile("href=\"([^\"]*)\">" + text + "<")
                .matcher(new String(Files.readAllBytes(new File(app.getFilesDir(), "index.html").toPath())));
        if (!m.find()) throw new AssertionError("no link " + text);
        return m.group(1);
    }

    /** Installs an app that handles this intent. */
    void install(Intent intent, String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    static void choose(int item) {
        ListView list = dialog().getListView();
        list.performItemClick(list, item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void press(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void yes() {
        press(DialogInterface.BUTTON_POSITIVE);
    }
}
