/*
 * Checks the portal's background work against the server. It covers geofence registration failing
 * without Play services and the arrival alert an entry brings. It also covers the beacon's
 * advertised attendee id and its failure toast, and the five-minute sync, which queues only
 * changed files, reruns on return to the portal and then reloads it. Each test opens the portal
 * through PortalScreen, then plays the system's part: it sends broadcasts, builds services from
 * queued start requests and moves the main looper's clock with idleFor. Static AppFlags values a
 * test sets are reset in tearDown so they don't carry into the next test.
 */
package com.gallerex.android.webview;

import static com.gallerex.android.testing.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.gallerex.android.geofencing.GeofenceBroadcastReceiver;
import com.gallerex.android.service.DownloadService;
import com.gallerex.android.testing.ServerTest;
import com.gallerex.android.webview.ble.AdvertiserService;
import com.google.android.gms.location.Geofence;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.common.AppFlags;
import app.common.PreferenceStore;
import geofence.GeofenceErrorMessages;

public class BackgroundWorkTest extends ServerTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private PortalScreen portal;

    @After
    public void tearDown() {
        AppFlags.tutorialShown = false;
        AppFlags.analyticsEnabled = false;
    }

    @Test
    public void geofencesFromTheEventAlertOnEntering() {
        AppFlags.tutorialShown = true;
        // Granted before the portal opens, just as the flag above is set only for this test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        portal = PortalScreen.open(server);
        // Without the Play services app here, registering fails and the user is told why.
        String error = GeofenceErrorMessages.getErrorString(app, new Exception());
        waitUntil(() -> error.equals(ShadowToast.getTextOfLatestToast()));

        // What Play services sends when the device enters the event's geofence: its alert, once.
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first entry shows the alert once. After cancelAll, a second entry shows none, so the
        // alert is not repeated for the same geofence.
        assertEquals(1, enterGeofence(notifications));
        notifications.cancelAll();
        assertEquals(0, enterGeofence(notifications));
    }

    /** Sends the geofence transition for geofence 1 and returns how many of its alerts show. */
    private int enterGeofence(NotificationManager notifications) {
        // The geofence is built, written to a Parcel and marshalled, so the list below holds one
        // byte array per geofence.
        Parcel parcel = Parcel.obtain();
        ((Parcelable) new Geofence.Builder().setRequestId("1").setCircularRegion(38.7223, -9.1393, 150)
                .setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
                .build()).writeToParcel(parcel, 0);
        ArrayList<byte[]> geofences = new ArrayList<>();
        geofences.add(parcel.marshall());
        app.sendBroadcast(new Intent(app, GeofenceBroadcastReceiver.class)
                .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)
                .putExtra("com.google.android.location.intent.extra.geofence_list", geofences));
        // The broadcast is delivered on the main looper, so the looper is idled before counting.
        shadowOf(Looper.getMainLooper()).idle();
        // Counts only notifications with this text, so others posted meanwhile don't change the
        // result.
        return (int) shadowOf(notifications).getAllNotifications().stream()
                .filter(n -> "You have arrived at the Main Hall.".equals(n.extras.getString(Notification.EXTRA_TEXT))).count();
    }

    @Test
    public void beaconAdvertisesTheAttendeeAndReportsFailures() {
        AppFlags.analyticsEnabled = true;
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // The adapter is enabled and reports multiple advertisement support before the portal
        // opens.
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setIsMultipleAdvertisementSupported(true);
        portal = PortalScreen.open(server);
        // The first AdvertiserService request the portal queued is built and only created; the
        // advertiser's last data is then read back from the shadow.
        Robolectric.buildService(AdvertiserService.class, startedServices(AdvertiserService.class).get(0)).create();
        // Under manufacturer id 0x004C, bytes 2 to 17 are read as two longs, high then low, which
        // form the UUID. The first two bytes are skipped.
        ByteBuffer data = ByteBuffer.wrap(shadowOf(adapter.getBluetoothLeAdvertiser()).getLastAdvertisingData()
                .getManufacturerSpecificData().get(0x004C), 2, 16);
        assertEquals(UUID.fromString("1A1C06B5-A7BE-4F88-8681-000000000101"), new UUID(data.getLong(), data.getLong()));

        // The unsupported-feature code sent with this action should produce the toast checked
        // below.
        app.sendBroadcast(new Intent("com.example.android.bluetoothadvertisements.advertising_failed")
                .putExtra("failureCode", AdvertiseCallback.ADVERTISE_FAILED_FEATURE_UNSUPPORTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Beacon failed to start: not supported.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void syncEveryFiveMinutesDownloadsChangesAndReloads() {
        portal = PortalScreen.open(server);
        // The time of the portal's first download, kept to compare against after the resumed sync.
        long downloaded = PreferenceStore.getLastDownload(app);
        server.touch("/events/1/pages/about");
        server.touch("/events/1/assets/guide.pdf");
        // Drains the download requests made so far, so later reads see only the sync's requests.
        startedServices(DownloadService.class);

        // Five minutes after the download the sync runs: payload stored, changed files queued,
        // untouched files are not.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        List<String> downloads = urls(waitForDownloads());
        // The sync leaves files_sync_log.txt in the files folder.
        assertTrue(new File(app.getFilesDir(), "files_sync_log.txt").exists());
        assertTrue(downloads.toString(), downloads.contains(server.url() + "/events/1/pages/about"));
        assertTrue(downloads.toString(), downloads.contains(server.url() + "/events/1/assets/guide.pdf"));
        assertFalse(downloads.toString(), downloads.contains(server.url() + "/events/1/assets/site.css"));

        // Left while downloading: back on the portal the sync runs at once, with the bearer token;
        // when its downloads are done the page and menu reload.
        portal.controller.pause();
        // Changes only the plain token setting and leaves the bearer token as signIn stored it.
        PreferenceStore.setToken(app, "not-the-bearer-token");
        portal.controller.resume();
        // The reload count is taken before the downloads run, so the wait below sees a new reload.
        int reloads = shadowOf(portal.webView).getReloadInvocations();
        for (Intent download : waitForDownloads()) {
            // Each queued download runs on its own freshly built service with start id 1.
            Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        }
        waitUntil(() -> shadowOf(portal.webView).getReloadInvocations() > reloads);
        // The stored last-download time has moved past the first one.
        assertTrue(PreferenceStore.getLastDownload(app) > downloaded);

        // And it repeats five minutes on, fetching a changed file of the event page.
        server.touch("/events/1/assets/site.css");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertTrue(urls(waitForDownloads()).contains(server.url() + "/events/1/assets/site.css"));
    }

    private static List<String> urls(List<Intent> downloads) {
        List<String> urls = new ArrayList<>();
        for (Intent download : downloads) urls.add(download.getStringExtra("current_download_url"));
        return urls;
    }

    private List<Intent> waitForDownloads() {
        List<Intent> downloads = new ArrayList<>();
        // addAll returns true once a poll finds at least one DownloadService request, which ends
        // the wait. Requests queued after that are left for later calls.
        waitUntil(() -> downloads.addAll(startedServices(DownloadService.class)));
        return downloads;
    }

    /** The start requests of this service since the last call; others are dropped. */
    private List<Intent> startedServices(Class<?> type) {
        List<Intent> started = new ArrayList<>();
        // Every request taken off the queue is gone, whether it matches or not.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (type.getName().equals(next.getComponent().getClassName())) started.add(next);
        }
        return started;
    }
}
