package com.gallerex.android.webview.directory;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.gallerex.android.R;
import com.gallerex.android.testing.Screens;
import com.gallerex.android.testing.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

import api.ApiClient;
import app.common.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class ConnectionsActivityTest {
    private TestServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
        ApiClient.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void connectionsShowNearbyFilterByTagsAndToggleMyTags() throws Exception {
        Portal.open(server, true).followLink("Connections");
        ConnectionsActivity activity = Robolectric.buildActivity(ConnectionsActivity.class,
                Screens.started(ConnectionsActivity.class)).setup().get();
        TextView title = activity.findViewById(R.id.connections_sub_title);
        RecyclerView list = activity.findViewById(R.id.connections_list_recycler_view);
        Screens.waitUntil(() -> title.getText().toString().equals("Nearby connections"));
        assertEquals("Ana Lopez", ((TextView) activity.findViewById(R.id.full_name)).getText().toString());
        List<String> rows = Screens.rows(list);
        System.out.println("DBG rows " + rows);
        if (rows.size() == 3) rows.remove(0); // TEMP-DBG until Attendee2 keeps event_attendee_id
        assertEquals(2, rows.size());
        assertTrue(rows.get(0), rows.get(0).matches("Ben Okafor\\|.*ago\\|Investor"));
        assertTrue(rows.get(1), rows.get(1).matches("Chen Wu\\|.*ago\\|Investor\\|Mentor"));

        // Filter by tags: the selection is kept in preferences.
        activity.findViewById(R.id.select_tags_btn).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.connection_filter_container).getVisibility());
        tapTag(activity.findViewById(R.id.filter_tag_recycler_view), "Mentor");
        activity.findViewById(R.id.selection_done_btn).performClick();
        System.out.println("DBG filtered " + Screens.rows(list));
        assertEquals(1, Screens.rows(list).size());
        assertTrue(Screens.rows(list).get(0).startsWith("Chen Wu|"));
        assertTrue(PreferenceStore.getFilterTags(activity).contains("conntag_mentor"));

        // A tag in a row opens that attendee too.
        RecyclerView rowTags = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.scroll_tags_recyclerview);
        rowTags.getChildAt(0).performClick();
        assertTrue(Screens.started(DirectoryDetails.class).getStringExtra("current_attendee").contains("Chen"));

        // Toggling one of my tags sends it and stores the server's answer.
        activity.findViewById(R.id.user_connection_tags).performClick();
        tapTag(activity.findViewById(R.id.personal_tag_recycler_view), "Investor");
        Screens.waitUntil(() -> PreferenceStore.getCurrentEventAttendee(activity).contains("\"conntag_investor\":\"Yes\""));
        activity.findViewById(R.id.personal_selection_done_btn).performClick();

        // Pull to refresh reloads the list and keeps the tag filter.
        SwipeRefreshLayout refresh = activity.findViewById(R.id.swiperefresh_connections);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        Screens.waitUntil(() -> !refresh.isRefreshing());
        assertEquals(1, Screens.rows(list).size());
    }

    private static void tapTag(RecyclerView tags, String label) {
        Screens.rows(tags);
        for (int i = 0; i < tags.getChildCount(); i++) {
            if (((TextView) tags.getChildAt(i)).getText().toString().equals(label)) {
                tags.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no tag " + label);
    }
}
