package com.gallerex.android.webview;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallerex.android.R;
import com.gallerex.android.download.DownloadsActivity;
import com.gallerex.android.events.EventsDataSource;
import com.gallerex.android.testing.TestServer;
import com.google.gson.Gson;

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
    final Application app = RuntimeEnvironment.getApplication();
    final ActivityController<EventsWebViewActivity> controller;
    final EventsWebViewActivity activity;
    final WebView webView;

    private PortalScreen(ActivityController<EventsWebViewActivity> controller) {
        this.controller = controller;
        activity = controller.get();
        webView = activity.findViewById(R.id.webview);
    }

    static PortalScreen open(TestServer server) {
        Application app = RuntimeEnvironment.getApplication();
        server.signIn(app, "ana@example.com");
        EventsDataSource.Event2 event = new EventsDataSource.Event2("1", "Spring Summit", null, null,
                null, null, null, null, null, null, null, null, null);
        Robolectric.buildActivity(DownloadsActivity.class, new Intent(app, DownloadsActivity.class)
                .putExtra("current_event", new Gson().toJson(event))
                .putExtra("download_type", 1)).setup();
        Intent portal = waitForStart(EventsWebViewActivity.class);
        return new PortalScreen(Robolectric.buildActivity(EventsWebViewActivity.class, portal).setup());
    }

    /** A link of the page, as the WebView hands it to the portal's client. */
    boolean open(String url) {
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    String filesUrl(String path) {
        return "file://" + app.getFilesDir().getAbsolutePath() + "/" + path;
    }

    void close() {
        if (!activity.isDestroyed()) controller.pause().stop().destroy();
    }

    /** The next activity started anywhere in the app, which must be of this class. */
    static Intent waitForStart(Class<? extends Activity> type) {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> seen = new ArrayList<>();
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                    return true;
                }
                seen.add(next);
            }
            return false;
        });
        assertNotNull("no " + type.getSimpleName() + " among " + seen, found[0]);
        return found[0];
    }

    /** The next activity started anywhere in the app, whatever it is. */
    static Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the main looper until the condition holds: requests post their results to it. */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of a list's rows (all their visible TextViews, joined by "|"), laid out first. */
    static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder sb = new StringBuilder();
            texts(list.getChildAt(i), sb);
            rows.add(sb.toString());
        }
        return rows;
    }

    private static void texts(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            if (sb.length() > 0) sb.append('|');
            sb.append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), sb);
        }
    }
}
