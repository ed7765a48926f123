/*
 * Drives the profile screen end to end against the test server. It opens the portal, taps the
 * drawer's My Profile row and checks the rows loaded from the server. It then runs the header
 * image download and edits the job title through a recycled row view. The save is checked three
 * ways: by the toast, by the locally stored attendee, and by the directory JSON fetched fresh from
 * the server with the stored bearer token.
 */
package com.gallerex.android.webview.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.gallerex.android.R;
import com.gallerex.android.service.DownloadService;
import com.gallerex.android.testing.Screens;
import com.gallerex.android.testing.ServerTest;
import com.gallerex.android.webview.profile.ProfileActivity;
import com.gallerex.android.webview.profile.ProfileAdapter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import api.ApiClient;
import app.common.AppFlags;
import app.common.FileUtils;
import app.common.PreferenceStore;

public class ProfileActivityTest extends ServerTest {
    @Before
    public void setUpFlags() {
        AppFlags.notificationsEnabled = true; // the drawer lists "My Profile" with notifications on
    }

    @Test
    public void ownProfileEditsAreSavedOnTheServerAndTheHeaderIsDownloaded() throws Exception {
        Portal portal = Portal.open(server, true);
        RecyclerView drawer = portal.activity.findViewById(R.id.nav_recyclerview);
        List<String> items = Screens.rows(drawer);
        // Every row whose text ends with My Profile is tapped, because the loop does not stop at
        // the first match.
        for (int i = 0; i < items.size(); i++) if (items.get(i).endsWith("My Profile")) Screens.tap(drawer, i);
        ProfileActivity activity = Screens.build(ProfileActivity.class, Screens.started(ProfileActivity.class));
        RecyclerView rows = activity.findViewById(R.id.profile_recycler_view);
        List<String> texts = Screens.rows(rows);
        // Rows are read as label|value text, and passing the whole list as the message shows every
        // row when either expected row is missing.
        assertTrue(texts.toString(), texts.contains("First Name|Ana") && texts.contains("Job Title|Product Manager"));

        // The header image is fetched by DownloadService to where the header row looks for it.
        Application app = RuntimeEnvironment.getApplication();
        String header = server.url() + "/events/1/assets/ana-header.png";
        Intent download;
        // The app may start other services first, so queued start intents are taken in order until
        // the one for the header URL. If none matches, getNextStartedService returns null and the
        // loop fails with a NullPointerException.
        do {
            download = shadowOf(app).getNextStartedService();
        } while (!header.equals(download.getStringExtra("current_download_url")));
        // Robolectric does not run started services by itself, so the download is driven here by
        // hand: create, then one start command.
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        // The expected path comes from the same FileUtils helpers, with the same "1" argument,
        // that the header row uses to find the file.
        File file = new File(FileUtils.getLocalDirectory(app, header, "1"), FileUtils.buildFileName(header, "1"));
        Screens.waitUntil(file::exists);

        // An edit stays in its own row, also after its view is bound to another row.
        int jobTitle = texts.indexOf("Job Title|Product Manager");
        Screens.rows(rows);
        RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(jobTitle);
        ProfileAdapter adapter = (ProfileAdapter) rows.getAdapter();
        // Binding the same holder to First Name and then back to Job Title imitates recycling. An
        // edit that leaked into the wrong row would break the First Name assertion below.
        adapter.onBindViewHolder(holder, texts.indexOf("First Name|Ana"));
        adapter.onBindViewHolder(holder, jobTitle);
        ((EditText) holder.itemView.findViewById(R.id.profile_value)).setText("Chief Product Officer");
        assertEquals("Ana", adapter.getItems().get(texts.indexOf("First Name|Ana")).getValue());

        shadowOf(activity).clickMenuItem(R.id.action_save_profile);
        Screens.waitUntil(() -> "Profile updated successfully.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(PreferenceStore.getCurrentEventAttendee(app).contains("Chief Product Officer"));
        // The server is asked directly, not the app's state, so this only passes if the edit
        // really reached it.
        String directory = ApiClient.create(PreferenceStore.getBearerToken(app))
                .getDirectory(server.url() + "/events/1/directories/1/json").execute().body().string();
        assertTrue(directory.contains("\"job_title\":\"Chief Product Officer\""));
    }
}
