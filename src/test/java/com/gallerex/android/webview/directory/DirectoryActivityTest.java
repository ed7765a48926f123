package com.gallerex.android.webview.directory;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.gallerex.android.R;
import com.gallerex.android.api.model.events.EventTheme;
import com.gallerex.android.testing.Screens;
import com.gallerex.android.testing.ServerTest;
import com.google.android.material.switchmaterial.SwitchMaterial;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;


public class DirectoryActivityTest extends ServerTest {
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void listSearchesSortsFiltersAndOpensDetails() throws Exception {
        Portal.open(server, true).followLink("Attendees");
        DirectoryActivity activity = Screens.build(DirectoryActivity.class, Screens.started(DirectoryActivity.class));
        RecyclerView list = activity.findViewById(R.id.attendee_recycler_view);
        Toolbar toolbar = activity.findViewById(R.id.default_toolbar);
        Screens.waitUntil(() -> list.getAdapter() != null && toolbar.getMenu().size() == 3);
        assertEquals(asList("Ivers, Dana", "Lopez, Ana", "Okafor, Ben", "Wu, Chen"), Screens.rows(list));
        // Chen has no photo: his row shows his initials on the event's colour.
        ImageView chen = list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.attendee_profile);
        Screens.waitUntil(() -> Screens.colourAt(chen, chen.getWidth() / 2, chen.getHeight() / 6) == EventTheme.INSTANCE.getPrimaryColor());

        // Search by name as you type; no match shows the label.
        shadowOf(activity).clickMenuItem(R.id.action_search);
        SearchView search = activity.findViewById(R.id.search_view);
        TextView noResults = activity.findViewById(R.id.label_no_results);
        search.setQuery("oka", false);
        Screens.waitUntil(() -> Screens.rows(list).equals(asList("Okafor, Ben")));
        search.setQuery("zzz", false);
        Screens.waitUntil(() -> list.getAdapter().getItemCount() == 0 && noResults.getVisibility() == View.VISIBLE);
        search.setQuery("", false);
        Screens.waitUntil(() -> list.getAdapter().getItemCount() == 4 && noResults.getVisibility() == View.GONE);
        activity.onBackPressed();

        // The drawer's switches filter the list when it closes; the menu is rebuilt, not piled up.
        DrawerLayout drawer = activity.findViewById(R.id.filter_drawer);
        RecyclerView filters = activity.findViewById(R.id.filter_recyclerview);
        shadowOf(activity).clickMenuItem(R.id.action_filter);
        drawer.openDrawer(GravityCompat.END, false);
        valueSwitch(filters, "Company", "Contoso").setChecked(true);
        drawer.closeDrawer(GravityCompat.END, false);
        Screens.waitUntil(() -> toolbar.getMenu().size() == 3);
        assertEquals(asList("Okafor, Ben"), Screens.rows(list));

        // Clear all lists each group once, all switched off.
        drawer.openDrawer(GravityCompat.END, false);
        activity.findViewById(R.id.clearAll).performClick();
        assertEquals(asList("Company", "President's Club", "Chairman's Circle"), groups(filters));
        assertTrue(!valueSwitch(filters, "Company", "Contoso").isChecked());
        drawer.closeDrawer(GravityCompat.END, false);
        assertEquals(4, Screens.rows(list).size());

        // Sort dialog: first name.
        shadowOf(activity).clickMenuItem(R.id.action_sort);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals(asList("Ana Lopez", "Ben Okafor", "Chen Wu", "Dana Ivers"), Screens.rows(list));

        // Switching "Yes" off in one group keeps "Yes" of another.
        drawer.openDrawer(GravityCompat.END, false);
        valueSwitch(filters, "President's Club", "Yes").setChecked(true);
        valueSwitch(filters, "Chairman's Circle", "Yes").setChecked(true);
        valueSwitch(filters, "President's Club", "Yes").setChecked(false);
        drawer.closeDrawer(GravityCompat.END, false);
        assertEquals(asList("Wu, Chen"), Screens.rows(list));

        // A row opens the attendee's details.
        Screens.tap(list, 0);
        Intent details = Screens.started(DirectoryDetails.class);
        assertTrue(details.getStringExtra("current_attendee").contains("\"first_name\":\"Chen\""));
        activity.onBackPressed();
    }

    @Test
    public void userProfileLinkOpensThatAttendeeStraightAway() {
        Portal.open(server, true).open("paperlessevents://userProfile/103/1");
        DirectoryActivity activity = Screens.build(DirectoryActivity.class, Screens.started(DirectoryActivity.class));
        Intent details = Screens.started(DirectoryDetails.class);
        assertEquals("Chen Wu", details.getStringExtra("current_fullname"));
        assertEquals(103, details.getIntExtra("current_directory_attendee", 0));
        assertTrue(activity.isFinishing());
    }

    private static java.util.List<String> groups(RecyclerView filters) {
        java.util.List<String> names = new java.util.ArrayList<>();
        Screens.rows(filters);
        for (int i = 0; i < filters.getAdapter().getItemCount(); i++) {
            names.add(((TextView) filters.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.filterName))
                    .getText().toString());
        }
        return names;
    }

    private static SwitchMaterial valueSwitch(RecyclerView filters, String group, String value) {
        int g = groups(filters).indexOf(group);
        RecyclerView values = filters.findViewHolderForAdapterPosition(g).itemView.findViewById(R.id.filtervalues_recyclerview);
        for (int i = 0; i < values.getChildCount(); i++) {
            View row = values.getChildAt(i);
            if (((TextView) row.findViewById(R.id.filterValues)).getText().toString().equals(value)) {
                return row.findViewById(R.id.switch1);
            }
        }
        throw new AssertionError("no " + value + " in " + group);
    }
}
