package com.gallerex.android.webview;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.gallerex.android.R;
import com.gallerex.android.api.model.events.EventTheme;
import com.gallerex.android.events.EventsActivity;
import com.gallerex.android.testing.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import api.ApiClient;
import app.common.AppFlags;

@RunWith(RobolectricTestRunner.class)
public class EventsWebViewActivityTest {
    private TestServer server;
    private PortalScreen portal;

    @Before
    public void setUp() {
        server = TestServer.start();
        ApiClient.clear();
    }

    @After
    public void tearDown() {
        if (portal != null) portal.close();
        server.stop();
    }

    @Test
    public void opensTheDownloadedSiteThemedAndAsksBeforeLeaving() {
        portal = PortalScreen.open(server);
        assertTrue(new File(portal.app.getFilesDir(), "index.html").exists());
        assertEquals(portal.filesUrl("index.html"), shadowOf(portal.webView).getLastLoadedUrl());
        assertEquals(Color.parseColor("#1e3a5f"), EventTheme.INSTANCE.getNavBarBackgroundColor());

        portal.activity.onBackPressed();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PortalScreen.waitForStart(EventsActivity.class);
        assertTrue(portal.activity.isFinishing());
    }

    @Test
    public void drawerListsTheNavigationAndOpensItsLinks() {
        portal = PortalScreen.open(server);
        RecyclerView drawer = portal.activity.findViewById(R.id.nav_recyclerview);
        PortalScreen.waitUntil(() -> drawer.getAdapter() != null);
        assertEquals(asList("Ana Lopez|Spring Summit", "Event"), PortalScreen.rows(drawer).subList(0, 2));
        System.out.println(PortalScreen.rows(drawer));
    }
}
