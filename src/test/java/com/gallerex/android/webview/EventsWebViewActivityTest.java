/*
 * Robolectric tests that drive the events portal activity end to end against a test server. Each
 * test opens the portal through PortalScreen, which signs in, downloads the event and launches it.
 * The tests then hand it links as its WebView client would, tap its drawer and dialogs, and check
 * which screen was started next or what the WebView loaded. Custom schemes start native screens,
 * web links go to the in-app or system browser with or without the auth token, and media files go
 * to viewers. Results from the camera, scanner and file chooser arrive through receiveResult and
 * reach the page as a javascript: URL once the page finishes loading again.
 */
package com.gallerex.android.webview;

import static com.gallerex.android.testing.Screens.rows;
import static com.gallerex.android.testing.Screens.started;
import static com.gallerex.android.testing.Screens.waitUntil;
import static com.gallerex.android.webview.PortalScreen.choose;
import static com.gallerex.android.webview.PortalScreen.message;
import static com.gallerex.android.webview.PortalScreen.yes;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.Browser;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebChromeClient;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallerex.android.R;
import com.gallerex.android.api.model.events.EventTheme;
import com.gallerex.android.api.model.notifications.Notification;
import com.gallerex.android.download.DownloadsActivity;
import com.gallerex.android.events.EventsActivity;
import com.gallerex.android.login.LoginActivity;
import com.gallerex.android.testing.Screens;
import com.gallerex.android.testing.ServerTest;
import com.gallerex.android.webview.directory.ConnectionsActivity;
import com.gallerex.android.webview.directory.DirectoryActivity;
import com.gallerex.android.webview.notification.NotificationActivity;
import com.gallerex.android.webview.pdf.PDFActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.common.PreferenceStore;
import fonts.IconTypefaces;

/**
 * The server field comes from ServerTest, and every test opens its own portal from it rather than
 * sharing one.
 */
public class EventsWebViewActivityTest extends ServerTest {
    @Test
    public void opensTheDownloadedSiteThemedAndAsksBeforeLeaving() {
        // The portal loads the downloaded index.html as a file URL from the app's files directory,
        // not from the server. It also applies the event's theme, which is checked through the
        // colour held by the EventTheme singleton.
        PortalScreen portal = PortalScreen.open(server);
        assertEquals(portal.filesUrl("index.html"), shadowOf(portal.webView).getLastLoadedUrl());
        assertEquals(Color.parseColor("#1e3a5f"), EventTheme.INSTANCE.getNavBarBackgroundColor());

        // Back does not leave at once: it shows a confirmation dialog, and its negative button
        // keeps the activity running.
        portal.activity.onBackPressed();
        assertEquals("Leave this event?", message());
        PortalScreen.press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(portal.activity.isFinishing());
        // A second back press shows the dialog again; confirming it starts the events list and
        // finishes the portal.
        portal.activity.onBackPressed();
        yes();
        started(EventsActivity.class);
        assertTrue(portal.activity.isFinishing());
    }

    /**
     * Native graphics are needed so the typeface and hasGlyph checks below reflect real font data.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void drawerListsTheNavigationAndOpensItsLinks() throws Exception {
        PortalScreen portal = PortalScreen.open(server);
        RecyclerView drawer = portal.activity.findViewById(R.id.nav_recyclerview);
        // rows flattens each drawer row into its texts joined by '|'. The first three are the user
        // and event header, a section heading, and the Home item with its icon glyph.
        List<String> rows = rows(drawer);
        assertEquals(asList("Ana Lopez|Spring Summit", "Event", "\uf015|Home"), rows.subList(0, 3));
        // The last row is the version footer, built from the installed package's versionName, so
        // the expected text is read from the package manager instead of being written out.
        String version = portal.app.getPackageManager().getPackageInfo(portal.app.getPackageName(), 0).versionName;
        assertEquals("Version " + version, rows.get(rows.size() - 1));
        // Index 2 is the Home row seen above. Its icon view must use the solid icon typeface, and
        // that font must really contain the glyph, or no icon would be drawn.
        TextView homeIcon = drawer.getChildAt(2).findViewById(R.id.nav_item_font_awesome);
        assertEquals(IconTypefaces.getSolid(portal.app), homeIcon.getTypeface());
        assertTrue(homeIcon.getPaint().hasGlyph("\uf015"));

        // About, then its Back link; About again, then Home: both show the event page.
        View about = drawer.getChildAt(rows.indexOf(rows.stream().filter(r -> r.endsWith("|About")).findFirst().get()));
        // Tapping the drawer row loads the about page as a file URL inside the downloaded site.
        about.performClick();
        assertEquals(portal.filesUrl("events/1/pages/about.html"), shadowOf(portal.webView).getLastLoadedUrl());
        // open returns the client's override answer; the page's Back link brings the portal back
        // to index.html.
        assertTrue(portal.open(Screens.link("events/1/pages/about.html", "Back")));
        assertEquals(portal.filesUrl("index.html"), shadowOf(portal.webView).getLastLoadedUrl());
        about.performClick();
        // After About is loaded again, Home in the drawer also returns to index.html.
        drawer.getChildAt(2).performClick();
        assertEquals(portal.filesUrl("index.html"), shadowOf(portal.webView).getLastLoadedUrl());
    }

    @Test
    public void pageLinksAreRoutedToTheirScreens() throws Exception {
        // The token is read only after open, because signing in during open is what stores it.
        PortalScreen portal = PortalScreen.open(server);
        String token = PreferenceStore.getToken(portal.app);

        // A PDF link, whether a page link or a server URL, opens the PDF viewer with a path to a
        // local file. That file must already exist on disk when the viewer starts.
        portal.open(Screens.indexLink("Event Guide"));
        assertTrue(new File(started(PDFActivity.class).getStringExtra("pdf_path")).exists());
        portal.open(server.url() + "/events/1/assets/guide.pdf");
        assertTrue(new File(started(PDFActivity.class).getStringExtra("pdf_path")).exists());
        portal.open(Screens.indexLink("Connections"));
        started(ConnectionsActivity.class);
        // A userProfile link carries the attendee id 102, which reaches the directory screen as an
        // int extra. The directory URL points at the local directory page with an api_auth_token
        // parameter that has no value.
        assertTrue(portal.open("paperlessevents://userProfile/102/speakers/1"));
        Intent profile = started(DirectoryActivity.class);
        assertEquals(102, profile.getIntExtra("current_directory_attendee", 0));
        assertEquals(portal.filesUrl("events/1/directories/1?api_auth_token"), profile.getStringExtra("directory_url"));

        // Web pages: the in-app browser with the token (goto links: local pages there), or the system browser.
        assertTrue(portal.open("https://www.example.org/page"));
        // External https links get api_auth_token and eid appended; startsWith is used because the
        // eid value is not checked.
        assertTrue(started(ExternalLinkWebViewActivity.class).getStringExtra("external_url")
                .startsWith("https://www.example.org/page?api_auth_token=" + token + "&eid="));
        // A goto link maps its path onto the downloaded files but still opens in the in-app
        // browser, with the token appended to the file URL.
        assertTrue(portal.open("paperlessevents://goto/events/1/pages/about"));
        assertTrue(started(ExternalLinkWebViewActivity.class).getStringExtra("external_url")
                .startsWith(portal.filesUrl("events/1/pages/about?api_auth_token=" + token)));
        // The openinsafarissl scheme is turned into https and handed to the system browser. The
        // bearer token goes along as an Authorization header in the browser extras.
        portal.open("openinsafarissl://www.example.org/news");
        // The looper is idled first so that a start posted to the main thread has run before the
        // next started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent browser = shadowOf(portal.app).getNextStartedActivity();
        assertEquals("https://www.example.org/news", browser.getDataString());
        assertEquals("Bearer " + PreferenceStore.getBearerToken(portal.app),
                browser.getBundleExtra(Browser.EXTRA_HEADERS).getString("Authorization"));
        // A dialer is registered so the dial intent for the tel link resolves.
        portal.install(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+351910000001")), "com.example.dialer");
        portal.open("tel:+351910000001");
        assertEquals(Intent.ACTION_DIAL, shadowOf(portal.app).getNextStartedActivity().getAction());

        // Media: gifs in the image viewer, videos in the player, other images to the device's pictures.
        portal.open(portal.filesUrl("events/1/assets/logo.gif"));
        // Gifs open in the image viewer, with the file URL passed unchanged as image_url.
        assertEquals(portal.filesUrl("events/1/assets/logo.gif"), started(ImageWebViewActivity.class).getStringExtra("image_url"));
        portal.open(portal.filesUrl("events/1/assets/intro.mp4"));
        // The video screen is built from the started intent to check that its VideoView received
        // the same file URI.
        VideoViewActivity video = Screens.build(VideoViewActivity.class, started(VideoViewActivity.class));
        assertEquals(portal.filesUrl("events/1/assets/intro.mp4"), shadowOf(video.videoView).getVideoURIString());
        portal.open(portal.filesUrl("events/1/assets/logo.png"));
        // Other images start PhotoRollActivity, which writes the file into the media store. The
        // shadow resolver maps the image URI with id 1, the one the save is expected to get, to an
        // in-memory stream so the written bytes can be compared.
        Intent photoRoll = started(PhotoRollActivity.class);
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        shadowOf(portal.app.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), saved);
        // The save completes asynchronously, so the test waits for the toast before comparing
        // bytes.
        Screens.build(PhotoRollActivity.class, photoRoll);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Saved to your pictures.", ShadowToast.getTextOfLatestToast());
        // The media store copy must equal the local file named by photo_roll_url byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(photoRoll.getStringExtra("photo_roll_url")).toPath()), saved.toByteArray());
    }

    @Test
    public void settingsSwitchEventRefreshResetAndLogOut() {
        PortalScreen portal = PortalScreen.open(server);
        // The refresh link starts a download of type 2 and leaves the portal open.
        assertTrue(portal.open("paperlessevents://refresh"));
        assertEquals(2, started(DownloadsActivity.class).getIntExtra("download_type", 0));
        assertFalse(portal.activity.isFinishing());

        // The settings link shows a choice list. Item 1 resets the event once confirmed, starting
        // a type 4 download and finishing the portal.
        assertTrue(portal.open("events://settings"));
        choose(1);
        assertEquals("Delete and download again all files of this event in Gallerex?", message());
        yes();
        assertEquals(4, started(DownloadsActivity.class).getIntExtra("download_type", 0));
        assertTrue(portal.activity.isFinishing());

        // Each remaining option needs a new portal, because the previous one has finished.
        portal = PortalScreen.open(server);
        portal.open("events://settings");
        // Item 0 switches event, returning to the events list.
        choose(0);
        yes();
        started(EventsActivity.class);
        assertTrue(portal.activity.isFinishing());

        portal = PortalScreen.open(server);
        portal.open("events://settings");
        // Item 2 logs out: the bearer token is cleared and the login screen starts.
        choose(2);
        yes();
        started(LoginActivity.class);
        assertNull(PreferenceStore.getBearerToken(portal.app));
    }

    @Test
    public void badgeCountsUnreadNotificationsAndTheListShowsThem() {
        PortalScreen portal = PortalScreen.open(server);
        // The unread count is fetched in the background and stored as a string badge in
        // preferences. The test waits for "3" before reading the drawer, whose Notifications row
        // shows the count as a third text.
        waitUntil(() -> "3".equals(PreferenceStore.getNotificationBadge(portal.app)));
        assertTrue(rows(portal.activity.findViewById(R.id.nav_recyclerview)).contains("\uf0f3|Notifications|3"));

        // The link opens the list and is not loaded as a page.
        String shown = shadowOf(portal.webView).getLastLoadedUrl();
        // open returning true means the client handled the link itself, so the last loaded URL is
        // unchanged.
        assertTrue(portal.open("paperlessevents://notifications"));
        assertEquals(shown, shadowOf(portal.webView).getLastLoadedUrl());
        // The list fills asynchronously from the server; item 2 is the third notification in the
        // order the server returns them.
        ListView list = Screens.build(NotificationActivity.class, started(NotificationActivity.class))
                .findViewById(R.id.notification_list);
        waitUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals("Ben wants to connect with you.", ((Notification) list.getAdapter().getItem(2)).getMessage());
    }

    @Test
    public void cameraLinkAndFileInputHandTheFileToThePage() throws Exception {
        PortalScreen portal = PortalScreen.open(server);
        // Camera permission is granted up front so the camera flow runs without a permission
        // prompt.
        shadowOf(portal.app).grantPermissions(Manifest.permission.CAMERA);

        // Camera link: Take Photo; the camera app writes the file; the page gets it on return.
        assertTrue(portal.open("paperlessevents://camera?allowVideo=yes"));
        // Choosing item 0 starts NewCameraActivity, which is built here so its own capture request
        // can be inspected.
        choose(0);
        NewCameraActivity camera = Screens.build(NewCameraActivity.class, started(NewCameraActivity.class));
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The target file is created in the app's Pictures folder before the capture intent goes
        // out. The test acts as the camera app by writing three bytes to it, and it expects
        // exactly one file there.
        File photo = camera.getExternalFilesDir("Pictures").listFiles()[0];
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // An OK result finishes the camera screen.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        assertTrue(camera.isFinishing());
        // The pending photo only reaches the page after the portal resumes and its page finishes
        // loading. The one-second idle lets the delayed script run.
        portal.controller.pause().resume();
        shadowOf(portal.webView).getWebViewClient().onPageFinished(portal.webView, portal.filesUrl("index.html"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The page receives the parameter name and the file URI through processURLParamsForNative,
        // each wrapped in backticks.
        assertEquals("javascript:processURLParamsForNative(`photo`,`" + Uri.fromFile(photo) + "`);",
                shadowOf(portal.webView).getLastLoadedUrl());

        // File input: a photo taken reaches the page, a cancelled chooser hands it nothing.
        portal.install(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), "com.example.camera");
        List<Uri[]> received = new ArrayList<>();
        ValueCallback<Uri[]> page = received::add;
        WebChromeClient chrome = shadowOf(portal.webView).getWebChromeClient();
        // The chooser is shown twice. The OK result hands the page an array with a content URI;
        // the cancelled one calls back with null, which the WebView needs before the input can
        // open again.
        for (int result : new int[]{Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            // onShowFileChooser must return true, meaning the activity took over the callback.
            assertTrue(chrome.onShowFileChooser(portal.webView, page, new Params()));
            shadowOf(portal.activity).receiveResult(shadowOf(portal.activity).getNextStartedActivityForResult().intent, result, null);
        }
        assertEquals("content", received.get(0)[0].getScheme());
        assertNull(received.get(1));
    }

    @Test
    public void scannedLinkOpensAsExternalLink() {
        PortalScreen portal = PortalScreen.open(server);
        // The scanner app, another app's screen that answers the scan intent.
        ComponentName scanner = new ComponentName("com.google.zxing.client.android", "com.google.zxing.client.android.CaptureActivity");
        IntentFilter filter = new IntentFilter("com.google.zxing.client.android.SCAN");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(portal.app.getPackageManager()).addActivityIfNotPresent(scanner);
        shadowOf(portal.app.getPackageManager()).addIntentFilterForActivity(scanner, filter);
        // The scan request goes out with IntentIntegrator's request code, and the registered
        // component resolves it.
        assertTrue(portal.open("events://scan"));
        ShadowActivity.IntentForResult scan = shadowOf(portal.activity).getNextStartedActivityForResult();
        assertEquals(IntentIntegrator.REQUEST_CODE, scan.requestCode);
        assertNotNull(portal.app.getPackageManager().resolveActivity(scan.intent, 0));
        // A scanned URL on the server's host opens in the in-app browser with the token. The bare
        // vip parameter comes back as "vip=" because the query is rebuilt with the token appended.
        shadowOf(portal.activity).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", server.url() + "/checkin?booth=7&vip"));
        String external = started(ExternalLinkWebViewActivity.class).getStringExtra("external_url");
        assertTrue(external, external.startsWith(server.url() + "/checkin?booth=7&vip=&api_auth_token="));

        // Another host's link opens in the browser, without the user's token.
        portal.open("events://scan");
        shadowOf(portal.activity).receiveResult(shadowOf(portal.activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "https://www.example.org/stand?booth=7"));
        // The browser gets a plain ACTION_VIEW of the unchanged URL.
        Intent browser = shadowOf(portal.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.org/stand?booth=7", browser.getDataString());

        // Scanned text that is not a link shows a toast and opens nothing.
        portal.open("events://scan");
        shadowOf(portal.activity).receiveResult(shadowOf(portal.activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "BOOTH-7"));
        assertEquals("Not A Valid QR code", ShadowToast.getTextOfLatestToast());

        // A contact card with a web address in it: no app opens it, and the portal says so.
        shadowOf(portal.app).checkActivities(true);
        portal.open("events://scan");
        shadowOf(portal.activity).receiveResult(shadowOf(portal.activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "BEGIN:VCARD\nFN:Iris Quay\nURL:https://ferries.example.org\nEND:VCARD"));
        assertEquals("No app is installed to open this link.", ShadowToast.getTextOfLatestToast());
        assertFalse(portal.activity.isFinishing());
    }

    @Test
    public void viewersKeepFilePagesToTheirFilesAndTheInAppBrowserWorks() throws Exception {
        PortalScreen portal = PortalScreen.open(server);
        // Universal access from file URLs stays off in the portal, the gif viewer and the in-app
        // browser, so a file page cannot read beyond file URLs.
        assertFalse(portal.webView.getSettings().getAllowUniversalAccessFromFileURLs());
        portal.open(portal.filesUrl("events/1/assets/logo.gif"));
        WebView gif = Screens.build(ImageWebViewActivity.class, started(ImageWebViewActivity.class)).findViewById(R.id.image_webview);
        assertFalse(gif.getSettings().getAllowUniversalAccessFromFileURLs());

        // The in-app browser loads the event's pages; a mail link on a device without a mail app leaves it open.
        portal.open("paperlessevents://goto/events/1/pages/about");
        // The in-app browser is built from the goto intent, and its own client is then driven with
        // Screens.follow.
        ExternalLinkWebViewActivity browser = Screens.build(ExternalLinkWebViewActivity.class, started(ExternalLinkWebViewActivity.class));
        WebView page = browser.findViewById(R.id.external_webview);
        assertFalse(page.getSettings().getAllowUniversalAccessFromFileURLs());
        // Inside the in-app browser a goto link loads the local page in place. The path gains a
        // leading slash, so the expected URL is filesUrl("/events/...") and has "//" after the
        // files directory.
        assertTrue(Screens.follow(page, "paperlessevents://goto/events/1/pages/about.html"));
        assertEquals(portal.filesUrl("/events/1/pages/about.html"), shadowOf(page).getLastLoadedUrl());
        // With activity checks on, the mail link has no handler, yet following it still returns
        // true and the browser stays open.
        shadowOf(portal.app).checkActivities(true);
        assertTrue(Screens.follow(page, "mailto:info@example.org"));
        assertFalse(browser.isFinishing());
    }

    @Test
    public void eventWithoutItsIndexGoesBackToTheEventsList() {
        // portalStart gives the launch intent without building the portal, so the downloaded index
        // can be deleted first.
        Intent start = Screens.portalStart(server);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // delete() returning true also proves the download put index.html at the root of the files
        // directory.
        assertTrue(new File(app.getFilesDir(), "index.html").delete());
        // Without the index, the portal starts the events list and finishes itself.
        EventsWebViewActivity portal = Screens.build(EventsWebViewActivity.class, start);
        started(EventsActivity.class);
        assertTrue(portal.isFinishing());
    }

    @Test
    public void menuLinkWithoutLabelShowsItsSubtitleAndOpens() {
        Intent start = Screens.portalStart(server);
        Application app = RuntimeEnvironment.getApplication();
        // The navigation menu is stored as JSON in preferences. The second link of the first
        // section loses its label before the portal reads the menu.
        JsonArray menu = JsonParser.parseString(PreferenceStore.getCurrentNavigationJson(app)).getAsJsonArray();
        menu.get(0).getAsJsonObject().getAsJsonArray("links").get(1).getAsJsonObject().remove("label"); // About
        PreferenceStore.setCurrentNavigationJson(app, menu.toString());
        EventsWebViewActivity portal = Screens.build(EventsWebViewActivity.class, start);
        RecyclerView drawer = portal.findViewById(R.id.nav_recyclerview);
        // Waiting for the badge row lets the drawer reach its final contents before the tap.
        waitUntil(() -> rows(drawer).contains("\uf0f3|Notifications|3"));
        // With no label, the row shows the link's subtitle next to its icon glyph, and tapping it
        // still loads the page.
        Screens.tap(drawer, rows(drawer).indexOf("\uf05a|About"));
        assertEquals("file://" + app.getFilesDir().getAbsolutePath() + "/events/1/pages/about.html",
                shadowOf((WebView) portal.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** What the WebView passes for a page's file input. */
    private static class Params extends WebChromeClient.FileChooserParams {
        /**
         * Only the mode, accept types and createIntent carry values: one image, no capture flag,
         * and a GET_CONTENT intent the activity can build its chooser from.
         */
        @Override public int getMode() { return MODE_OPEN; }
        @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
        @Override public boolean isCaptureEnabled() { return false; }
        @Override public CharSequence getTitle() { return null; }
        @Override public String getFilenameHint() { return null; }
        @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT); }
    }
}
