/*
 * Checks the fallback used when native attendee details are off. Tapping a directory row starts
 * DirectoryWebViewActivity with the attendee's id. That activity deletes the attendee's cached
 * folder under external storage, loads the attendee page as HTML into its WebView, colours its app
 * bar from the event theme and finishes on its back button.
 */
package com.gallerex.android.webview.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallerex.android.R;
import com.gallerex.android.api.model.events.EventTheme;
import com.gallerex.android.testing.Screens;
import com.gallerex.android.testing.ServerTest;

import org.junit.Test;

import java.io.File;


public class DirectoryWebViewActivityTest extends ServerTest {
    @Test
    public void withoutNativeDetailsARowOpensTheServersAttendeePage() throws Exception {
        // Passing false turns native details off, so row taps go to the web view activity.
        Portal.open(server, false).followLink("Attendees");
        DirectoryActivity directory = Screens.build(DirectoryActivity.class, Screens.started(DirectoryActivity.class));
        RecyclerView list = directory.findViewById(R.id.attendee_recycler_view);
        Screens.waitUntil(() -> list.getAdapter() != null);
        Screens.tap(list, Screens.rows(list).indexOf("Lopez, Ana"));
        Intent intent = Screens.started(DirectoryWebViewActivity.class);
        assertEquals(101, intent.getIntExtra("arg_dir_attendee_id", 0));

        // The attendee's cached entry is dropped under the event's own id.
        File cached = new File(Environment.getExternalStorageDirectory(), "PaperlessOfficial/events/1/directories/1/attendee/101");
        // The folder is created first so that its removal by the new activity can be observed.
        cached.mkdirs();
        assertTrue(cached.exists());
        DirectoryWebViewActivity activity = Screens.build(DirectoryWebViewActivity.class, intent);
        assertFalse(cached.exists());

        WebView webView = activity.findViewById(R.id.web_view);
        Screens.waitUntil(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("<h1>Ana Lopez</h1>"));
        // The app bar takes the theme's navigation bar colour.
        assertEquals(EventTheme.INSTANCE.getNavBarBackgroundColor(),
                ((ColorDrawable) activity.findViewById(R.id.appBarLayout).getBackground()).getColor());

        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}
