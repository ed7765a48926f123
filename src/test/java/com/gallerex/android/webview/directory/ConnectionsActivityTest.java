/*
 * Robolectric tests of the connections screen reached from the portal's Connections link. They
 * cover the nearby or all title, filtering by connection tags kept in preferences, toggling the
 * user's own tags against the server, pull to refresh, and recreation. They also cover a directory
 * with sync off, a missing last name, and a missing current attendee. Each test starts from the
 * intent the portal started and may rewrite the directory's local .txt data before building the
 * screen. It then taps views through click and tag, which let the main looper run after each tap.
 */
package com.gallerex.android.webview.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.gallerex.android.R;
import com.gallerex.android.testing.Screens;
import com.gallerex.android.testing.ServerTest;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import app.common.PreferenceStore;

public class ConnectionsActivityTest extends ServerTest {
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void connectionsShowNearbyFilterByTagsAndToggleMyTags() throws Exception {
        Portal.open(server, true).followLink("Connections");
        // The screen is set up through a controller so it can be recreated later.
        ActivityController<ConnectionsActivity> controller = Screens.setUp(ConnectionsActivity.class, Screens.started(ConnectionsActivity.class));
        ConnectionsActivity activity = controller.get();
        TextView title = activity.findViewById(R.id.connections_sub_title);
        RecyclerView list = activity.findViewById(R.id.connections_list_recycler_view);
        // The title is set once the directory has loaded, and reads "Nearby connections" when sync
        // is on.
        Screens.waitUntil(() -> title.getText().toString().equals("Nearby connections"));
        assertEquals("Ana Lopez", ((TextView) activity.findViewById(R.id.full_name)).getText().toString());
        String rows = String.join("\n", Screens.rows(list));
        // The signed-in attendee is left out of the list. Each row holds a name, a relative time
        // ending in "ago" and its tags.
        assertTrue(rows, rows.matches("(?s).*Ben Okafor\\|.* ago\\|Investor\n.*Chen Wu\\|.* ago\\|Investor\\|Mentor") && !rows.contains("Ana"));

        // Filter by tags: the selection is kept in preferences.
        click(activity, R.id.select_tags_btn);
        // The tag button reveals the filter panel.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.connection_filter_container).getVisibility());
        tapTag(activity.findViewById(R.id.filter_tag_recycler_view), "Mentor");
        click(activity, R.id.selection_done_btn);
        List<String> mentors = Screens.rows(list);
        // Only attendees with the chosen tag remain, and the preference stores the tag's key, not
        // its label.
        assertTrue(mentors.toString(), mentors.get(mentors.size() - 1).startsWith("Chen Wu|") && String.join("", mentors).indexOf("Ben") < 0);
        assertTrue(PreferenceStore.getFilterTags(activity).contains("conntag_mentor"));

        // A tag in a row opens that attendee too.
        RecyclerView rowTags = list.findViewHolderForAdapterPosition(mentors.size() - 1).itemView.findViewById(R.id.scroll_tags_recyclerview);
        // Tapping a tag inside a row opens that row's attendee details, passed as a string extra.
        rowTags.getChildAt(0).performClick();
        assertTrue(Screens.started(DirectoryDetails.class).getStringExtra("current_attendee").contains("Chen"));

        // My tags from the seed are selected, and look it; toggling one sends it and stores the server's answer.
        click(activity, R.id.user_connection_tags);
        // The seed marks one own tag as selected and the other as not.
        View mentor = tag(activity.findViewById(R.id.personal_tag_recycler_view), "Mentor");
        View investor = tag(activity.findViewById(R.id.personal_tag_recycler_view), "Investor");
        assertTrue(mentor.isSelected() && !investor.isSelected());
        // Selection must also show on screen: the pixel two columns in at mid-height differs
        // between a selected and an unselected tag.
        assertNotEquals(Screens.colourAt(mentor, 2, mentor.getHeight() / 2), Screens.colourAt(investor, 2, investor.getHeight() / 2));
        // The toggle is sent to the server, and the stored attendee JSON is replaced by the
        // server's answer, where the tag reads Yes.
        investor.performClick();
        Screens.waitUntil(() -> PreferenceStore.getCurrentEventAttendee(activity).contains("\"conntag_investor\":\"Yes\""));
        click(activity, R.id.personal_selection_done_btn);

        // Pull to refresh reloads the list and keeps the tag filter.
        SwipeRefreshLayout refresh = activity.findViewById(R.id.swiperefresh_connections);
        // SwipeRefreshLayout has no getter for its listener, so the private mListener field is
        // read to start a refresh as a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        Screens.waitUntil(() -> !refresh.isRefreshing());
        // The refresh keeps the filter, so only one row remains.
        assertEquals(1, Screens.rows(list).size());

        // Rotated, the screen loads the directory again.
        ConnectionsActivity rotated = controller.recreate().get();
        TextView rotatedTitle = rotated.findViewById(R.id.connections_sub_title);
        Screens.waitUntil(() -> rotatedTitle.getText().toString().equals("Nearby connections"));

        // A tag change that the server refuses (the session expired) changes nothing.
        String mine = PreferenceStore.getCurrentEventAttendee(rotated);
        // With a refused token the toggle request fails, and after two seconds the stored attendee
        // must be unchanged.
        PreferenceStore.setToken(rotated, "expired");
        click(rotated, R.id.user_connection_tags);
        tapTag(rotated.findViewById(R.id.personal_tag_recycler_view), "Mentor");
        // Here waitUntil serves as a timed wait, running the looper until two seconds have passed.
        long until = System.currentTimeMillis() + 2000;
        Screens.waitUntil(() -> System.currentTimeMillis() > until);
        assertEquals(mine, PreferenceStore.getCurrentEventAttendee(rotated));
    }

    @Test
    public void withoutSyncEveryConnectionShowsAndTheSpinnerStops() throws Exception {
        Portal.open(server, true).followLink("Connections");
        Intent intent = Screens.started(ConnectionsActivity.class);
        // The directory's sync is off, and Ben has no last name.
        Path file = Paths.get(intent.getStringExtra("directory_url").split("\\?")[0].replace("file://", "").replace(".html", "") + ".txt");
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
        // With enable_waldo false the title reads "All connections" and every attendee shows.
        data.getAsJsonObject("data").addProperty("enable_waldo", false);
        for (JsonElement a : data.getAsJsonObject("data").getAsJsonArray("attendees")) {
            if (a.getAsJsonObject().get("first_name").getAsString().equals("Ben")) a.getAsJsonObject().remove("last_name");
        }
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        // The screen is built after the rewrite, so it reads the changed file.
        ConnectionsActivity activity = Screens.build(ConnectionsActivity.class, intent);
        TextView title = activity.findViewById(R.id.connections_sub_title);
        Screens.waitUntil(() -> title.getText().toString().equals("All connections"));
        // The refresh spinner must stop even though no sync runs.
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.swiperefresh_connections)).isRefreshing());

        // A row tapped as the filter replaces the list, before it is laid out again, does nothing;
        // Ben's row then shows no earlier row's name.
        RecyclerView list = activity.findViewById(R.id.connections_list_recycler_view);
        assertEquals(3, Screens.rows(list).size());
        click(activity, R.id.select_tags_btn);
        tapTag(activity.findViewById(R.id.filter_tag_recycler_view), "Investor");
        // This click skips the looper run that click() adds, so the row tap lands before the list
        // is laid out again.
        activity.findViewById(R.id.selection_done_btn).performClick();
        list.getChildAt(0).performClick();
        String rows = String.join("\n", Screens.rows(list));
        // With sync off the rows carry no time text, and the row without a last name shows only
        // its tag.
        assertEquals("Investor\nChen Wu|Investor|Mentor", rows);
    }

    @Test
    public void withoutMyAttendeeEveryConnectionShows() throws Exception {
        Portal.open(server, true).followLink("Connections");
        Intent intent = Screens.started(ConnectionsActivity.class);
        // The current attendee is cleared to an empty string before the screen starts.
        PreferenceStore.setCurrentEventAttendee(RuntimeEnvironment.getApplication(), "");
        // The directory's file is read later, so My tags and Clear are tapped before it is loaded.
        List<Runnable> held = new ArrayList<>();
        // Async tasks are captured instead of run, so the taps below happen before the directory
        // file is read.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ConnectionsActivity activity = Screens.build(ConnectionsActivity.class, intent);
        click(activity, R.id.user_connection_tags);
        click(activity, R.id.personal_clear_selection_btn);
        // reset restores the normal executor, and the held tasks are then run by hand in order.
        ShadowPausedAsyncTask.reset();
        held.forEach(Runnable::run);

        TextView title = activity.findViewById(R.id.connections_sub_title);
        Screens.waitUntil(() -> title.getText().toString().equals("All connections"));
        // With no own attendee none is left out, so all three rows show, and My tags still opens
        // its panel.
        assertEquals(3, Screens.rows(activity.findViewById(R.id.connections_list_recycler_view)).size());
        click(activity, R.id.user_connection_tags);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.connection_personal_container).getVisibility());
    }

    /** Bound clicks are debounced until the main looper runs again. */
    private static void click(ConnectionsActivity activity, int id) {
        activity.findViewById(id).performClick();
        // The condition is already true, so the call only lets the main looper run.
        Screens.waitUntil(() -> true);
    }

    private static void tapTag(RecyclerView tags, String label) {
        tag(tags, label).performClick();
    }

    private static View tag(RecyclerView tags, String label) {
        // rows is called for its side effect of laying out the list, so the tag views exist as
        // children.
        Screens.rows(tags);
        // Only attached children are searched, so a tag outside the laid-out views is not found
        // and fails the test.
        for (int i = 0; i < tags.getChildCount(); i++) {
            if (((TextView) tags.getChildAt(i)).getText().toString().equals(label)) return tags.getChildAt(i);
        }
        throw new AssertionError("no tag " + label);
    }
}
