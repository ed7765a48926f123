/*
 * Robolectric tests that drive the attendee directory screen the way a user reaches it. Each
 * screen test first opens the event portal through Portal, follows its Attendees link, and then
 * builds DirectoryActivity from the intent that link started. The helpers at the bottom read and
 * rewrite the cached directory file named by that intent. They also find filter groups and value
 * switches inside the drawer's nested RecyclerViews, so tests can change input data or toggle
 * filters without knowing adapter internals. FilterValuesAdapter keeps its selected filters in
 * static state, which the rotation test checks directly.
 */
package com.gallerex.android.webview.directory;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.gallerex.android.EventRepository;
import com.gallerex.android.R;
import com.gallerex.android.api.model.directories.Attendee;
import com.gallerex.android.api.model.events.EventTheme;
import com.gallerex.android.testing.Screens;
import com.gallerex.android.testing.ServerTest;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;


/**
 * ServerTest supplies the server field that is handed to Portal.open at the start of every screen
 * test; the last two tests build adapters directly and never touch it.
 */
public class DirectoryActivityTest extends ServerTest {
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void listSearchesSortsFiltersAndOpensDetails() throws Exception {
        // Passing true turns native attendee details on, so a row tap later starts
        // DirectoryDetails rather than the web view activity.
        Portal.open(server, true).followLink("Attendees");
        DirectoryActivity activity = Screens.build(DirectoryActivity.class, Screens.started(DirectoryActivity.class));
        RecyclerView list = activity.findViewById(R.id.attendee_recycler_view);
        Toolbar toolbar = activity.findViewById(R.id.default_toolbar);
        // The adapter is set only once the directory has loaded. Three menu items (search, filter
        // and sort, all clicked below) mark the toolbar as fully built, and the same count is
        // checked again after filtering.
        Screens.waitUntil(() -> list.getAdapter() != null && toolbar.getMenu().size() == 3);
        // The default order is by last name, and each row shows "Last, First".
        assertEquals(asList("Ivers, Dana", "Lopez, Ana", "Okafor, Ben", "Wu, Chen"), Screens.rows(list));
        // Chen has no photo: his row shows his initials on the event's colour.
        ImageView chen = list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.attendee_profile);
        // The sample point is one sixth of the way down the middle column, above the centred
        // letters, so it reads the avatar's background fill.
        Screens.waitUntil(() -> Screens.colourAt(chen, chen.getWidth() / 2, chen.getHeight() / 6) == EventTheme.INSTANCE.getPrimaryColor());

        // Search by name as you type; no match shows the label.
        shadowOf(activity).clickMenuItem(R.id.action_search);
        SearchView search = activity.findViewById(R.id.search_view);
        TextView noResults = activity.findViewById(R.id.label_no_results);
        // Passing false for submit mimics typing, so filtering has to react to text changes and
        // not to submission; "oka" matches only one surname.
        search.setQuery("oka", false);
        Screens.waitUntil(() -> Screens.rows(list).equals(asList("Okafor, Ben")));
        search.setQuery("zzz", false);
        Screens.waitUntil(() -> list.getAdapter().getItemCount() == 0 && noResults.getVisibility() == View.VISIBLE);
        search.setQuery("", false);
        // Clearing the query brings back all four rows and hides the empty label again.
        Screens.waitUntil(() -> list.getAdapter().getItemCount() == 4 && noResults.getVisibility() == View.GONE);
        // This back press closes search only; the activity stays open for the steps below.
        activity.onBackPressed();

        // The drawer's switches filter the list when it closes; the menu is rebuilt, not piled up.
        DrawerLayout drawer = activity.findViewById(R.id.filter_drawer);
        RecyclerView filters = activity.findViewById(R.id.filter_recyclerview);
        shadowOf(activity).clickMenuItem(R.id.action_filter);
        // Passing false skips the animation, so the drawer reaches its open or closed state at
        // once and the list can be checked right after.
        drawer.openDrawer(GravityCompat.END, false);
        valueSwitch(filters, "Company", "Contoso").setChecked(true);
        drawer.closeDrawer(GravityCompat.END, false);
        Screens.waitUntil(() -> toolbar.getMenu().size() == 3);
        // Only one attendee has that company, so a single row remains.
        assertEquals(asList("Okafor, Ben"), Screens.rows(list));

        // Clear all lists each group once, all switched off.
        drawer.openDrawer(GravityCompat.END, false);
        activity.findViewById(R.id.clearAll).performClick();
        // Each group appears once and in this fixed order; a group added twice during clearing
        // would show up as an extra name here.
        assertEquals(asList("Company", "President's Club", "Chairman's Circle"), groups(filters));
        assertTrue(!valueSwitch(filters, "Company", "Contoso").isChecked());
        drawer.closeDrawer(GravityCompat.END, false);
        // With every switch off, closing the drawer restores all four attendees.
        assertEquals(4, Screens.rows(list).size());

        // Sort dialog: first name.
        shadowOf(activity).clickMenuItem(R.id.action_sort);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Item 0 of the sort dialog is first-name order, which also changes the rows to "First
        // Last".
        assertEquals(asList("Ana Lopez", "Ben Okafor", "Chen Wu", "Dana Ivers"), Screens.rows(list));

        // Switching "Yes" off in one group keeps "Yes" of another.
        drawer.openDrawer(GravityCompat.END, false);
        // Both groups have a value labelled Yes. Turning one off must remove only that group's
        // selection, leaving the other group's Yes as the single active filter.
        valueSwitch(filters, "President's Club", "Yes").setChecked(true);
        valueSwitch(filters, "Chairman's Circle", "Yes").setChecked(true);
        valueSwitch(filters, "President's Club", "Yes").setChecked(false);
        drawer.closeDrawer(GravityCompat.END, false);
        // After filtering, the row is in "Last, First" form even though first-name sort was picked
        // above.
        assertEquals(asList("Wu, Chen"), Screens.rows(list));

        // A row opens the attendee's details.
        Screens.tap(list, 0);
        // The attendee is handed to the details screen as JSON text in the current_attendee extra.
        Intent details = Screens.started(DirectoryDetails.class);
        assertTrue(details.getStringExtra("current_attendee").contains("\"first_name\":\"Chen\""));
        activity.onBackPressed();
    }

    @Test
    public void rotatedListKeepsItsRowsAndASwitchStoresItsFilterOnce() throws Exception {
        Portal.open(server, true).followLink("Attendees");
        // setUp returns the controller rather than the activity, so the activity can be recreated
        // below.
        ActivityController<DirectoryActivity> screen = Screens.setUp(DirectoryActivity.class, Screens.started(DirectoryActivity.class));
        Screens.waitUntil(() -> ((RecyclerView) screen.get().findViewById(R.id.attendee_recycler_view)).getAdapter() != null);
        ((DrawerLayout) screen.get().findViewById(R.id.filter_drawer)).openDrawer(GravityCompat.END, false);
        // The drawer is never closed before the rotation, so this choice is not applied to the
        // list.
        valueSwitch(screen.get().findViewById(R.id.filter_recyclerview), "Company", "Contoso").setChecked(true);

        // Turned with the drawer open: the list is back, and Contoso switched on again is stored once.
        DirectoryActivity activity = screen.recreate().get();
        RecyclerView list = activity.findViewById(R.id.attendee_recycler_view);
        // All four rows show, because the selection made before rotation was never applied.
        Screens.waitUntil(() -> list.getAdapter() != null && Screens.rows(list).size() == 4);
        DrawerLayout drawer = activity.findViewById(R.id.filter_drawer);
        drawer.openDrawer(GravityCompat.END, false);
        valueSwitch(activity.findViewById(R.id.filter_recyclerview), "Company", "Contoso").setChecked(true);
        // The selections are static and survive recreation, so switching the same value on again
        // must not add a second entry.
        assertEquals(1, FilterValuesAdapter.getSelectedFilters().size());
        drawer.closeDrawer(GravityCompat.END, false);
        assertEquals(asList("Okafor, Ben"), Screens.rows(list));
        activity.onBackPressed();
    }

    @Test
    public void attendeesWithoutALastNameAreListedAndSearched() throws Exception {
        Portal.open(server, true).followLink("Attendees");
        // Chen (no photo) has an empty last name, Dana none at all.
        DirectoryActivity activity = Screens.build(DirectoryActivity.class, withDirectoryFile(json ->
                edit(edit(json, "\"last_name\":\"Wu\"", "\"last_name\":\"\""), "\"last_name\":\"Ivers\",", "")));
        RecyclerView list = activity.findViewById(R.id.attendee_recycler_view);
        // Both edits check that their text exists. The second one drops the field together with
        // its trailing comma, so the JSON stays valid.
        Screens.waitUntil(() -> list.getAdapter() != null && Screens.rows(list).size() == 4);
        shadowOf(activity).clickMenuItem(R.id.action_search);
        ((SearchView) activity.findViewById(R.id.search_view)).setQuery("oka", false);
        // The other attendees still match by last name, and the ones with an empty or absent last
        // name do not turn up for this query.
        Screens.waitUntil(() -> Screens.rows(list).equals(asList("Okafor, Ben")));
        activity.onBackPressed();
    }

    @Test
    public void missingOrDatalessDirectoryFileShowsAnEmptyScreen() throws Exception {
        Portal portal = Portal.open(server, true);
        portal.followLink("Attendees");
        // A lambda that returns null deletes the cached file; the same intent is then reused for
        // both passes.
        Intent intent = withDirectoryFile(json -> null);
        // Null leaves the file deleted, and the second value is a successful response that carries
        // no directory data.
        for (String file : asList(null, "{\"success\":true}")) {
            // On the second pass the deleted file is written back with the dataless content.
            if (file != null) Files.write(directoryFile(intent).toPath(), file.getBytes(UTF_8));
            // The portal's link opens nothing for such a file.
            portal.followLink("Attendees");
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            DirectoryActivity activity = Screens.build(DirectoryActivity.class, intent);
            // The progress view going away shows that loading has finished, even though no rows
            // will appear.
            Screens.waitUntil(() -> activity.findViewById(R.id.dir_progress).getVisibility() == View.GONE);
            // Search typed with no list built, then back out of search and out of the screen.
            shadowOf(activity).clickMenuItem(R.id.action_search);
            ((SearchView) activity.findViewById(R.id.search_view)).setQuery("oka", false);
            activity.onBackPressed();
            activity.onBackPressed();
            // It takes two backs: the first closes search and the second finishes the screen.
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void listRestoredAfterTheAppWasKilledShowsTheCachedDirectory() throws Exception {
        Portal.open(server, true).followLink("Attendees");
        Intent intent = Screens.started(DirectoryActivity.class);
        // A new process: only the portal sets the session.
        EventRepository.INSTANCE.setSession(null);
        // Passing a Bundle to setup hands onCreate a saved state, as when the system restores an
        // activity after its process died.
        ActivityController<DirectoryActivity> screen = Robolectric.buildActivity(DirectoryActivity.class, intent).setup(new Bundle());
        RecyclerView list = screen.get().findViewById(R.id.attendee_recycler_view);
        // With the session cleared, the rows have to come from the cached directory file.
        Screens.waitUntil(() -> list.getAdapter() != null && Screens.rows(list).size() == 4);
        Screens.tap(list, 0);
        // Tapping still starts details, so a row works without a session.
        Screens.started(DirectoryDetails.class);
        // The controller is taken through pause, stop and destroy, so no running activity is left
        // behind.
        screen.pause().stop().destroy();
    }

    @Test
    public void userProfileLinkOpensThatAttendeeStraightAway() {
        // The link carries attendee id 103, which the details intent is checked to carry below.
        Portal.open(server, true).open("paperlessevents://userProfile/103/1");
        PausedExecutorService background = new PausedExecutorService();
        // Background AsyncTasks wait on a paused executor, so the back callback is registered
        // before the directory loads and jumps to details.
        ShadowPausedAsyncTask.overrideExecutor(background);
        DirectoryActivity activity = Screens.build(DirectoryActivity.class, Screens.started(DirectoryActivity.class));
        // Chen is third in the directory: the screen goes back once, not once per other attendee.
        int[] backs = {0};
        // This callback takes over back handling: it counts each call and finishes the activity,
        // so the count shows how often the screen went back.
        activity.getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                backs[0]++;
                activity.finish();
            }
        });
        // Running the queued tasks loads the directory and opens the linked attendee.
        background.runAll();
        Intent details = Screens.started(DirectoryDetails.class);
        assertEquals("Chen Wu", details.getStringExtra("current_fullname"));
        assertEquals(103, details.getIntExtra("current_directory_attendee", 0));
        assertTrue(activity.isFinishing());
        assertEquals(1, backs[0]);
    }

    @Test
    public void rowReusedForAnUnselectedAttendeeShowsItsAvatar() {
        Gson gson = new Gson();
        Attendee picked = gson.fromJson("{\"first_name\":\"Ana\",\"last_name\":\"Lopez\"}", Attendee.class);
        picked.setSelected(true);
        DirectoryAdapter adapter = new DirectoryAdapter(new ArrayList<>(asList(picked,
                gson.fromJson("{\"first_name\":\"Ben\",\"last_name\":\"Okafor\"}", Attendee.class))));
        DirectoryAdapter.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        // Binding a selected attendee and then an unselected one into the same holder mimics
        // recycling. The second bind must show the avatar again and hide the badge left by the
        // first.
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.attendeeImage.getVisibility());
        assertEquals(View.INVISIBLE, row.attendeeBadge.getVisibility());
    }

    @Test
    public void tagSavedInAnotherLetterCaseShowsSelected() {
        Gson gson = new Gson();
        FilterTagAdapter adapter = new FilterTagAdapter();
        adapter.setTags(asList(gson.fromJson("{\"key\":\"conntag_mentor\",\"label\":\"Mentor\"}", Tag.class)));
        // The restored key differs from the loaded one only in letter case, yet the bound row must
        // still be selected.
        adapter.restoreSelectedTags(asList(gson.fromJson("{\"key\":\"Conntag_Mentor\",\"label\":\"Mentor\"}", Tag.class)));
        FilterTagAdapter.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(row, 0);
        assertTrue(row.tagButton.isSelected());
    }

    /** The Attendees link's screen, its cached directory file rewritten by edit first (null: deleted). */
    private static Intent withDirectoryFile(java.util.function.UnaryOperator<String> edit) throws Exception {
        // The file path is taken from the started intent before any activity is built, so the edit
        // is in place before DirectoryActivity reads the file.
        Intent intent = Screens.started(DirectoryActivity.class);
        File file = directoryFile(intent);
        String json = edit.apply(new String(Files.readAllBytes(file.toPath()), UTF_8));
        // The delete has to succeed; otherwise the test would run against the old file.
        if (json == null) assertTrue(file.delete());
        else Files.write(file.toPath(), json.getBytes(UTF_8));
        return intent;
    }

    private static File directoryFile(Intent intent) {
        String url = intent.getStringExtra("directory_url").split("\\?")[0];
        return new File(url.replace("file://", "").replace(".html", "") + ".txt");
    }

    private static String edit(String text, String from, String to) {
        // The assertion message names the text, so an edit that no longer matches the fixture
        // fails instead of quietly changing nothing.
        assertTrue(from, text.contains(from));
        return text.replace(from, to);
    }

    private static java.util.List<String> groups(RecyclerView filters) {
        java.util.List<String> names = new java.util.ArrayList<>();
        // The result is ignored; the call is made so that every position has a bound view holder
        // for the loop below.
        Screens.rows(filters);
        // Every group must be on screen, because a position without a holder gives null and the
        // itemView access throws.
        for (int i = 0; i < filters.getAdapter().getItemCount(); i++) {
            names.add(((TextView) filters.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.filterName))
                    .getText().toString());
        }
        return names;
    }

    private static SwitchMaterial valueSwitch(RecyclerView filters, String group, String value) {
        // An unknown group gives index -1, and the lookup below then fails instead of returning a
        // switch.
        int g = groups(filters).indexOf(group);
        RecyclerView values = filters.findViewHolderForAdapterPosition(g).itemView.findViewById(R.id.filtervalues_recyclerview);
        // Only attached children are searched, so a value scrolled out of the inner list is
        // reported as missing.
        for (int i = 0; i < values.getChildCount(); i++) {
            View row = values.getChildAt(i);
            if (((TextView) row.findViewById(R.id.filterValues)).getText().toString().equals(value)) {
                return row.findViewById(R.id.switch1);
            }
        }
        throw new AssertionError("no " + value + " in " + group);
    }
}
