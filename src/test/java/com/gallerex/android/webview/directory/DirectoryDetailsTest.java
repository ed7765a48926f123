/*
 * Robolectric tests for the attendee details screen. The screen is reached by opening the portal,
 * following a user-profile link and letting DirectoryActivity hand the linked attendee on to
 * DirectoryDetails. The tests check the header, the label|value rows and the intents those rows
 * start, along with rotation and up navigation. The second test edits the attendee JSON inside the
 * details intent, to see how the screen copes without a job title, last name or photo.
 */
package com.gallerex.android.webview.directory;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallerex.android.R;
import com.gallerex.android.api.model.events.EventTheme;
import com.gallerex.android.testing.Screens;
import com.gallerex.android.testing.ServerTest;
import com.gallerex.android.webview.EventsWebViewActivity;
import com.amulyakhare.textdrawable.TextDrawable;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;


public class DirectoryDetailsTest extends ServerTest {
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void detailsShowTheAttendeeAndStartMailDialAndLinks() {
        Portal.open(server, true).open("paperlessevents://userProfile/103/1");
        // Building the directory screen runs the link through to DirectoryDetails, whose starting
        // intent is then set up as a controller that can be recreated.
        Screens.build(DirectoryActivity.class, Screens.started(DirectoryActivity.class));
        ActivityController<DirectoryDetails> controller = Screens.setUp(DirectoryDetails.class, Screens.started(DirectoryDetails.class));
        DirectoryDetails activity = controller.get();

        // Chen has no photo: his initials on the event's colour.
        ImageView avatar = activity.findViewById(R.id.attendee_detail_profile);
        Screens.waitUntil(() -> Screens.colourAt(avatar, avatar.getWidth() / 2, avatar.getHeight() / 6) == EventTheme.INSTANCE.getPrimaryColor());
        assertEquals("Chen Wu", ((TextView) activity.findViewById(R.id.full_name)).getText().toString());
        assertEquals("Chen Wu", ((CollapsingToolbarLayout) activity.findViewById(R.id.collapsing_toolbar)).getTitle().toString());
        // The subtitle joins the job title and the company with a comma.
        assertEquals("Designer, Fabrikam", ((TextView) activity.findViewById(R.id.job_title)).getText().toString());
        RecyclerView rows = activity.findViewById(R.id.attendee_details_recycler_view);
        List<String> texts = Screens.rows(rows);
        // Each row reads as label|value, and a field holding several values is joined with
        // newlines.
        assertEquals(asList("Job Title|Designer", "Company|Fabrikam", "Email|chen@example.com",
                "Phone|+351 210 000 003", "Bio|Draws interfaces. Portfolio",
                "Distinctions|President's Club\nChairman's Circle"), texts);

        // Rows are tapped at positions looked up from their text, so the taps follow the rows if
        // their order changes.
        Screens.tap(rows, texts.indexOf("Email|chen@example.com"));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:chen@example.com", mail.getDataString());
        Screens.tap(rows, texts.indexOf("Phone|+351 210 000 003"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("+351 210 000 003", dial.getData().getSchemeSpecificPart());
        // Without a mail app, tapping the address does nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Screens.tap(rows, texts.indexOf("Email|chen@example.com"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // The bio holds a clickable span, and clicking it must open the portal's about page inside
        // the app.
        TextView bio = rows.findViewHolderForAdapterPosition(texts.indexOf("Bio|Draws interfaces. Portfolio"))
                .itemView.findViewById(R.id.data_value);
        ((Spanned) bio.getText()).getSpans(0, bio.length(), ClickableSpan.class)[0].onClick(bio);
        Intent portal = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventsWebViewActivity.class.getName(), portal.getComponent().getClassName());
        // The target page is passed in the new_intent_params extra.
        assertTrue(portal.getStringExtra("new_intent_params").endsWith("/events/1/pages/about"));

        // Rotated, the screen shows the same attendee, and up still returns to the portal.
        activity = controller.recreate().get();
        assertEquals("Chen Wu", ((TextView) activity.findViewById(R.id.full_name)).getText().toString());
        assertEquals(texts, Screens.rows(activity.findViewById(R.id.attendee_details_recycler_view)));
        // Opened for one attendee from a link, up returns to the portal.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventsWebViewActivity.class.getName(), up.getComponent().getClassName());
        // CLEAR_TOP together with SINGLE_TOP returns to the existing portal instead of stacking a
        // new one.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, up.getFlags());
    }

    @Test
    public void anAttendeeWithoutJobTitleLastNameOrPhotoShowsTheRest() {
        Portal.open(server, true).open("paperlessevents://userProfile/103/1");
        Screens.build(DirectoryActivity.class, Screens.started(DirectoryActivity.class));
        Intent intent = Screens.started(DirectoryDetails.class);
        // The attendee JSON is edited in place, giving a variant without changing the server's
        // data.
        JsonObject chen = JsonParser.parseString(intent.getStringExtra("current_attendee")).getAsJsonObject();
        chen.getAsJsonObject("allFieldsMap").addProperty("job_title", "");
        chen.remove("last_name");
        chen.addProperty("user_avatar_url", "");
        DirectoryDetails activity = Screens.build(DirectoryDetails.class, intent.putExtra("current_attendee", chen.toString()));

        TextView jobTitle = activity.findViewById(R.id.job_title);
        assertEquals(View.VISIBLE, jobTitle.getVisibility());
        // With the title blank, the subtitle shows the company alone, with no leading comma.
        assertEquals("Fabrikam", jobTitle.getText().toString());
        ImageView avatar = activity.findViewById(R.id.attendee_detail_profile);
        // An empty avatar URL gives a drawable of initials instead of a loaded image.
        Screens.waitUntil(() -> avatar.getDrawable() instanceof TextDrawable);
    }
}
