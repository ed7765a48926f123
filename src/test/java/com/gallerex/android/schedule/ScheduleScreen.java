/*
 * Wraps a shown ScheduleActivity for the tests. open reaches it the way the app does: it signs in,
 * sets the native agenda flag, builds the portal and follows the portal's schedule link, then
 * builds the activity from the intent the portal started. The constructor returns only once at
 * least one day tab exists, so every later read works on loaded days. Page reads first lay the
 * pager and the day's list out at a fixed size and only then look at children. The static helpers
 * read the filter dialog's rows and a card's bookmark icon.
 */
package com.gallerex.android.schedule;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.gallerex.android.R;
import com.gallerex.android.events.EventsDataSource;
import com.gallerex.android.testing.Screens;
import com.gallerex.android.testing.TestServer;
import com.gallerex.android.webview.EventsWebViewActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.common.PreferenceStore;

/**
 * Ana, signed in on the stand-in server, opens event 1's portal with the event's native agenda on
 * and follows the portal's schedule link; the schedule screen it starts, once its days are shown.
 */
final class ScheduleScreen {
    final ScheduleActivity activity;
    final ViewPager2 pager;
    final TabLayout tabs;

    ScheduleScreen(ScheduleActivity activity) {
        this.activity = activity;
        pager = activity.findViewById(R.id.view_pager);
        tabs = activity.findViewById(R.id.tab_layout);
        // Blocks until the days have arrived. If they never do, waitUntil fails after its timeout.
        Screens.waitUntil(() -> tabs.getTabCount() > 0);
    }

    static ScheduleScreen open(TestServer server) {
        Application app = RuntimeEnvironment.getApplication();
        server.signIn(app, "ana@example.com");
        // Only the id and name are filled in. The portal gets the event as JSON in the
        // current_event extra.
        EventsDataSource.Event2 event = new EventsDataSource.Event2("1", "Spring Summit", null, null,
                null, null, null, null, null, null, null, null, null);
        PreferenceStore.setNativeAgendaScreen(app, true);
        EventsWebViewActivity portal = Robolectric.buildActivity(EventsWebViewActivity.class,
                new Intent(app, EventsWebViewActivity.class).putExtra("current_event", new Gson().toJson(event)))
                .setup().get();
        // Hands the link to the portal's WebView client as a tap would. The URL is built on the
        // server's address, which has no trailing slash.
        Screens.follow(portal.findViewById(R.id.webview), server.url() + "/events/1/schedule-items");
        return again(Screens.started(ScheduleActivity.class));
    }

    /** Another schedule screen, started as the portal started the first one: a later fetch. */
    static ScheduleScreen again(Intent intent) {
        // Each call builds a new activity from the same intent, so it loads the schedule afresh.
        return new ScheduleScreen(Robolectric.buildActivity(ScheduleActivity.class, intent).setup().get());
    }

    List<String> tabTexts() {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) texts.add(String.valueOf(tabs.getTabAt(i).getText()));
        return texts;
    }

    /** The cards of the day shown, laid out first. */
    RecyclerView page() {
        Screens.layOut(pager);
        // Child 0 of a ViewPager2 is its inner RecyclerView, and the holder for the current item
        // is that day's own card list. If the page isn't bound yet the holder is null and this
        // throws, which waitUntil treats as "not yet".
        RecyclerView page = (RecyclerView) ((RecyclerView) pager.getChildAt(0))
                .findViewHolderForAdapterPosition(pager.getCurrentItem()).itemView;
        Screens.layOut(page);
        return page;
    }

    /** The texts shown on each card of the day shown, joined by "|". */
    List<String> cards() {
        return Screens.rows(page());
    }

    /** The titles of the cards of the day shown. */
    List<String> titles() {
        RecyclerView page = page();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < page.getChildCount(); i++) {
            titles.add(((TextView) page.getChildAt(i).findViewById(R.id.agenda_title)).getText().toString());
        }
        return titles;
    }

    View card(int i) {
        // i counts laid-out children in screen order, not adapter positions.
        return page().getChildAt(i);
    }

    /** Waits until the day shown has these titles. */
    void waitForTitles(List<String> titles) {
        Screens.waitUntil(() -> titles.equals(titles()));
    }

    DialogFragment openFilter() {
        activity.findViewById(R.id.filter_button).performClick();
        // The dialog arrives through a fragment transaction run on the main looper, so it is
        // polled for by its tag.
        Screens.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("FilterFragment") != null);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("FilterFragment");
    }

    /** The filter's tag rows. */
    static List<CheckBox> tags(DialogFragment filter) {
        RecyclerView list = filter.requireView().findViewById(R.id.recycler_view);
        Screens.layOut(list);
        List<CheckBox> rows = new ArrayList<>();
        // Every row is expected to be a CheckBox itself; a row of any other type fails the cast.
        for (int i = 0; i < list.getChildCount(); i++) rows.add((CheckBox) list.getChildAt(i));
        return rows;
    }

    static CheckBox tag(DialogFragment filter, String text) {
        for (CheckBox row : tags(filter)) if (row.getText().toString().equals(text)) return row;
        // An unknown label fails the test at once instead of returning null.
        throw new AssertionError("no tag " + text);
    }

    static boolean bookmarked(View card) {
        ImageView bookmark = card.findViewById(R.id.bookmark);
        // Compares the resource the icon's drawable was created from, as Robolectric records it,
        // with the filled icon. Any other drawable counts as not bookmarked.
        return shadowOf(bookmark.getDrawable()).getCreatedFromResId() == R.drawable.ic_bookmark_filled;
    }

    /** Lets list diffs that change nothing visible finish too. */
    static void settle() {
        // Runs five rounds of idling followed by a 40 ms sleep, about 200 ms in all. This gives
        // work finished off the main thread time to post back. The final idle runs whatever
        // arrived during the last sleep.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
