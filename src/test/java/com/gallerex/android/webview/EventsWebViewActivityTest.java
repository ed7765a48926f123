package com.gallerex.android.webview;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.Browser;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.gallerex.android.R;
import com.gallerex.android.api.model.events.EventTheme;
import com.gallerex.android.download.DownloadsActivity;
import com.gallerex.android.events.EventsActivity;
import com.gallerex.android.login.LoginActivity;
import com.gallerex.android.schedule.ScheduleActivity;
import com.gallerex.android.testing.TestServer;
import com.gallerex.android.webview.directory.ConnectionsActivity;
import com.gallerex.android.webview.directory.DirectoryActivity;
import com.gallerex.android.webview.notification.NotificationActivity;
import com.gallerex.android.webview.pdf.PDFActivity;
import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import api.ApiClient;
import app.common.PreferenceStore;
import fonts.IconTypefaces;

@RunWith(RobolectricTestRunner.class)
public class EventsWebViewActivityTest {
    private TestServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
        ApiClient.clear();
    }

    @After
    public void tearDown() {
        PortalScreen.closeAll();
        server.stop();
    }

    private PortalScreen open() {
        return PortalScreen.open(server);
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void choose(int item) {
        ListView list = dialog().getListView();
        list.performItemClick(list, item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void yes() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The href of the downloaded index page's link with this text. */
    private static String indexLink(PortalScreen portal, String text) throws Exception {
        String index = new String(Files.readAllBytes(new File(portal.app.getFilesDir(), "index.html").toPath()),
                StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("href=\"([^\"]*)\">" + text + "<").matcher(index);
        assertTrue("no link " + text, m.find());
        return m.group(1);
    }

    @Test
    public void opensTheDownloadedSiteThemedAndAsksBeforeLeaving() {
        PortalScreen portal = open();
        assertEquals(portal.filesUrl("index.html"), shadowOf(portal.webView).getLastLoadedUrl());
        assertEquals(Color.parseColor("#1e3a5f"), EventTheme.INSTANCE.getNavBarBackgroundColor());

        // Back at the first page asks first; "No" stays.
        portal.activity.onBackPressed();
        assertEquals("Leave this event?", message(dialog()));
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(portal.activity.isFinishing());
        portal.activity.onBackPressed();
        yes();
        PortalScreen.waitForStart(EventsActivity.class);
        assertTrue(portal.activity.isFinishing());
    }

    @Test
    public void drawerListsTheNavigationAndOpensItsLinks() {
        PortalScreen portal = open();
        RecyclerView drawer = portal.activity.findViewById(R.id.nav_recyclerview);
        List<String> rows = PortalScreen.rows(drawer);
        assertEquals(asList("Ana Lopez|Spring Summit", "Event"), rows.subList(0, 2));
        assertTrue(rows.get(2), rows.get(2).endsWith("|Home"));
        assertTrue(rows.contains("App"));
        assertEquals("Version 2.5.1", rows.get(rows.size() - 1));
        TextView homeIcon = drawer.getChildAt(2).findViewById(R.id.nav_item_font_awesome);
        assertEquals("\uf015", homeIcon.getText().toString());
        assertEquals(IconTypefaces.getSolid(portal.app), homeIcon.getTypeface());

        // A link opens its downloaded page.
        int about = rows.indexOf(rows.stream().filter(r -> r.endsWith("|About")).findFirst().get());
        drawer.getChildAt(about).performClick();
        assertEquals(portal.filesUrl("events/1/pages/about.html"), shadowOf(portal.webView).getLastLoadedUrl());
        assertTrue(new File(portal.app.getFilesDir(), "events/1/pages/about.html").exists());
    }

    @Test
    public void pageLinksAreRoutedToTheirScreens() throws Exception {
        PortalScreen portal = open();
        String token = PreferenceStore.getToken(portal.app);

        // Downloaded pages, directories and the native agenda.
        portal.open(indexLink(portal, "Event Guide"));
        String pdf = PortalScreen.waitForStart(PDFActivity.class).getStringExtra("pdf_path");
        assertTrue(new File(pdf).exists());
        portal.open(indexLink(portal, "Attendees"));
        PortalScreen.waitForStart(DirectoryActivity.class);
        portal.open(indexLink(portal, "Connections"));
        PortalScreen.waitForStart(ConnectionsActivity.class);
        portal.open(server.url() + "/events/1/schedule-items");
        PortalScreen.waitForStart(ScheduleActivity.class);
        assertTrue(portal.open("paperlessevents://userProfile/102/speakers/1"));
        Intent profile = PortalScreen.waitForStart(DirectoryActivity.class);
        assertEquals(102, profile.getIntExtra("current_directory_attendee", 0));
        assertEquals(portal.filesUrl("events/1/directories/1?api_auth_token"), profile.getStringExtra("directory_url"));

        // Web pages open in the in-app browser with the token; goto links open local pages there.
        assertTrue(portal.open("https://www.example.org/page"));
        String external = PortalScreen.waitForStart(ExternalLinkWebViewActivity.class).getStringExtra("external_url");
        assertTrue(external, external.startsWith("https://www.example.org/page?api_auth_token=" + token + "&eid="));
        assertTrue(portal.open("paperlessevents://goto/events/1/pages/about"));
        external = PortalScreen.waitForStart(ExternalLinkWebViewActivity.class).getStringExtra("external_url");
        assertTrue(external, external.startsWith(portal.filesUrl("events/1/pages/about?api_auth_token=" + token)));
        portal.open("openinsafarissl://www.example.org/news");
        Intent browser = PortalScreen.nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.org/news", browser.getDataString());
        assertEquals("Bearer " + PreferenceStore.getBearerToken(portal.app),
                browser.getBundleExtra(Browser.EXTRA_HEADERS).getString("Authorization"));

        // Phone links dial; without an app to send texts, the user is told.
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.example.dialer";
        dialer.activityInfo.name = "Dialer";
        shadowOf(portal.app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+351910000001")), dialer);
        portal.open("tel:+351910000001");
        assertEquals(Intent.ACTION_DIAL, PortalScreen.nextStarted().getAction());
        portal.open("sms:+351910000001");
        assertEquals("This device cannot send text messages.", message(dialog()));

        // Media: gifs in the image viewer, other images to the photo roll, videos to the player.
        portal.open(portal.filesUrl("events/1/assets/logo.gif"));
        assertEquals(portal.filesUrl("events/1/assets/logo.gif"),
                PortalScreen.waitForStart(ImageWebViewActivity.class).getStringExtra("image_url"));
        portal.open(portal.filesUrl("events/1/assets/intro.mp4"));
        assertEquals(portal.filesUrl("events/1/assets/intro.mp4"),
                PortalScreen.waitForStart(VideoViewActivity.class).getStringExtra("video_url"));
        portal.open(portal.filesUrl("events/1/assets/logo.png"));
        Intent photoRoll = PortalScreen.waitForStart(PhotoRollActivity.class);
        assertEquals(new File(portal.app.getFilesDir(), "events/1/assets/logo.png").getAbsolutePath(),
                photoRoll.getStringExtra("photo_roll_url"));
        // The device's pictures store: its first entry is written here.
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        shadowOf(portal.app.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), saved);
        PortalScreen.build(PhotoRollActivity.class, photoRoll);
        PortalScreen.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Saved to your pictures.", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(Files.readAllBytes(new File(photoRoll.getStringExtra("photo_roll_url")).toPath()), saved.toByteArray());
    }

    @Test
    public void settingsSwitchEventRefreshResetAndLogOut() {
        PortalScreen portal = open();
        assertTrue(portal.open("paperlessevents://refresh"));
        Intent refresh = PortalScreen.waitForStart(DownloadsActivity.class);
        assertEquals(2, refresh.getIntExtra("download_type", 0));
        assertFalse(portal.activity.isFinishing());

        assertTrue(portal.open("events://settings"));
        choose(1);
        assertEquals("Delete and download again all files of this event in Gallerex?", message(dialog()));
        yes();
        assertEquals(4, PortalScreen.waitForStart(DownloadsActivity.class).getIntExtra("download_type", 0));
        assertTrue(portal.activity.isFinishing());

        portal = open();
        portal.open("events://settings");
        choose(0);
        yes();
        PortalScreen.waitForStart(EventsActivity.class);
        assertTrue(portal.activity.isFinishing());

        portal = open();
        portal.open("events://settings");
        choose(2);
        yes();
        PortalScreen.waitForStart(LoginActivity.class);
        assertNull(PreferenceStore.getBearerToken(portal.app));
    }

    @Test
    public void badgeCountsUnreadNotificationsAndTheListShowsThem() {
        PortalScreen portal = open();
        PortalScreen.waitUntil(() -> "3".equals(PreferenceStore.getNotificationBadge(portal.app)));
        RecyclerView drawer = portal.activity.findViewById(R.id.nav_recyclerview);
        assertTrue(PortalScreen.rows(drawer).stream().anyMatch(r -> r.endsWith("|Notifications|3")));

        // The link opens the list and is not loaded as a page.
        String shown = shadowOf(portal.webView).getLastLoadedUrl();
        assertTrue(portal.open("paperlessevents://notifications"));
        assertEquals(shown, shadowOf(portal.webView).getLastLoadedUrl());
        NotificationActivity list = PortalScreen.build(NotificationActivity.class,
                PortalScreen.waitForStart(NotificationActivity.class));
        ListView rows = list.findViewById(R.id.notification_list);
        PortalScreen.waitUntil(() -> rows.getAdapter().getCount() == 3);
        List<String> messages = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            messages.add(((com.gallerex.android.api.model.notifications.Notification) rows.getAdapter().getItem(i)).getMessage());
        }
        assertTrue(messages.contains("Ben wants to connect with you."));
    }

    @Test
    public void cameraLinkAndFileInputHandTheFileToThePage() throws Exception {
        PortalScreen portal = open();
        shadowOf(portal.app).grantPermissions(Manifest.permission.CAMERA);

        // Camera link: Take Photo, the camera app writes the file, the page gets it on return.
        assertTrue(portal.open("paperlessevents://camera?allowVideo=yes"));
        choose(0);
        Intent cameraIntent = PortalScreen.waitForStart(NewCameraActivity.class);
        assertEquals(1, cameraIntent.getIntExtra("camera_intent_type", 0));
        NewCameraActivity camera = PortalScreen.build(NewCameraActivity.class, cameraIntent);
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        File photo = camera.getExternalFilesDir("Pictures").listFiles()[0];
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        assertTrue(camera.isFinishing());
        portal.controller.pause().resume();
        shadowOf(portal.webView).getWebViewClient().onPageFinished(portal.webView, portal.filesUrl("index.html"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("javascript:processURLParamsForNative(`photo`,`" + Uri.fromFile(photo) + "`);",
                shadowOf(portal.webView).getLastLoadedUrl());

        // File input: a photo taken reaches the page, a cancelled chooser hands it nothing.
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "com.example.camera";
        cameraApp.activityInfo.name = "Camera";
        shadowOf(portal.app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
        List<Uri[]> received = new ArrayList<>();
        ValueCallback<Uri[]> page = received::add;
        WebChromeClient chrome = shadowOf(portal.webView).getWebChromeClient();
        assertTrue(chrome.onShowFileChooser(portal.webView, page, new Params()));
        shadowOf(portal.activity).receiveResult(shadowOf(portal.activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, null);
        assertEquals(1, received.get(0).length);
        assertEquals("content", received.get(0)[0].getScheme());
        chrome.onShowFileChooser(portal.webView, page, new Params());
        shadowOf(portal.activity).receiveResult(shadowOf(portal.activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertNull(received.get(1));
    }

    @Test
    public void scannedLinkOpensAsExternalLink() {
        PortalScreen portal = open();
        // The barcode app the integration looks for.
        ResolveInfo scanner = new ResolveInfo();
        scanner.activityInfo = new ActivityInfo();
        scanner.activityInfo.packageName = "com.google.zxing.client.android";
        scanner.activityInfo.name = "CaptureActivity";
        shadowOf(portal.app.getPackageManager()).addResolveInfoForIntent(
                new Intent("com.google.zxing.client.android.SCAN"), scanner);
        assertTrue(portal.open("events://scan"));
        org.robolectric.shadows.ShadowActivity.IntentForResult scan = shadowOf(portal.activity).getNextStartedActivityForResult();
        assertEquals(IntentIntegrator.REQUEST_CODE, scan.requestCode);
        shadowOf(portal.activity).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "https://www.example.org/checkin?booth=7&vip"));
        String external = PortalScreen.waitForStart(ExternalLinkWebViewActivity.class).getStringExtra("external_url");
        assertTrue(external, external.startsWith("https://www.example.org/checkin?booth=7&vip=&api_auth_token="));

        portal.open("events://scan");
        shadowOf(portal.activity).receiveResult(shadowOf(portal.activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "BOOTH-7"));
        assertEquals("Not A Valid QR code", ShadowToast.getTextOfLatestToast());
    }

    /** What the WebView passes for a page's file input. */
    private static class Params extends WebChromeClient.FileChooserParams {
        @Override public int getMode() { return MODE_OPEN; }
        @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
        @Override public boolean isCaptureEnabled() { return false; }
        @Override public CharSequence getTitle() { return null; }
        @Override public String getFilenameHint() { return null; }
        @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT); }
    }
}
