/*
 * Robolectric tests of MyApp start-up. The first test checks that onCreate deletes cached files
 * under PaperlessOfficial only once a current event id and an attendee id are stored. The second
 * sends two broadcasts on the TrustKit report action and checks that both end up in the Gallerex
 * log tag.
 */
package com.gallerex.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;

import app.common.PreferenceStore;
import reporting.Report;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsAndCleansTheCacheOnlyWithAStoredEventAndAttendee() throws IOException {
        // Robolectric has already run MyApp.onCreate for the manifest's Application.
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        // The cache folder is placed in Robolectric's external storage directory, so the test
        // files sit where the app cleans.
        File cache = new File(Environment.getExternalStorageDirectory(), "PaperlessOfficial");
        File otherEvent = touch(new File(cache, "events/3/directories/1/directory.json"));
        File ownEntry = touch(new File(cache, "events/12/directories/5/attendee/7"));
        File otherAttendee = touch(new File(cache, "events/12/directories/5/attendee/8"));

        // No stored event: nothing is cleaned.
        app.onCreate();
        assertTrue(otherEvent.exists() && ownEntry.exists());

        // With event 12 and attendee 7 stored, the second onCreate must remove the other event's
        // file and attendee 7's own entry, while attendee 8 under the same event stays.
        PreferenceStore.setCurrentEventId(app, "12");
        PreferenceStore.setEventAttendeeId(app, "7");
        app.onCreate();
        assertFalse(otherEvent.exists());
        assertFalse(ownEntry.exists());
        assertTrue(otherAttendee.exists());
    }

    @Test
    public void reportReceiverLogsItsOwnReportsAndTrustKitsAlike() {
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        String action = "com.datatheorem.android.trustkit.reporting.BackgroundReporter:REPORT_VALIDATION_EVENT";
        // sendBroadcastSync delivers to the registered receivers before it returns, so the log can
        // be read right after.
        broadcasts.sendBroadcastSync(new Intent(action).putExtra("Report", new Report("pin mismatch", Report.Severity.ERROR)));
        // TrustKit sends its own Serializable report class, which once failed the cast to Report.
        broadcasts.sendBroadcastSync(new Intent(action).putExtra("Report", "pinning failed for api2.gallerex.co"));
        String logged = ShadowLog.getLogsForTag("Gallerex").toString();
        // A Report must appear as its message and severity joined by " | ", and a plain string
        // extra as its own text; the assertion message prints the whole log on failure.
        assertTrue(logged, logged.contains("pin mismatch | ERROR") && logged.contains("pinning failed for api2.gallerex.co"));
    }

    /**
     * Creates an empty file and its parent folders; a file that already exists is left as it is.
     */
    private static File touch(File file) throws IOException {
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }
}
