package com.gallerex.android.webview.directory;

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
import com.gallerex.android.webview.EventsWebViewActivity;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.common.PreferenceStore;

/**
 * Event 1 downloaded from the stand-in server by the app's own download screen, then its portal;
 * links of the downloaded index page are followed through the portal's web client.
 */
final class Portal {
    final Application app = RuntimeEnvironment.getApplication();
    final EventsWebViewActivity activity;

    private Portal(EventsWebViewActivity activity) {
        this.activity = activity;
    }

    /** Ana downloads event 1; nativeDirectory is the event's native directory-screen setting. */
    static Portal open(TestServer server, boolean nativeDirectory) {
        Application app = RuntimeEnvironment.getApplication();
        server.signIn(app, "ana@example.com");
        EventsDataSource.Event2 event = new EventsDataSource.Event2("1", "Spring Summit", null, null,
                null, null, null, null, null, null, null, null, null);
        Intent download = new Intent(app, DownloadsActivity.class)
                .putExtra("current_event", new Gson().toJson(event))
                .putExtra("download_type", 1);
        Robolectric.buildActivity(DownloadsActivity.class, download).setup();
        Intent portal = waitForStart(EventsWebViewActivity.class);
        PreferenceStore.setNativeDirScreen(app, nativeDirectory);
        return new Portal(Robolectric.buildActivity(EventsWebViewActivity.class, portal).setup().get());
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

    /** Runs the main looper until the condition holds: background loads post their results to it. */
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

    /** The texts of a list's rows (all their TextViews, joined by "|"), laid out first. */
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

    /** Taps row i of a list. */
    static void tap(RecyclerView list, int i) {
        rows(list);
        list.findViewHolderForAdapterPosition(i).itemView.performClick();
    }
}
