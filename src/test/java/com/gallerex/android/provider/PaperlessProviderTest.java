/*
 * Checks the manifest's content provider through a plain ContentResolver, covering event and sync
 * rows and the two writers that replace whole tables. Event dates go in as year-month-day and come
 * back month/day/year when both dates are written together. A sync row's URI carries its URL in
 * encoded form. The writers work asynchronously, so waitFor idles the main looper and polls until
 * the expected rows exist. The read helpers select a row by event id or by sync URL.
 */
package com.gallerex.android.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.gallerex.android.api.model.events.EventData;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sync.SyncAsset;
import sync.SyncGroup;

/**
 * The provider declared in the manifest, reached through a ContentResolver.
 */
@RunWith(RobolectricTestRunner.class)
public class PaperlessProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void eventsAndSyncRowsGoThroughTheResolver() {
        ContentValues event = new ContentValues();
        event.put("event_id", "42");
        event.put("event_title", "Expo");
        event.put("event_start", "2024-03-05");
        event.put("event_end", "2024-03-07");
        // The returned URI ends with the event id, and both dates come back as month/day/year.
        Uri inserted = resolver.insert(PaperlessContract.EventColumns.CONTENT_URI, event);
        assertEquals("content://com.gallerex.android/events/42", inserted.toString());
        assertEquals(Arrays.asList("Expo", "03/05/2024", "03/07/2024"), readEvent("42"));

        // Dates are converted only when both are given.
        ContentValues update = new ContentValues();
        update.put("event_title", "Expo 2024");
        update.put("event_start", "2024-04-01");
        update.put("event_end", "2024-04-02");
        // An update selected by event id reports one row changed, and the dates are converted
        // again.
        assertEquals(1, resolver.update(PaperlessContract.EventColumns.CONTENT_URI, update, "event_id = ?", new String[]{"42"}));
        assertEquals(Arrays.asList("Expo 2024", "04/01/2024", "04/02/2024"), readEvent("42"));
        update = new ContentValues();
        update.put("event_start", "2024-05-01");
        // With only the start date given, it is stored as written, so it stays in year-month-day
        // form.
        resolver.update(PaperlessContract.EventColumns.CONTENT_URI, update, "event_id = ?", new String[]{"42"});
        assertEquals("2024-05-01", readEvent("42").get(1));

        ContentValues sync = new ContentValues();
        sync.put("sync_id", "https://host/a");
        sync.put("sync_url", "https://host/a");
        sync.put("updated", "2024-01-01 10:00:00");
        // The last segment of the sync row's URI is the percent-encoded sync URL.
        assertEquals("content://com.gallerex.android/sync/https%3A%2F%2Fhost%2Fa",
                resolver.insert(PaperlessContract.SyncColumns.CONTENT_URI, sync).toString());
        ContentValues touched = new ContentValues();
        touched.put("updated", "2024-02-01 10:00:00");
        // An update matched by URL counts one row and replaces the updated value.
        assertEquals(1, resolver.update(PaperlessContract.SyncColumns.CONTENT_URI, touched, "sync_url = ?", new String[]{"https://host/a"}));
        assertEquals("2024-02-01 10:00:00", readSyncUpdated("https://host/a"));

        // A single event item is not served; a null selection deletes every row and counts them.
        assertNull(resolver.query(Uri.parse("content://com.gallerex.android/events/a/5"), null, null, null, null));
        // A delete with no selection returns how many rows it removed, one in each table here.
        assertEquals(1, resolver.delete(PaperlessContract.EventColumns.CONTENT_URI, null, null));
        assertEquals(1, resolver.delete(PaperlessContract.SyncColumns.CONTENT_URI, null, null));
        assertEquals(0, count(PaperlessContract.EventColumns.CONTENT_URI));
        // Item URIs built by buildEventUri cannot be deleted; the provider throws
        // UnsupportedOperationException.
        try {
            resolver.delete(PaperlessContract.EventColumns.buildEventUri("42"), null, null);
            fail("item uris are not deletable");
        } catch (UnsupportedOperationException expected) {
        }
    }

    @Test
    public void writersReplaceTheTables() {
        // A row with id 1 that replaceAll must remove.
        ContentValues old = new ContentValues();
        old.put("event_id", "1");
        resolver.insert(PaperlessContract.EventColumns.CONTENT_URI, old);

        // Event 7 parsed from JSON as the API sends it, with the color given without a leading
        // hash.
        EventData data = new Gson().fromJson("{\"id\":7,\"name\":\"Summit\",\"start_date\":\"2024-06-10\","
                + "\"end_date\":\"2024-06-12\",\"background_hex_color\":\"FF0000\"}", EventData.class);
        EventWriter.replaceAll(RuntimeEnvironment.getApplication(), Arrays.asList(data));

        // One page with one asset, so the sync writer stores two rows.
        SyncAsset asset = new SyncAsset();
        asset.setFileName("a.png");
        asset.setUrl("https://host/a.png");
        SyncGroup group = new SyncGroup();
        group.setUrl("https://host/page.html");
        group.setUpdatedAt("2024-06-01 08:00:00");
        group.setAssets(new ArrayList<>(Arrays.asList(asset)));
        SyncWriter.replaceAll(RuntimeEnvironment.getApplication(), Arrays.asList(group));

        // The events table must end with event 7 alone, so the earlier row is gone.
        waitFor(PaperlessContract.EventColumns.CONTENT_URI, 1, "7");
        waitFor(PaperlessContract.SyncColumns.CONTENT_URI, 2, null);
        assertEquals(Arrays.asList("Summit", "06/10/2024", "06/12/2024"), readEvent("7"));
        try (Cursor c = resolver.query(PaperlessContract.EventColumns.CONTENT_URI, new String[]{"background_hex_color"}, null, null, null)) {
            c.moveToFirst();
            // The writer prefixes the stored color with #.
            assertEquals("#FF0000", c.getString(0));
        }
        assertEquals("2024-06-01 08:00:00", readSyncUpdated("https://host/page.html"));
        // The asset's row exists but has no updated value; only the page's row has one.
        assertNull(readSyncUpdated("https://host/a.png"));

        // deleteAll is checked at once, without waitFor.
        EventWriter.deleteAll(RuntimeEnvironment.getApplication());
        assertEquals(0, count(PaperlessContract.EventColumns.CONTENT_URI));
    }

    /** The writers delete on AsyncQueryHandler's worker and insert back on the main looper. */
    private void waitFor(Uri uri, int rows, String eventId) {
        // Up to 500 passes of about 10 ms each, roughly five seconds, before failing; each pass
        // first runs the queued main-looper work, where the inserts land.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The count alone could match while the old row remains, so for events the new id must
            // also be readable.
            if (count(uri) == rows && (eventId == null || readEvent(eventId) != null)) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("rows never written to " + uri);
    }

    private int count(Uri uri) {
        try (Cursor c = resolver.query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }

    private List<String> readEvent(String eventId) {
        try (Cursor c = resolver.query(PaperlessContract.EventColumns.CONTENT_URI,
                new String[]{"event_title", "event_start", "event_end"}, "event_id = ?", new String[]{eventId}, null)) {
            // Returns null when no row has that id, which waitFor relies on.
            if (!c.moveToFirst()) {
                return null;
            }
            return Arrays.asList(c.getString(0), c.getString(1), c.getString(2));
        }
    }

    private String readSyncUpdated(String url) {
        try (Cursor c = resolver.query(PaperlessContract.SyncColumns.CONTENT_URI,
                new String[]{"updated"}, "sync_url = ?", new String[]{url}, null)) {
            // Unlike readEvent, a missing sync row fails the test; a row with no updated value
            // returns null.
            assertTrue(c.moveToFirst());
            return c.getString(0);
        }
    }
}
