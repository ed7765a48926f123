/*
 * Exercises the events list screen against the server ServerTest provides: listing and filtering
 * the user's events, opening one into the download screen, adding an event by code, a forced
 * password reset, logout and an expired session. open signs a user in, stores a short user name
 * and starts LoginActivity as the launcher would. It then builds EventsActivity from the intent
 * LoginActivity started and waits until the list shows the expected number of rows. count reads
 * the events table through the content provider; loading the screen fills that table and logout
 * empties it.
 */
package com.gallerex.android.events;

import static com.gallerex.android.testing.Screens.dialogWith;
import static com.gallerex.android.testing.Screens.rows;
import static com.gallerex.android.testing.Screens.started;
import static com.gallerex.android.testing.Screens.tap;
import static com.gallerex.android.testing.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.gallerex.android.R;
import com.gallerex.android.download.DownloadsActivity;
import com.gallerex.android.login.LoginActivity;
import com.gallerex.android.provider.EventWriter;
import com.gallerex.android.provider.PaperlessContract;
import com.gallerex.android.testing.ServerTest;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.common.PreferenceStore;

public class EventsFlowTest extends ServerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private EventsActivity open(String email, int events) {
        server.signIn(app, email);
        // The stored name is the email's first three characters, which the toolbar then uses in
        // its welcome.
        PreferenceStore.setUserName(app, email.substring(0, 3));
        // The app's start: the launcher goes on to the events with a stored session.
        Robolectric.buildActivity(LoginActivity.class).setup();
        // started returns the intent LoginActivity fired for EventsActivity, so this screen opens
        // exactly as in the launcher flow.
        EventsActivity activity = Robolectric.buildActivity(EventsActivity.class, started(EventsActivity.class)).setup().get();
        // Rows load asynchronously, so waiting for the expected count keeps each test from
        // asserting on an empty list.
        waitUntil(() -> rows(list(activity)).size() == events);
        return activity;
    }

    private int count() {
        try (Cursor cursor = app.getContentResolver().query(PaperlessContract.EventColumns.CONTENT_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    private static RecyclerView list(EventsActivity activity) {
        return activity.findViewById(R.id.events_recycler_view);
    }

    @Test
    public void theListShowsTheServersEventsFiltersAndOpensTheDownload() {
        // This user has two events on the server, and both are also written to the provider's
        // events table.
        EventsActivity activity = open("ben@example.com", 2);
        assertEquals("Welcome ben", ((Toolbar) activity.findViewById(R.id.default_toolbar)).getTitle());
        assertEquals("ben@example.com", ((TextView) activity.findViewById(R.id.user)).getText().toString());
        assertEquals(2, count());

        ((TextInputLayout) activity.findViewById(R.id.searchInput)).getEditText().setText("FORUM");
        waitUntil(() -> rows(list(activity)).size() == 1);
        assertTrue(rows(list(activity)).get(0).startsWith("Autumn Forum|"));
        assertTrue(rows(list(activity)).get(0).endsWith("|Porto"));

        // Tapping the only filtered row opens DownloadsActivity with download_type 1 for event 2,
        // the event left after filtering.
        tap(list(activity), 0);
        Intent download = started(DownloadsActivity.class);
        assertEquals(1, download.getIntExtra("download_type", 0));
        assertEquals("2", new Gson().fromJson(download.getStringExtra("current_event"), EventsDataSource.Event2.class).getEventId());

        // Refresh fetches the events again.
        EventWriter.deleteAll(app);
        // The table was emptied first, so the two rows can only come back through the refresh
        // button.
        activity.findViewById(R.id.refresh_btn).performClick();
        waitUntil(() -> count() == 2);
    }

    @Test
    public void anEventCodeAddsTheEvent() {
        EventsActivity activity = open("ana@example.com", 1);
        // Clicking the no-results label brings up the dialog titled with the events code title.
        activity.findViewById(R.id.label_no_results).performClick();
        AlertDialog dialog = (AlertDialog) dialogWith(app.getString(R.string.events_code_dialog_title));
        // The field is found by walking the dialog's view tree rather than by id.
        editText(dialog.getWindow().getDecorView()).setText("AUTUMN");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A valid code adds the second event, taking the list from one row to two.
        waitUntil(() -> rows(list(activity)).size() == 2);
    }

    /**
     * Depth-first search that returns the first EditText in child order, or null when the tree has
     * none.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aForcedPasswordResetChecksBothFieldsAndShowsTheAnswer() {
        // This user must reset the password, so the reset dialog appears once the events load.
        EventsActivity activity = open("cleo@example.com", 1);
        Dialog dialog = dialogWith(app.getString(R.string.password_reset_title));
        assertNotNull(dialog);
        EditText password = dialog.findViewById(R.id.password);
        EditText confirm = dialog.findViewById(R.id.confirm_password);

        // With both fields empty, each gets the minimum-length error.
        dialog.findViewById(R.id.button_reset_password).performClick();
        assertEquals("Password must be at least 6 characters", password.getError().toString());
        assertEquals("Password must be at least 6 characters", confirm.getError().toString());

        // Seven characters pass the length check but differ, so only the mismatch toast shows and
        // the dialog stays open.
        password.setText("secret9");
        confirm.setText("secret8");
        dialog.findViewById(R.id.button_reset_password).performClick();
        assertEquals("The passwords do not match.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // Matching passwords go to the server, and the dialog closes only after the answer, hence
        // the wait.
        confirm.setText("secret9");
        dialog.findViewById(R.id.button_reset_password).performClick();
        waitUntil(() -> !dialog.isShowing());
        assertEquals(app.getString(R.string.password_reset_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logOutConfirmsClearsTheSessionAndReturnsToLogin() {
        EventsActivity activity = open("ana@example.com", 1);
        // Logout asks first. Confirming starts LoginActivity with FLAG_ACTIVITY_CLEAR_TASK,
        // finishes this screen, clears the token and the logged-in flag, and empties the events
        // table.
        activity.findViewById(R.id.logout_btn).performClick();
        AlertDialog confirm = (AlertDialog) dialogWith(app.getString(R.string.logout_alert_title));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent login = started(LoginActivity.class);
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(activity.isFinishing());
        assertNull(PreferenceStore.getBearerToken(app));
        assertTrue(!PreferenceStore.isLoggedIn(app));
        // The table empties asynchronously, so that is awaited.
        waitUntil(() -> count() == 0);
    }

    @Test
    public void anInvalidSessionShowsSessionExpiredAndLogsOut() {
        server.signIn(app, "ana@example.com");
        // Replaces the stored token with one the server refuses, so the events call comes back
        // 401.
        PreferenceStore.setBearerToken(app, "expired");
        Robolectric.buildActivity(LoginActivity.class).setup();
        EventsActivity activity = Robolectric.buildActivity(EventsActivity.class, started(EventsActivity.class)).setup().get();
        // The events call is refused as well: 401 goes to onLoginFailed.
        waitUntil(() -> dialogWith("Your session has expired. Please log in again.") != null
                && dialogWith(app.getString(R.string.login_failed)) != null);
        // Confirming the session-expired dialog returns to LoginActivity, finishes this screen and
        // clears the token.
        AlertDialog expired = (AlertDialog) dialogWith("Your session has expired. Please log in again.");
        expired.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotNull(started(LoginActivity.class));
        assertTrue(activity.isFinishing());
        assertNull(PreferenceStore.getBearerToken(app));
        // Runs pending main-looper work so nothing queued by the dialogs is left for the next
        // test.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
