package com.gallerex.android.webview.directory;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallerex.android.R;
import com.gallerex.android.api.model.events.EventTheme;
import com.gallerex.android.testing.Screens;
import com.gallerex.android.testing.ServerTest;
import com.gallerex.android.webview.EventsWebViewActivity;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;


public class DirectoryDetailsTest extends ServerTest {
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void detailsShowTheAttendeeAndStartMailDialAndLinks() {
        Portal.open(server, true).open("paperlessevents://userProfile/103/1");
        Screens.build(DirectoryActivity.class, Screens.started(DirectoryActivity.class));
        DirectoryDetails activity = Screens.build(DirectoryDetails.class, Screens.started(DirectoryDetails.class));

        // Chen has no photo: his initials on the event's colour.
        ImageView avatar = activity.findViewById(R.id.attendee_detail_profile);
        Screens.waitUntil(() -> Screens.colourAt(avatar, avatar.getWidth() / 2, avatar.getHeight() / 6) == EventTheme.INSTANCE.getPrimaryColor());
        assertEquals("Chen Wu", ((TextView) activity.findViewById(R.id.full_name)).getText().toString());
        assertEquals("Chen Wu", ((CollapsingToolbarLayout) activity.findViewById(R.id.collapsing_toolbar)).getTitle().toString());
        assertEquals("Designer, Fabrikam", ((TextView) activity.findViewById(R.id.job_title)).getText().toString());
        RecyclerView rows = activity.findViewById(R.id.attendee_details_recycler_view);
        List<String> texts = Screens.rows(rows);
        assertEquals(asList("Job Title|Designer", "Company|Fabrikam", "Email|chen@example.com",
                "Phone|+351 210 000 003", "Bio|Draws interfaces. Portfolio",
                "Distinctions|President's Club\nChairman's Circle"), texts);

        Screens.tap(rows, texts.indexOf("Email|chen@example.com"));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:chen@example.com", mail.getDataString());
        Screens.tap(rows, texts.indexOf("Phone|+351 210 000 003"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("+351 210 000 003", dial.getData().getSchemeSpecificPart());

        TextView bio = rows.findViewHolderForAdapterPosition(texts.indexOf("Bio|Draws interfaces. Portfolio"))
                .itemView.findViewById(R.id.data_value);
        ((Spanned) bio.getText()).getSpans(0, bio.length(), ClickableSpan.class)[0].onClick(bio);
        Intent portal = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventsWebViewActivity.class.getName(), portal.getComponent().getClassName());
        assertTrue(portal.getStringExtra("new_intent_params").endsWith("/events/1/pages/about"));

        // Opened for one attendee from a link, up returns to the portal.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventsWebViewActivity.class.getName(), up.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, up.getFlags());
    }
}
