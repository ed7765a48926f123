package com.gallerex.android.testing;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallerex.android.service.DownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Helpers for the screen tests (issue 4): wait on the main looper, find started screens, play the
 * system's part for started download services, read lists and dialogs.
 */
public final class Screens {

    private Screens() {
    }

    /** Runs the main looper until the condition holds: server answers are posted to it. */
    public static void waitUntil(BooleanSupplier condition) {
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

    /** The next started screen of this class; other started screens are skipped. */
    public static Intent started(Class<? extends Activity> type) {
        Application app = RuntimeEnvironment.getApplication();
        List<String> seen = new ArrayList<>();
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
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
        int[] id = {0};
        waitUntil(() -> {
            Intent next;
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                urls.add(next.getStringExtra("current_download_url"));
                Robolectric.buildService(DownloadService.class, next).create().startCommand(0, ++id[0]);
            }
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

    /** All texts shown in a view tree, joined by "|". */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        texts(view, sb);
        return sb.toString();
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

    /** The shown dialog whose texts contain this text, or null. */
    public static Dialog dialogWith(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text)) return dialog;
        }
        return null;
    }

    /** Taps row i of a list. */
    public static void tap(RecyclerView list, int i) {
        rows(list);
        list.findViewHolderForAdapterPosition(i).itemView.performClick();
    }
}
