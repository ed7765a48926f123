/*
 * Runs the download screen and DownloadService end to end, starting from the intent the events
 * list builds for event 1. The download helper launches DownloadsActivity with a download type and
 * lets Screens.runDownloadsUntil run the downloads until the event web view opens. It then checks
 * that event 1 reached that view and that progress showed 100%, tears the screen down and returns
 * the fetched URLs. As the main test uses them, types 1, 2, 4 and 5 are the initial, refresh,
 * reset and single-file downloads. Local copies are located through FileUtils, and the provider's
 * sync table is counted to see that sync rows were written.
 */
package com.gallerex.android.download;

import static com.gallerex.android.testing.Screens.runDownloadsUntil;
import static com.gallerex.android.testing.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.gallerex.android.R;
import com.gallerex.android.events.EventsDataSource;
import com.gallerex.android.provider.PaperlessContract;
import com.gallerex.android.service.DownloadService;
import com.gallerex.android.testing.Screens;
import com.gallerex.android.testing.ServerTest;
import com.gallerex.android.webview.EventsWebViewActivity;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.common.ClientHolder;
import app.common.FileUtils;
import app.common.PreferenceStore;
import app.sync.IntPair;

public class DownloadFlowTest extends ServerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The events list's launch intent, built in setUp and copied by each download.
     */
    private Intent initial;

    @Before
    public void setUp() {
        // The app's start: the launcher goes on to the events list, whose event opens the download.
        initial = Screens.openEvent(server);
    }

    /** Downloads event 1 as the events list starts it, and returns the downloaded URLs. */
    private List<String> download(int type, String singleUrl) {
        // Copies the stored intent, so extras from one download never carry into the next;
        // singleUrl is set only for the single-file type.
        Intent intent = new Intent(initial).putExtra("download_type", type).putExtra("download_single_file_url", singleUrl);
        ActivityController<DownloadsActivity> screen = Robolectric.buildActivity(DownloadsActivity.class, intent).setup();
        DownloadsActivity activity = screen.get();
        // One-slot array that runDownloadsUntil fills with the intent that opened
        // EventsWebViewActivity.
        Intent[] portal = new Intent[1];
        List<String> urls = runDownloadsUntil(EventsWebViewActivity.class, portal);
        // The web view must receive event 1 as JSON under current_event.
        assertEquals("1", new Gson().fromJson(portal[0].getStringExtra("current_event"), EventsDataSource.Event2.class).getEventId());
        // The screen finishes itself when the download ends, and only then is the progress label
        // checked.
        waitUntil(activity::isFinishing);
        assertEquals(app.getString(R.string.download_progression, "100%"),
                ((TextView) activity.findViewById(R.id.download_event_progress)).getText().toString());
        // Destroying the screen before returning keeps its lifecycle from overlapping the next
        // download in the same test.
        screen.pause().stop().destroy();
        return urls;
    }

    /**
     * Maps a URL to where the download stores it. Directory URLs are kept as text: the name loses
     * everything from its first dot, so a built name a.json becomes a.txt.
     */
    private File local(String url) {
        String name = FileUtils.buildFileName(url, "1");
        return new File(FileUtils.getLocalDirectory(app, url, "1"), url.contains("/directories/") ? name.split("\\.")[0] + ".txt" : name);
    }

    private int syncRows() {
        try (Cursor cursor = app.getContentResolver().query(PaperlessContract.SyncColumns.CONTENT_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void initialRefreshResetAndSingleFileDownloads() throws Exception {
        List<String> all = download(1, null);
        // The saved event page must point at files under the app's files directory instead of the
        // server's asset URLs.
        String index = new String(Files.readAllBytes(local(server.url() + "/events/1").toPath()), StandardCharsets.UTF_8);
        assertTrue(index, index.contains("file://" + app.getFilesDir().getAbsolutePath() + "/"));
        assertFalse(index, index.contains(server.url() + "/events/1/assets/"));
        // Opening the event stores it as current together with attendee 101, whose stored record
        // holds the user's name, and marks both session and navigation active.
        assertEquals("1", PreferenceStore.getCurrentEventId(app));
        assertEquals("101", PreferenceStore.getEventAttendeeId(app));
        assertTrue(PreferenceStore.getCurrentEventAttendee(app).contains("Ana"));
        assertTrue(PreferenceStore.isSessionActive(app));
        assertTrue(PreferenceStore.isNavigationActive(app));
        // Sync rows and the directory file can land after the screen finishes, so both are polled.
        waitUntil(() -> syncRows() > 0);
        waitUntil(() -> local(server.url() + "/events/1/directories/1").exists());

        // A refresh fetches the pages and only the files changed since: a PDF, then a file of the event page.
        String changed = server.url() + "/events/1/assets/guide.pdf";
        // touch makes the server report a newer date for this asset, so the next refresh should
        // fetch it.
        server.touch("/events/1/assets/guide.pdf");
        List<String> refreshed = download(2, null);
        assertTrue(refreshed.toString(), refreshed.contains(changed));
        // A refresh is smaller than the full download, and apart from the touched PDF no asset URL
        // may appear in it.
        assertTrue(refreshed.size() < all.size());
        for (String url : refreshed) {
            assertTrue(url, url.equals(changed) || !url.contains("/assets/"));
        }
        server.touch("/events/1/assets/site.css");
        assertTrue(download(2, null).contains(server.url() + "/events/1/assets/site.css"));

        // A reset starts from an empty folder and fetches every file again.
        assertEquals(all.size(), download(4, null).size());

        // The file is removed first to show that the single-file download writes it back; the
        // result must be exactly that one URL.
        local(changed).delete();
        assertEquals(List.of(changed), download(5, changed));
        assertTrue(local(changed).exists());
    }

    @Test
    public void aPageWhoseBodyBreaksOffIsReportedOnceAsAFailure() throws Exception {
        // A server that announces 100 bytes of the event page, sends 6 and hangs up.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // Accepts one connection and reads the request headers up to the blank line. It then
        // writes headers promising 100 bytes, followed by a six-byte body, before closing.
        new Thread(() -> {
            try (Socket s = socket.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream()));
                while (!request.readLine().isEmpty()) { }
                s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Type: text/html\r\nContent-Length: 100\r\n\r\n<html>".getBytes());
            } catch (IOException ignored) {
            }
        }).start();
        // The service's URL comes from FileUtils.getServer, read after this property points at the
        // socket's port.
        System.setProperty("gallerex.server", "http://127.0.0.1:" + socket.getLocalPort());
        // Copy-on-write, because events may be posted from a thread other than the one asserting.
        List<Integer> codes = new CopyOnWriteArrayList<>();
        // Records the first value of every IntPair posted on the bus held by ClientHolder.
        Object listener = new Object() {
            @Subscribe
            public void on(IntPair event) {
                codes.add(event.first);
            }
        };
        ClientHolder.getClient().register(listener);
        try {
            Robolectric.buildService(DownloadService.class, new Intent()
                    .putExtra("current_download_url", FileUtils.getServer() + "/events/1")
                    .putExtra("current_event_id", "1")).create().startCommand(0, 1);
            // After the first report, the extra 300 ms gives any second report time to arrive, so
            // the single-element check can catch a duplicate.
            waitUntil(() -> !codes.isEmpty());
            Thread.sleep(300);
            assertEquals(List.of(2), codes);
        } finally {
            // Unregistering in finally keeps this listener off the bus even when an assertion
            // fails.
            ClientHolder.getClient().unregister(listener);
            socket.close();
        }
    }

    @Test
    public void deletingAPlainFileRemovesIt() throws Exception {
        File plain = new File(app.getFilesDir(), "plain.txt");
        assertTrue(plain.createNewFile());
        // deleteRecursive must also accept a plain file, not only a directory, and report true.
        assertTrue(FileUtils.deleteRecursive(plain.getPath()));
        assertFalse(plain.exists());
    }

    @Test
    public void cancelStopsTheDownloadAndNoNetworkShowsTheError() {
        DownloadsActivity activity = Robolectric.buildActivity(DownloadsActivity.class, initial).setup().get();
        // Waits until the screen has started DownloadService, so that cancel has a running service
        // to stop.
        waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
        // Its progress notification opens the download screen.
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The progress notification's content intent must open an activity.
        assertTrue(shadowOf(shadowOf(notifications).getNotification(DownloadsActivity.notificationId).contentIntent).isActivityIntent());
        activity.findViewById(R.id.cancel_btn).performClick();
        assertTrue(activity.isFinishing());
        // Cancel finishes the screen, sets the static downloadCancelled flag, stops
        // DownloadService and toasts the cancelled title.
        assertTrue(DownloadsActivity.downloadCancelled);
        assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(app.getString(R.string.initial_download_cancelled_title), ShadowToast.getTextOfLatestToast());

        // The network goes away while the events list is open: opening an event shows the error.
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network and the connectivity broadcast sent, the next download screen
        // finishes at once and shows the network error toast.
        shadowOf(manager).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screens.waitUntil(() -> true);
        DownloadsActivity offline = Robolectric.buildActivity(DownloadsActivity.class, initial).setup().get();
        assertTrue(offline.isFinishing());
        assertEquals(app.getString(R.string.login_network_error), ShadowToast.getTextOfLatestToast());
    }
}
