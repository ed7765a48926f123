/*
 * Drives the path from sign-in to the About screen. With a signed-in TestServer, the events list
 * shows one event, and tapping it leads through DownloadsActivity to the portal web view. Tapping
 * the drawer's last row opens About. About is built only after the server is stopped, and then its
 * title, its terms and privacy links, its licences dialog and its finishing on Home are checked.
 */
package com.gallerex.android.about;

import static com.gallerex.android.testing.Screens.dialogWith;
import static com.gallerex.android.testing.Screens.rows;
import static com.gallerex.android.testing.Screens.runDownloadsUntil;
import static com.gallerex.android.testing.Screens.started;
import static com.gallerex.android.testing.Screens.tap;
import static com.gallerex.android.testing.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.gallerex.android.R;
import com.gallerex.android.download.DownloadsActivity;
import com.gallerex.android.events.EventsActivity;
import com.gallerex.android.login.LoginActivity;
import com.gallerex.android.testing.TestServer;
import com.gallerex.android.webview.EventsWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import api.ApiClient;

@RunWith(RobolectricTestRunner.class)
public class AboutFlowTest {

    @Test
    public void thePortalsVersionRowOpensAboutWithTheLinksAndTheLicences() {
        Application app = RuntimeEnvironment.getApplication();
        TestServer server = TestServer.start();
        try {
            ApiClient.clear();
            server.signIn(app, "ana@example.com");
            Robolectric.buildActivity(LoginActivity.class).setup();
            EventsActivity events = Robolectric.buildActivity(EventsActivity.class, started(EventsActivity.class)).setup().get();
            RecyclerView list = events.findViewById(R.id.events_recycler_view);
            // Waits until exactly one row is on screen, so tapping index 0 opens that event.
            waitUntil(() -> rows(list).size() == 1);
            tap(list, 0);
            Robolectric.buildActivity(DownloadsActivity.class, started(DownloadsActivity.class)).setup();
            // One-element array used as an out parameter: runDownloadsUntil leaves in it the
            // intent that is then used to build EventsWebViewActivity.
            Intent[] portal = new Intent[1];
            runDownloadsUntil(EventsWebViewActivity.class, portal);
            EventsWebViewActivity web = Robolectric.buildActivity(EventsWebViewActivity.class, portal[0]).setup().get();
            RecyclerView drawer = web.findViewById(R.id.nav_recyclerview);
            // The index comes from the adapter's item count, so the last row is tapped however
            // many rows come before it.
            tap(drawer, drawer.getAdapter().getItemCount() - 1);
        } finally {
            server.stop();
        }

        // Built after the finally block, so the About checks run with the test server already
        // stopped.
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class, started(AboutActivity.class)).setup().get();
        assertEquals("Gallerex\nVersion 2.5.1", ((Button) activity.findViewById(R.id.button_app_title)).getText().toString());
        activity.findViewById(R.id.button_terms).performClick();
        assertEquals("https://www.gallerex.co/terms-of-service", shadowOf(app).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.button_privacy).performClick();
        assertEquals("https://www.gallerex.co/privacy-policy", shadowOf(app).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.button_open_source).performClick();
        // dialogWith looks for a shown dialog carrying the licences title; a null result means no
        // such dialog opened.
        assertNotNull(dialogWith(app.getString(R.string.open_source_licenses_title)));

        // Sends the Home menu id straight to onOptionsItemSelected, as a tap on the action bar's
        // up button would.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}
