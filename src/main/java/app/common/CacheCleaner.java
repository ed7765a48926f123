/*
 * Deletes cached event files under the external cache root. The two-argument clean removes every
 * event folder except the given one. It then calls the path form for each of that event's
 * directories to remove the attendee's entry there. The path form deletes a single file or a whole
 * folder.
 */
package app.common;

import android.os.Environment;

import java.io.File;

/**
 * Drops cached event data. The cache is the external "PaperlessOfficial" folder, whose entries
 * have the same relative paths as the offline site in the files directory, for example
 * "events/12/directories/5" and "events/12/directories/5/attendee/7".
 */
public class CacheCleaner {

    /**
     * Package-visible, so ImageLoader writes its cache under the same root that is pruned here.
     */
    static File cacheRoot() {
        return new File(Environment.getExternalStorageDirectory(), "PaperlessOfficial");
    }

    /**
     * Keeps only the entries of the current event, and drops the attendee's own cached entries in
     * its directories so they are read fresh.
     */
    public static void clean(int eventId, int attendeeId) {
        File[] events = new File(cacheRoot(), "events").listFiles();
        // listFiles returns null when the folder is missing or cannot be read, and then there is
        // nothing to clean.
        if (events == null) return;
        for (File event : events) {
            // Folder names are compared as text: with eventId 12, folders 7 and 120 are deleted
            // and 12 is kept.
            if (!event.getName().equals(String.valueOf(eventId))) {
                FileUtils.deleteRecursive(event.getAbsolutePath());
            }
        }
        File[] directories = new File(cacheRoot(), "events/" + eventId + "/directories").listFiles();
        // An event without a directories folder has no attendee entries to drop.
        if (directories == null) return;
        for (File directory : directories) {
            clean("events/" + eventId + "/directories/" + directory.getName() + "/attendee/" + attendeeId);
        }
    }

    /**
     * Deletes the entry at the relative path, with everything under it.
     */
    public static void clean(String path) {
        File entry = new File(cacheRoot(), path);
        // Folders are emptied and deleted through FileUtils.deleteRecursive; a plain file is deleted here.
        if (entry.isDirectory()) {
            FileUtils.deleteRecursive(entry.getAbsolutePath());
        } else {
            entry.delete();
        }
    }
}
