/*
 * Walks the events search end to end. A signed-in user's events list loads from the server. The
 * manifest's default_searchable meta-data and an ACTION_SEARCH intent are both checked to reach
 * SearchActivity. A query then shows one matching event, tapping it starts the download screen for
 * that event, and a query with no match empties the results.
 */
package com.gallerex.android.ui;

import static com.gallerex.android.testing.Screens.rows;
import static com.gallerex.android.testing.Screens.started;
import static com.gallerex.android.testing.Screens.tap;
import static com.gallerex.android.testing.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallerex.android.R;
import com.gallerex.android.download.DownloadsActivity;
import com.gallerex.android.events.EventsActivity;
import com.gallerex.android.events.EventsDataSource;
import com.gallerex.android.login.LoginActivity;
import com.gallerex.android.testing.ServerTest;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


public class SearchFlowTest extends ServerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theEventsSearchFindsStoredEventsAndOpensTheDownload() throws Exception {
        server.signIn(app, "ben@example.com");
        Robolectric.buildActivity(LoginActivity.class).setup();
        EventsActivity events = Robolectric.buildActivity(EventsActivity.class, started(EventsActivity.class)).setup().get();
        RecyclerView eventList = events.findViewById(R.id.events_recycler_view);
        // Waits for both of this user's events to show before searching.
        waitUntil(() -> rows(eventList).size() == 2);

        // The events screen's search goes to SearchActivity, which the search intent reaches.
        ActivityInfo info = app.getPackageManager().getActivityInfo(events.getComponentName(), PackageManager.GET_META_DATA);
        String searchable = info.metaData.getString("android.app.default_searchable");
        // The meta-data value is appended to the package name as is, so for the assert to pass it
        // must carry its own leading separator.
        ComponentName search = new ComponentName(app, app.getPackageName() + searchable);
        assertEquals(SearchActivity.class.getName(), search.getClassName());
        Intent query = new Intent(Intent.ACTION_SEARCH).setPackage(app.getPackageName()).putExtra(SearchManager.QUERY, "Aut");
        // resolveActivity goes through the manifest's intent filters, so this checks that
        // SearchActivity accepts ACTION_SEARCH, not just that the meta-data names it.
        assertEquals(search.getClassName(), app.getPackageManager().resolveActivity(query, 0).activityInfo.name);

        // The query intent is given the explicit component before the screen is built from it.
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, query.setComponent(search)).setup().get();
        RecyclerView results = activity.findViewById(R.id.search_results);
        waitUntil(() -> rows(results).size() == 1);
        // "Aut" matches exactly one event, whose row texts begin with its name.
        assertTrue(rows(results).get(0).startsWith("Autumn Forum|"));

        tap(results, 0);
        Intent download = started(DownloadsActivity.class);
        // The tapped result starts the download with download_type 1 and the event as JSON; the 0
        // is only the default for a missing extra.
        assertEquals(1, download.getIntExtra("download_type", 0));
        assertEquals("2", new Gson().fromJson(download.getStringExtra("current_event"), EventsDataSource.Event2.class).getEventId());

        // A query that matches nothing empties the list.
        ((SearchView) activity.findViewById(R.id.search_view)).setQuery("zzz", false);
        waitUntil(() -> rows(results).isEmpty());
    }
}
