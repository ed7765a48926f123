/*
 * Shared helpers that run the app's screens under Robolectric. waitUntil drives the main looper
 * and retries. started and runDownloadsUntil drain Robolectric's queues of started activities and
 * services. rows, texts, tap and layOut read and touch view trees after giving them a fixed size.
 * Screens made through setUp and build stay in a static list until closeAll destroys them, which
 * ServerTest does after each test. openEvent and portalStart chain these steps to walk sign-in,
 * events list, download and portal in the app's own order.
 */
package com.gallerex.android.testing;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallerex.android.R;
import com.gallerex.android.download.DownloadsActivity;
import com.gallerex.android.events.EventsActivity;
import com.gallerex.android.login.LoginActivity;
import com.gallerex.android.service.DownloadService;
import com.gallerex.android.webview.EventsWebViewActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers for the screen tests: wait on the main looper, find started screens, play the
 * system's part for started download services, read lists and dialogs.
 */
public final class Screens {
    /** Every screen built here; BaseActivity keeps each on the app's bus until it is destroyed. */
    private static final List<ActivityController<?>> built = new ArrayList<>();

    private Screens() {
    }

    /** Builds and shows a screen from the intent the app started it with. */
    public static <T extends Activity> ActivityController<T> setUp(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // Added before setup runs, so the screen is on the list even if setup throws.
        built.add(controller);
        return controller.setup();
    }

    public static <T extends Activity> T build(Class<T> type, Intent intent) {
        return setUp(type, intent).get();
    }

    /** Destroys the screens built by the test, so none of them hears the next test's bus events. */
    public static void closeAll() {
        for (ActivityController<?> controller : built) {
            // Screens already destroyed are skipped; the rest go through pause, stop and destroy
            // in lifecycle order.
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        // Emptied so the next test starts with no record of these controllers.
        built.clear();
    }

    /**
     * The app's start for Ana: the launcher goes on to the events list, whose event 1 opens the
     * download; returns the download screen's intent.
     */
    public static Intent openEvent(TestServer server) {
        Application app = RuntimeEnvironment.getApplication();
        server.signIn(app, "ana@example.com");
        // With a session already stored, the login screen starts the events list, and started
        // picks that intent out.
        build(LoginActivity.class, new Intent(app, LoginActivity.class));
        EventsActivity events = build(EventsActivity.class, started(EventsActivity.class));
        RecyclerView list = events.findViewById(R.id.events_recycler_view);
        // Polls until the list holds exactly one row; any other count keeps waiting until the
        // timeout.
        waitUntil(() -> rows(list).size() == 1);
        tap(list, 0);
        return started(DownloadsActivity.class);
    }

    /**
     * The portal as the app reaches it: event 1 is downloaded from the stand-in server and the
     * download screen starts the portal; returns that intent. Screens of an earlier start are
     * closed first: they would hear this download's bus events.
     */
    public static Intent portalStart(TestServer server) {
        // This must run first, because screens left from an earlier start would still hear the
        // bus.
        closeAll();
        build(DownloadsActivity.class, openEvent(server));
        // A one-element array lets runDownloadsUntil hand back the portal intent alongside its URL
        // list.
        Intent[] portal = new Intent[1];
        runDownloadsUntil(EventsWebViewActivity.class, portal);
        return portal[0];
    }

    /** The href of the downloaded index page's link with this text, e.g. "Attendees". */
    public static String indexLink(String text) throws IOException {
        return link("index.html", text);
    }

    /** The href of a downloaded page's link with this text; page is its path in the files folder. */
    public static String link(String page, String text) throws IOException {
        String html = new String(Files.readAllBytes(
                new File(RuntimeEnvironment.getApplication().getFilesDir(), page).toPath()), StandardCharsets.UTF_8);
        // Matches an href followed directly by > and the exact text, e.g.
        // href="x.html">Attendees<, and the first match wins. The text goes into the pattern
        // unescaped, so any regex characters in it act as syntax.
        Matcher m = Pattern.compile("href=\"([^\"]*)\">" + text + "<").matcher(html);
        if (!m.find()) fail("no link " + text + " in " + html);
        return m.group(1);
    }

    /** A link of the page, as the WebView hands it to the portal's client. */
    public static boolean follow(WebView webView, String url) {
        // Returns the client's answer: true when it takes the link over instead of letting the
        // WebView load it.
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    /**
     * Runs the main looper until the condition holds: server answers and list diffs are posted to
     * it. A condition that throws (e.g. not laid out yet) is asked again until the time is up.
     */
    public static void waitUntil(BooleanSupplier condition) {
        // The deadline is 30 seconds of wall-clock time from the first call, polled every 20 ms.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // fail throws an AssertionError, which the RuntimeException catch doesn't take, so
                // a timeout ends the wait. A thrown RuntimeException is swallowed until the
                // deadline and then rethrown.
                if (condition.getAsBoolean()) return;
                if (System.currentTimeMillis() > end) fail("timed out");
            } catch (RuntimeException e) {
                if (System.currentTimeMillis() > end) throw e;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next started screen of this class; other started screens are skipped. */
    public static Intent started(Class<? extends Activity> type) {
        Application app = RuntimeEnvironment.getApplication();
        List<String> seen = new ArrayList<>();
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            Intent next;
            // Each call takes an intent off the queue, so skipped intents are gone for later
            // callers. Their text is kept only for the failure message.
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                // Intents without an explicit component never match.
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                    return true;
                }
                seen.add(String.valueOf(next));
            }
            return false;
        });
        assertNotNull("no " + type.getSimpleName() + " among " + seen, found[0]);
        return found[0];
    }

    /**
     * Plays the system for DownloadService: runs every start request until a screen of this class
     * is started, and returns the URLs it downloaded.
     */
    public static List<String> runDownloadsUntil(Class<? extends Activity> type, Intent[] startedScreen) {
        Application app = RuntimeEnvironment.getApplication();
        List<String> urls = new ArrayList<>();
        // Start ids count up from 1 across all requests handled by this call.
        int[] id = {0};
        waitUntil(() -> {
            Intent next;
            // Every queued service start is run, whatever its target, each on a freshly built
            // DownloadService. Its current_download_url is recorded.
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                urls.add(next.getStringExtra("current_download_url"));
                Robolectric.buildService(DownloadService.class, next).create().startCommand(0, ++id[0]);
            }
            // Other activities are dropped from the queue without being recorded.
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    startedScreen[0] = next;
                    return true;
                }
            }
            return false;
        });
        return urls;
    }

    /** The texts of a list's rows (their TextViews joined by "|"), laid out first. */
    public static List<String> rows(RecyclerView list) {
        // Layout comes first so the adapter has bound rows as children; without it getChildCount
        // can be 0.
        layOut(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder sb = new StringBuilder();
            texts(list.getChildAt(i), sb);
            rows.add(sb.toString());
        }
        return rows;
    }

    /** Lays a view out on a 480 x 4000 screen. */
    public static void layOut(View view) {
        // EXACTLY specs force 480 by 4000 pixels, whatever the view asks for.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
    }

    /** All texts shown in a view tree, joined by "|". */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        texts(view, sb);
        return sb.toString();
    }

    private static void texts(View view, StringBuilder sb) {
        // A view that is gone or invisible is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // TextView subclasses such as Button, CheckBox and EditText count too, so their labels
        // join the row.
        if (view instanceof TextView) {
            // The separator goes only between texts, so a single text gets no "|".
            if (sb.length() > 0) sb.append('|');
            sb.append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), sb);
        }
    }

    /** The shown dialog whose texts contain this text, or null. */
    public static Dialog dialogWith(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dialogs that were shown but have since closed are skipped. The first match in
            // Robolectric's shown list wins.
            if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text)) return dialog;
        }
        return null;
    }

    /** The colour of a view as drawn, at (x, y); needs Robolectric's native graphics. */
    public static int colourAt(View view, int x, int y) {
        // The view must already have a width and height. The bitmap is the view's own size, so x
        // and y are in the view's coordinates.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    /** Taps row i of a list. */
    public static void tap(RecyclerView list, int i) {
        // Called for its layout side effect, so the holder for row i exists. A row that isn't laid
        // out gives null and a NullPointerException.
        rows(list);
        list.findViewHolderForAdapterPosition(i).itemView.performClick();
    }
}
