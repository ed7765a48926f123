package com.gallerex.android.webview;

import static com.gallerex.android.testing.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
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
import com.gallerex.android.testing.TestServer;
import com.gallerex.android.webview.ble.AdvertiserService;
import com.google.android.gms.location.Geofence;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import api.ApiClient;
import app.common.AppFlags;
import app.common.PreferenceStore;
import geofence.GeofenceErrorMessages;

@RunWith(RobolectricTestRunner.class)
public class BackgroundWorkTest {
    private TestServer server;
    private PortalScreen portal;

    @Before
    public void setUp() {
        server = TestServer.start();
        ApiClient.clear();
    }

    @After
    public void tearDown() {
        AppFlags.tutorialShown = false;
        AppFlags.analyticsEnabled = false;
        PortalScreen.closeAll();
        server.stop();
    }

    /** The intent Play services sends to the geofence PendingIntent when the device enters one. */
    private static Intent entered(Context context, String requestId) {
        Geofence geofence = new Geofence.Builder().setRequestId(requestId).setCircularRegion(38.7223, -9.1393, 150)
                .setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).build();
        Parcel parcel = Parcel.obtain();
        ((Parcelable) geofence).writeToParcel(parcel, 0);
        ArrayList<byte[]> geofences = new ArrayList<>();
        geofences.add(parcel.marshall());
        parcel.recycle();
        return new Intent(context, GeofenceBroadcastReceiver.class)
                .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)
                .putExtra("com.google.android.location.intent.extra.geofence_list", geofences);
    }

    @Test
    public void geofencesFromTheEventAlertOnEntering() {
        AppFlags.tutorialShown = true;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        portal = PortalScreen.open(server);
        // Without the Play services app here, registering fails and the user is told why.
        String error = GeofenceErrorMessages.getErrorString(portal.app, new Exception());
        waitUntil(() -> ShadowToast.shownToastCount() > 0 && error.equals(ShadowToast.getTextOfLatestToast()));

        NotificationManager notifications = (NotificationManager) portal.app.getSystemService(Context.NOTIFICATION_SERVICE);
        portal.app.sendBroadcast(entered(portal.app, "1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, alerts(notifications).size());
        assertEquals("You have arrived at the Main Hall.", alerts(notifications).get(0).extras.getString(Notification.EXTRA_TEXT));
        // Shown once: it does not allow multiple notifications.
        notifications.cancelAll();
        portal.app.sendBroadcast(entered(portal.app, "1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, alerts(notifications).size());
    }

    /** The notifications titled as the event's geofence alert. */
    private static List<Notification> alerts(NotificationManager notifications) {
        List<Notification> alerts = new ArrayList<>();
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            if ("Welcome".equals(n.extras.getString(Notification.EXTRA_TITLE))) alerts.add(n);
        }
        return alerts;
    }

    @Test
    public void beaconAdvertisesTheAttendeeAndReportsFailures() {
        AppFlags.analyticsEnabled = true;
        BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setIsMultipleAdvertisementSupported(true);
        portal = PortalScreen.open(server);
        Intent start = shadowOf(portal.app).getNextStartedService();
        while (start != null && !AdvertiserService.class.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(portal.app).getNextStartedService();
        }
        assertTrue(start != null);
        Robolectric.buildService(AdvertiserService.class, start).create();
        byte[] data = shadowOf(adapter.getBluetoothLeAdvertiser()).getLastAdvertisingData()
                .getManufacturerSpecificData().get(0x004C);
        ByteBuffer buffer = ByteBuffer.wrap(data, 2, 16);
        assertEquals(UUID.fromString("1A1C06B5-A7BE-4F88-8681-000000000101"), new UUID(buffer.getLong(), buffer.getLong()));

        portal.app.sendBroadcast(new Intent("com.example.android.bluetoothadvertisements.advertising_failed")
                .putExtra("failureCode", AdvertiseCallback.ADVERTISE_FAILED_FEATURE_UNSUPPORTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Beacon failed to start: not supported.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void syncEveryFiveMinutesDownloadsChangesAndReloads() {
        portal = PortalScreen.open(server);
        long downloaded = PreferenceStore.getLastDownload(portal.app);
        server.touch("/events/1/pages/about");
        drainStartedServices();

        // Five minutes after the download the sync runs: payload stored, changed files queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        List<Intent> downloads = waitForDownloads();
        assertTrue(new File(portal.app.getFilesDir(), "files_sync_log.txt").exists());
        assertTrue(downloads.stream().anyMatch(d -> d.getStringExtra("current_download_url").endsWith("/events/1/pages/about")));

        // Left while downloading: back on the portal the sync runs at once, with the bearer token;
        // when its downloads are done the page and menu reload.
        portal.controller.pause();
        PreferenceStore.setToken(portal.app, "not-the-bearer-token");
        portal.controller.resume();
        finish(waitForDownloads());
        assertTrue(PreferenceStore.getLastDownload(portal.app) > downloaded);

        // And it repeats five minutes on.
        server.touch("/events/1/pages/about");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        waitForDownloads();
    }

    private List<Intent> waitForDownloads() {
        List<Intent> downloads = new ArrayList<>();
        waitUntil(() -> {
            downloads.addAll(drainStartedServices());
            return !downloads.isEmpty();
        });
        return downloads;
    }

    /** Plays the system for the started downloads; when all are done the portal reloads its page. */
    private void finish(List<Intent> downloads) {
        int reloads = shadowOf(portal.webView).getReloadInvocations();
        for (Intent download : downloads) {
            Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        }
        waitUntil(() -> shadowOf(portal.webView).getReloadInvocations() > reloads);
    }

    private List<Intent> drainStartedServices() {
        List<Intent> downloads = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(portal.app).getNextStartedService()) != null) {
            if (DownloadService.class.getName().equals(next.getComponent().getClassName())) downloads.add(next);
        }
        return downloads;
    }
}
