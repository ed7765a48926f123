/*
 * Sends app events to Firebase Analytics through one shared instance held in a static field. init
 * must run first, because until it has, every logging method returns without sending anything. The
 * content and item helpers fill a Bundle with content type, item id and, optionally, item name,
 * then pass it to logEvent.
 */
package app.common;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsLogger {
    private static FirebaseAnalytics analytics;

    /**
     * Synchronized so that concurrent first calls create the instance only once; later calls keep
     * the first instance.
     */
    public static synchronized void init(Context context) {
        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(context);
        }
    }

    public static void logEvent(String eventName, Bundle eventData) {
        if (analytics != null) {
            analytics.logEvent(eventName, eventData);
        }
    }

    public static void logItemEvent(String eventName, String contentType, String item) {
        logContentEvent(eventName, contentType, item, new Bundle());
    }

    public static void logContentEvent(String eventName, String contentType, String item, Bundle data) {
        // A Bundle that is passed in is filled in place, so any content type or item id it already
        // holds is overwritten.
        Bundle eventData = data == null ? new Bundle() : data;
        eventData.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
        eventData.putString(FirebaseAnalytics.Param.ITEM_ID, item);
        logEvent(eventName, eventData);
    }

    public static void logNamedItemEvent(String eventName, String contentType, String item, String name) {
        Bundle data = new Bundle();
        data.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        logContentEvent(eventName, contentType, item, data);
    }

    public static void logFileDownload(String status, int type, Long startTime) {
        Bundle data = new Bundle();
        data.putString("status", status);
        // A type outside 1 to 4 leaves the type as an empty string.
        String typeString = "";

        switch (type) {
            case 1:
                typeString = "initial_download";
                break;
            case 2:
                typeString = "manual_refresh";
                break;
            case 3:
                typeString = "background_refresh";
                break;
            case 4:
                typeString = "reset_all_files";
                break;
        }

        data.putString("type", typeString);
        // Elapsed seconds as text. startTime must be a non-null time in milliseconds; for example,
        // a start 2500 ms ago gives "2.5".
        data.putString("duration", Float.valueOf((System.currentTimeMillis() - startTime) / 1000f).toString());
        logEvent("file_downloads", data);
    }
}
