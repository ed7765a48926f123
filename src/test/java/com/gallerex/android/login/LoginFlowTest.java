/*
 * Follows the login screens as a user meets them: the launcher's activity, a failed and then a
 * successful email login, the remembered session on the next start, and the single sign-on
 * screen's links and buttons. The server from ServerTest answers the login calls, and
 * PreferenceStore and RetrofitClient are checked for the stored session.
 */
package com.gallerex.android.login;

import static com.gallerex.android.testing.Screens.dialogWith;
import static com.gallerex.android.testing.Screens.started;
import static com.gallerex.android.testing.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.EditText;

import com.gallerex.android.R;
import com.gallerex.android.events.EventsActivity;
import com.gallerex.android.testing.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import api.RetrofitClient;
import app.common.PreferenceStore;

public class LoginFlowTest extends ServerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theLauncherLogsInStoresTheSessionAndOpensTheEvents() {
        // Resolving the launcher intent shows the manifest makes LoginActivity the entry point,
        // and the screen is then started from that same intent.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        assertEquals(LoginActivity.class.getName(), launcher.activityInfo.name);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class,
                main.setClassName(app, launcher.activityInfo.name)).setup().get();

        // A wrong password shows the failure and stays.
        ((EditText) activity.findViewById(R.id.login_email)).setText("ana@example.com");
        ((EditText) activity.findViewById(R.id.login_password)).setText("wrong");
        activity.findViewById(R.id.login_btn).performClick();
        // A wrong password only shows the login-failed dialog: the screen stays open and no token
        // is stored.
        waitUntil(() -> dialogWith(app.getString(R.string.login_failed)) != null);
        assertFalse(activity.isFinishing());
        assertNull(PreferenceStore.getBearerToken(app));

        ((EditText) activity.findViewById(R.id.login_password)).setText("secret1");
        activity.findViewById(R.id.login_btn).performClick();
        // The screen finishes only after the server's answer, hence the wait.
        waitUntil(activity::isFinishing);
        // The token is stored under both the bearer and plain keys and installed in
        // RetrofitClient. The email also serves as the user name, and the user id is 1.
        String token = PreferenceStore.getBearerToken(app);
        assertNotNull(token);
        assertEquals(token, PreferenceStore.getToken(app));
        assertTrue(PreferenceStore.isLoggedIn(app));
        assertEquals("ana@example.com", PreferenceStore.getUserEmail(app));
        assertEquals("ana@example.com", PreferenceStore.getUserName(app));
        assertEquals("1", PreferenceStore.getUserId(app));
        assertEquals(token, RetrofitClient.INSTANCE.getAuthToken());
        assertNotNull(started(EventsActivity.class));

        // The next start goes straight on to the events.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertNotNull(started(EventsActivity.class));
    }

    @Test
    public void theSsoScreenOffersEmailLoginTermsAndPrivacy() {
        SSOLoginActivity activity = Robolectric.buildActivity(SSOLoginActivity.class).setup().get();
        // Terms and privacy each start an activity whose data is a web page URL.
        activity.findViewById(R.id.button_terms).performClick();
        assertEquals("https://www.gallerex.co/terms-of-service", shadowOf(app).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.button_privacy).performClick();
        assertEquals("https://www.gallerex.co/privacy-policy", shadowOf(app).getNextStartedActivity().getDataString());

        // Single sign-on only shows a dialog, and idling the main looper runs the queued work
        // before the email button is clicked.
        activity.findViewById(R.id.sso_login_btn).performClick();
        assertNotNull(dialogWith("Single sign-on is not available."));
        shadowOf(Looper.getMainLooper()).idle();
        // The email button leads to the ordinary LoginActivity.
        activity.findViewById(R.id.email_login_btn).performClick();
        assertNotNull(started(LoginActivity.class));
    }
}
