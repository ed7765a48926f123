/*
 * Drives the schedule screen against a fresh in-process server for each test and checks what it
 * shows. The screen is reached through the portal's schedule link by ScheduleScreen.open, then
 * checked for its day tabs and card texts, for bookmarks that persist on the server, for the
 * calendar insert intent, for the tag filter dialog and search box, and for an answer with no
 * tags. setUp starts a server before each test and tearDown stops whichever server the field holds
 * at the end. That matters for the last test, which replaces the server. Expected card strings
 * list only visible texts, joined by "|".
 */
package com.gallerex.android.schedule;

import static com.gallerex.android.schedule.ScheduleScreen.bookmarked;
import static com.gallerex.android.schedule.ScheduleScreen.settle;
import static com.gallerex.android.schedule.ScheduleScreen.tag;
import static com.gallerex.android.schedule.ScheduleScreen.tags;
import static com.gallerex.android.testing.Screens.waitUntil;
import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.gallerex.android.R;
import com.gallerex.android.testing.TestServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class ScheduleActivityTest {
    private TestServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void browsesTheScheduleByDay() {
        ScheduleScreen s = ScheduleScreen.open(server);
        // Tabs come one per day, and the pager opens on the first of them. The progress bar is
        // gone once the days are shown.
        assertEquals(asList("Tue, May 14", "Wed, May 15"), s.tabTexts());
        assertEquals(0, s.pager.getCurrentItem());
        assertEquals(View.GONE, s.activity.findViewById(R.id.progress_bar).getVisibility());
        // Each string is one card's visible TextViews in tree order. Views that are gone or
        // invisible add nothing, which is why the second day's last card has only four parts.
        assertEquals(asList(
                "9:00 AM - 10:00 AM|Opening Keynote|Welcome and the year ahead.|Main Hall|Keynote|Keynote Speakers:|Grace Hopper|Admiral|Join",
                "11:00 AM - 12:30 PM|Hands-on Sensors|Build a beacon in an hour.|Room B|Workshop|Speakers:|Alan Kay|Researcher|Materials"),
                s.cards());
        // Only the first card of the day carries an image.
        assertEquals(View.VISIBLE, s.card(0).findViewById(R.id.agenda_image).getVisibility());
        assertEquals(View.GONE, s.card(1).findViewById(R.id.agenda_image).getVisibility());

        // Passing false skips the smooth scroll, so the new page is current at once for the reads
        // below.
        s.pager.setCurrentItem(1, false);
        assertEquals(asList(
                "10:00 AM - 11:00 AM|Design Review|Critique session.|Main Hall|Room B|Workshop|Panel:|Grace Hopper|Admiral|Alan Kay|Researcher|Vote",
                "6:00 PM - 8:00 PM|Closing Drinks|See you next year.|RSVP"),
                s.cards());
    }

    @Test
    public void bookmarksAnItemAndRemovesTheBookmark() {
        ScheduleScreen s = ScheduleScreen.open(server);
        Intent start = s.activity.getIntent();
        assertFalse(bookmarked(s.card(0)));
        // The click has to reach the server before the icon flips, so the change is polled on the
        // main looper rather than read straight away.
        s.card(0).findViewById(R.id.bookmark).performClick();
        waitUntil(() -> bookmarked(s.card(0)));

        // The server keeps it: a later fetch shows it.
        waitUntil(() -> bookmarked(ScheduleScreen.again(start).card(0)));
        // This screen is built only after the bookmark landed. Its second card stays unbookmarked,
        // which shows the toggle touched only the first item. The removal is then checked the same
        // way on a newer fetch.
        ScheduleScreen later = ScheduleScreen.again(start);
        assertFalse(bookmarked(later.card(1)));
        later.card(0).findViewById(R.id.bookmark).performClick();
        waitUntil(() -> !bookmarked(later.card(0)));
        waitUntil(() -> !bookmarked(ScheduleScreen.again(start).card(0)));
    }

    @Test
    public void addsAnItemToTheCalendar() {
        ScheduleScreen s = ScheduleScreen.open(server);
        s.card(0).findViewById(R.id.calendar).performClick();
        // getNextStartedActivity hands over the intent the click started, or null if none was
        // started.
        Intent insert = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, insert.getData());
        // The two expected times are 3,600,000 ms apart, one hour, matching the card's one-hour
        // slot. The 0 is only the default for a missing extra.
        assertEquals(1715677200000L, insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(1715680800000L, insert.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        assertEquals("Opening Keynote", insert.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("Welcome and the year ahead.", insert.getStringExtra(CalendarContract.Events.DESCRIPTION));
        assertEquals("Main Hall", insert.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
        // A default of -1 makes a missing extra fail rather than pass as some availability value.
        assertEquals(CalendarContract.Events.AVAILABILITY_FREE,
                insert.getIntExtra(CalendarContract.Events.AVAILABILITY, -1));

        // An item without the calendar link has no button.
        s.pager.setCurrentItem(1, false);
        // INVISIBLE, not GONE, so the button still keeps its space on the card.
        assertEquals(View.INVISIBLE, s.card(0).findViewById(R.id.calendar).getVisibility());
    }

    @Test
    public void filtersByTagsAndBookmarksThenClearsAll() {
        ScheduleScreen s = ScheduleScreen.open(server);
        DialogFragment filter = s.openFilter();
        // Bookmarked comes first, ahead of the schedule's own tags.
        assertEquals(asList("Bookmarked", "Keynote", "Workshop"), texts(filter));

        // A day keeping only its first item shows just that one; a day with none goes.
        tag(filter, "Keynote").performClick();
        s.waitForTitles(singletonList("Opening Keynote"));
        // The second day has no Keynote item, so its tab goes.
        assertEquals(singletonList("Tue, May 14"), s.tabTexts());
        filter.requireView().findViewById(R.id.close_button).performClick();

        // A bookmark toggled while a tag is checked keeps the filter.
        s.card(0).findViewById(R.id.bookmark).performClick();
        waitUntil(() -> bookmarked(s.card(0)));
        // The titles don't change, so there is nothing to wait for. settle gives any pending diff
        // time to land, and the asserts then show the filter was not widened.
        settle();
        assertEquals(singletonList("Opening Keynote"), s.titles());
        assertEquals(singletonList("Tue, May 14"), s.tabTexts());

        // An item both tagged and bookmarked is listed once.
        DialogFragment again = s.openFilter();
        tag(again, "Bookmarked").performClick();
        // tag() lays the list out afresh on each poll, so the row's state is read from the rebound
        // list.
        waitUntil(() -> tag(again, "Bookmarked").isChecked());
        settle();
        // Both Keynote and Bookmarked select the same item, and it shows once, not twice.
        assertEquals(singletonList("Opening Keynote"), s.titles());

        again.requireView().findViewById(R.id.clear_all).performClick();
        // Clear all brings the second day back. The first day is then selected explicitly before
        // its titles are read.
        waitUntil(() -> s.tabTexts().size() == 2);
        s.pager.setCurrentItem(0, false);
        s.waitForTitles(asList("Opening Keynote", "Hands-on Sensors"));
        // Every tag row, Bookmarked included, ends up unchecked.
        for (CheckBox row : tags(again)) assertFalse(row.isChecked());
    }

    @Test
    public void searchesByNameOrDescriptionAndBlankShowsTheFilteredListAgain() {
        ScheduleScreen s = ScheduleScreen.open(server);
        EditText search = s.activity.findViewById(R.id.search_box);
        // Lower-case "critique" matches the second day's "Critique session." description, leaving
        // only that day's tab.
        search.setText("critique");
        waitUntil(() -> s.tabTexts().equals(singletonList("Wed, May 15")));
        assertEquals(asList("Design Review", "Closing Drinks"), s.titles());
        // An empty box brings both days back.
        search.setText("");
        waitUntil(() -> s.tabTexts().size() == 2);

        DialogFragment filter = s.openFilter();
        tag(filter, "Workshop").performClick();
        // Dismissing the dialog keeps the Workshop tag checked.
        filter.dismiss();
        s.pager.setCurrentItem(0, false);
        s.waitForTitles(singletonList("Hands-on Sensors"));
        // Upper-case "SENSORS" still matches "Hands-on Sensors", so matching ignores case. The
        // search also works on top of the tag filter.
        search.setText("SENSORS");
        waitUntil(() -> s.tabTexts().equals(singletonList("Tue, May 14")));
        // A box holding only a space counts as blank, so both days return. The Workshop filter
        // still applies, so the second day shows only its Workshop item.
        search.setText(" ");
        waitUntil(() -> s.tabTexts().size() == 2);
        s.pager.setCurrentItem(1, false);
        s.waitForTitles(singletonList("Design Review"));
    }

    @Test
    public void answerWithoutTagsStillShowsAndOpensAtTheNearestDay() throws Exception {
        // The server from setUp is stopped, and a new one is started from an edited copy of the
        // seed.
        server.stop();
        File seedFile = new File("stubs/server/seed.json");
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile.toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // Edits the first event's schedule: its tags are removed, its first day becomes yesterday
        // and its second day becomes today.
        JsonObject schedule = seed.getAsJsonArray("events").get(0).getAsJsonObject().getAsJsonObject("schedule");
        schedule.remove("tags");
        JsonArray days = schedule.getAsJsonArray("days");
        days.get(0).getAsJsonObject().addProperty("scheduled_date", LocalDate.now().minusDays(1).toString());
        days.get(1).getAsJsonObject().addProperty("scheduled_date", LocalDate.now().toString());
        File copy = File.createTempFile("seed", ".json");
        Files.write(copy.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        // The property is set only around this one start and cleared in finally, so servers
        // started later in the run don't see it.
        System.setProperty("gallerex.seed", copy.getPath());
        try {
            server = TestServer.start();
        } finally {
            System.clearProperty("gallerex.seed");
        }

        ScheduleScreen s = ScheduleScreen.open(server);
        // The pager moves to today's day, index 1, by itself. This is polled because it happens
        // after the fetch.
        waitUntil(() -> s.pager.getCurrentItem() == 1);
        assertEquals(asList("Design Review", "Closing Drinks"), s.titles());
        // With no tags in the answer, the filter offers only Bookmarked.
        assertEquals(singletonList("Bookmarked"), texts(s.openFilter()));
    }

    /**
     * Collects the labels of the filter's tag rows in list order.
     */
    private static java.util.List<String> texts(DialogFragment filter) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (CheckBox row : tags(filter)) texts.add(row.getText().toString());
        return texts;
    }
}
