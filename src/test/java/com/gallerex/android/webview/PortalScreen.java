/*
 * Test helper that brings the portal activity up through Screens and keeps the activity, its
 * controller and its main WebView for the tests, along with link following and file URL building.
 * The dialog helpers are static because they act on the latest dialog shown anywhere. Each click
 * is followed by idling the main looper, so effects such as a started activity are visible to the
 * next assertion.
 */
package com.gallerex.android.webview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.gallerex.android.R;
import com.gallerex.android.testing.Screens;
import com.gallerex.android.testing.TestServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The portal as the app reaches it: Ana signs in, the events list opens event 1's download, and
 * the download screen starts the portal. Plus what the tests do on its dialogs and pages.
 */
final class PortalScreen {
    /**
     * This is the Robolectric application shared by every activity in the test; it holds the files
     * directory and the package manager the helpers use.
     */
    final Application app = RuntimeEnvironment.getApplication();
    final ActivityController<EventsWebViewActivity> controller;
    final EventsWebViewActivity activity;
    final WebView webView;

    private PortalScreen(ActivityController<EventsWebViewActivity> controller) {
        this.controller = controller;
        activity = controller.get();
        // The WebView is looked up once and reused while later links load into it.
        webView = activity.findViewById(R.id.webview);
    }

    static PortalScreen open(TestServer server) {
        return new PortalScreen(Screens.setUp(EventsWebViewActivity.class, Screens.portalStart(server)));
    }

    /** A link of the page, as the WebView hands it to the portal's client. */
    boolean open(String url) {
        // Returns the client's override answer, true when the portal handled the link itself.
        return Screens.follow(webView, url);
    }

    String filesUrl(String path) {
        return "file://" + app.getFilesDir().getAbsolutePath() + "/" + path;
    }

    /** Installs an app that handles this intent. */
    void install(Intent intent, String packageName) {
        // A package and activity name are all the shadow package manager needs to report the
        // intent as handled.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    static AlertDialog dialog() {
        // The cast assumes the latest dialog is an androidx AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    static void choose(int item) {
        ListView list = dialog().getListView();
        // Passing the index as both position and id fires the dialog's list listener as a real tap
        // would.
        list.performItemClick(list, item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void press(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void yes() {
        press(DialogInterface.BUTTON_POSITIVE);
    }
}
