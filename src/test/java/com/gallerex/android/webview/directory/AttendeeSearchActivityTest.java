/*
 * Robolectric test of the attendee picker the portal opens for tagUsers links. It checks that the
 * preset chips come from the link's JSON, that typing searches the server from two characters on,
 * and that a stale answer is dropped. It then checks that the tagged list goes back to the page as
 * a javascript: call after the portal reloads. The picker is built from the intent the portal
 * started for a result, and its result is fed back with receiveResult.
 */
package com.gallerex.android.webview.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.gallerex.android.R;
import com.gallerex.android.testing.Screens;
import com.gallerex.android.testing.ServerTest;
import com.gallerex.android.webview.AttendeeSearchActivity;
import com.pchmn.materialchips.ChipsInput;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

public class AttendeeSearchActivityTest extends ServerTest {
    @Test
    public void pickerSearchesFromTwoCharactersAndHandsTheTaggedAttendeesToThePage() throws Exception {
        Portal portal = Portal.open(server, true);
        portal.open("paperlessevents://tagUsers?list_tagged_users="
                + Uri.encode("[{\"event_attendee_id\":104,\"first_name\":\"Dana\"}]"));
        ShadowActivity.IntentForResult started;
        // The portal may start other activities for a result first, so the loop skips them until
        // the picker's request code 2 appears.
        do started = shadowOf(portal.activity).getNextStartedActivityForResult(); while (started.requestCode != 2);
        AttendeeSearchActivity picker = Screens.build(AttendeeSearchActivity.class, started.intent);
        ChipsInput chips = picker.findViewById(R.id.chips_input);
        RecyclerView list = picker.findViewById(R.id.attendee_recycler_view);
        // The preset attendee from the link shows as a chip, followed by the empty text field.
        assertEquals("Dana|", Screens.texts(chips));

        // Two characters search the server; one clears the results.
        EditText text = (EditText) chips.getChildAt(1);
        // The text field is the chips input's second child, and setting its text triggers the
        // search.
        text.setText("Ch");
        Screens.waitUntil(() -> Screens.rows(list).size() == 1);
        assertEquals("Wu, Chen", Screens.rows(list).get(0));
        text.setText("C");
        assertEquals(0, Screens.rows(list).size());
        // The answer for an earlier text, coming after the current one, is dropped.
        text.setText("Ch");
        text.setText("C");
        // The loop idles until a task arrives or five seconds pass, so the late answer for "Ch" is
        // delivered before the empty list is checked.
        long end = System.currentTimeMillis() + 5000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, Screens.rows(list).size());
        text.setText("Ch");
        Screens.waitUntil(() -> Screens.rows(list).size() == 1);

        // A row adds a chip, a tapped chip goes away; done returns the tagged attendees.
        Screens.tap(list, 0);
        ((ViewGroup) chips.getChildAt(0)).getChildAt(0).performClick();
        // After a row is added and the preset chip is removed, only the new chip and the leftover
        // search text remain.
        assertEquals("Chen Wu|Ch", Screens.texts(chips));
        // Done sets RESULT_OK with the remaining tagged attendees in the result intent.
        shadowOf(picker).clickMenuItem(R.id.action_done);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // The page gets them when it reloads on return.
        shadowOf(portal.activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        WebView webView = portal.activity.findViewById(R.id.webview);
        // The page gets the list only when it finishes loading again, and the script is posted
        // with a delay, hence the one-second idle.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, webView.getUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String script = shadowOf(webView).getLastLoadedUrl();
        // The script carries the added attendee with id 103, and the removed preset is gone.
        assertTrue(script, script.startsWith("javascript:processURLParamsForNative(`list_tagged_users`,`[{")
                && script.contains("\"event_attendee_id\":103") && !script.contains("Dana"));
    }
}
