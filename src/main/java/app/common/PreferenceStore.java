/*
 * Wraps the app's default SharedPreferences file in static getters and setters, one pair per key,
 * so the rest of the app can read and write login and session flags, screen and navigation
 * switches, event and user identifiers, cached JSON strings and tokens without handling key
 * strings itself. Each method fetches the default preferences for the given Context on every call
 * and keeps no state of its own, so the preferences file is the only shared state. Setters persist
 * through commit(), which writes before returning, so a getter called right after a setter sees
 * the new value. Getters fall back to a fixed default when a key is absent, and clear() wipes the
 * whole file at once.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Holds only static methods and no fields, so every call goes straight to the preferences file and
 * nothing is cached between calls.
 */
@SuppressWarnings("WeakerAccess")
public class PreferenceStore {

    /**
     * Returns false until setLoggedIn has stored a value, so a fresh install, or a store wiped by
     * clear(), reads as logged out.
     */
    public static boolean isLoggedIn(Context context) {
        SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean("pref_logged_in", false);
    }

    /**
     * Defaults to true when the key is absent, so the native agenda screen counts as on until
     * setNativeAgendaScreen(context, false) has been stored.
     */
    public static boolean isNativeAgendaScreen(Context context) {
        SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean("pref_native_agenda_screen", true);
    }

    /**
     * Defaults to true like the agenda switch, so only an explicit setNativeDirScreen(context,
     * false) turns it off.
     */
    public static boolean isNativeDirScreen(Context context) {
        SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean("pref_native_dir_screen", true);
    }

    /**
     * Kept under its own key, separate from the logged-in flag; setting one never changes the
     * other, so the two can disagree unless callers update both.
     */
    public static boolean isSessionActive(Context context) {
        SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean("pref_session_active", false);
    }

    /**
     * Like every String getter here, this returns null when the key is absent. It also returns
     * null after the setter was given null, because putString with a null value removes the key.
     */
    public static String getAdminBuilderCss(Context context) {
        SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString("pref_admin_builder_css", null);
    }

    /**
     * Reads the key "berear_token", exactly as setBearerToken writes it; the two strings must stay
     * identical or the token always reads back as null.
     */
    public static String getBearerToken(Context context) {
        SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString("berear_token", null);
    }

    /**
     * Returns the stored string unchanged; nothing here parses or checks it, so any structure
     * inside it is the caller's concern.
     */
    public static String getCurrentEventAttendee(Context context) {
        SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString("pref_current_event_attendee", null);
    }

    public static String getCurrentEventId(Context context) {
        SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString("pref_current_event_id", null);
    }

    /**
     * The JSON is kept as a plain string; if a key ever held another type, getString would throw
     * ClassCastException instead of returning the default.
     */
    public static String getCurrentEventJson(Context context) {
        SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString("pref_current_event_json", null);
    }

    public static String getCurrentGeolocationJson(Context context) {
        SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString("pref_current_geolocation_json", null);
    }

    public static String getCurrentNavigationJson(Context context) {
        SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString("pref_current_navigation_json", null);
    }

    public static String getEventAttendeeId(Context context) {
        SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString("pref_event_attendee_id", null);
    }

    public static String getFilterTags(Context context) {
        SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString("pref_filter_tags", null);
    }

    public static String getGeolocationNotificationDisplayed(Context context) {
        SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString("pref_geolocation_notification_displayed", null);
    }

    /**
     * When nothing is stored, the fallback is the current time rather than 0. For example, a first
     * call at 10,000 ms with no stored value returns 10,000, so now minus this value gives about 0
     * instead of the whole span since the epoch.
     */
    public static long getLastDownload(Context context) {
        SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getLong("pref_last_download", System.currentTimeMillis());
    }

    public static boolean isNavigationActive(Context context) {
        SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean("pref_navigation_active", false);
    }

    /**
     * Defaults to true, so this reads as a first run until setNavigationFirstTime(context, false)
     * is stored, and again after clear().
     */
    public static boolean isNavigationFirstTime(Context context) {
        SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean("pref_navigation_first_time", true);
    }

    /**
     * The badge is stored and returned as a String, not a number, so any count arithmetic needs
     * the caller to parse it.
     */
    public static String getNotificationBadge(Context context) {
        SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString("pref_notification_badge", null);
    }

    public static String getUserEmail(Context context) {
        SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString("pref_user_email", null);
    }

    public static String getUserId(Context context) {
        SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString("pref_user_id", null);
    }

    public static String getUserName(Context context) {
        SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString("pref_user_name", null);
    }

    /**
     * Uses "pref_token", a key distinct from "berear_token" and "gcm_registration_token"; the
     * three tokens are stored and cleared independently.
     */
    public static String getToken(Context context) {
        SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString("pref_token", null);
    }

    /**
     * Each setter opens a fresh Editor and commits it at once. commit() writes to disk on the
     * calling thread and blocks until the write finishes.
     */
    public static void setNativeDirScreen(Context context, boolean isOn) {
        SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putBoolean("pref_native_dir_screen", isOn).commit();
    }

    public static void setNativeAgendaScreen(Context context, boolean isOn) {
        SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putBoolean("pref_native_agenda_screen", isOn).commit();
    }

    /**
     * Passing null removes the key instead of storing null, so getAdminBuilderCss then returns its
     * null default.
     */
    public static void setAdminBuilderCss(Context context, String adminBuilderCss) {
        SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putString("pref_admin_builder_css", adminBuilderCss).commit();
    }

    /**
     * Writes "berear_token", the same key getBearerToken reads.
     */
    public static void setBearerToken(Context context, String bearerToken) {
        SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putString("berear_token", bearerToken).commit();
    }

    /**
     * Commits a single key per call; updating several related keys through separate setters gives
     * separate writes, and a reader in between can see some new values and some old.
     */
    public static void setCurrentEventAttendee(Context context, String currentEventAttendeeJSON) {
        SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().
                putString("pref_current_event_attendee", currentEventAttendeeJSON).commit();
    }

    /**
     * The id is stored independently of the event JSON; nothing here keeps the two consistent, so
     * callers that change the event should set both.
     */
    public static void setCurrentEventId(Context context, String currentEventId) {
        SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putString("pref_current_event_id", currentEventId).commit();
    }

    public static void setCurrentEventJson(Context context, String currentEventJson) {
        SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putString("pref_current_event_json", currentEventJson).commit();
    }

    /**
     * Stored as a raw string, like the other JSON setters; no validation happens before the write.
     */
    public static void setCurrentGeolocationJson(Context context, String currentGeolocationJson) {
        SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().
                putString("pref_current_geolocation_json", currentGeolocationJson).commit();
    }



    public static void setCurrentNavigationJson(Context context, String currentNavigationJson) {
        SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().
                putString("pref_current_navigation_json", currentNavigationJson).commit();
    }

    /**
     * Lives in the same default file as the other keys, so clear() removes it too.
     */
    public static void setEndPointArn(Context context, String endPointArn) {
        SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putString("pref_end_point_arn", endPointArn).commit();
    }

    public static void setEventAttendeeId(Context context, String eventAttendeeId) {
        SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putString("pref_event_attendee_id", eventAttendeeId).commit();
    }

    public static void setFilterTags(Context context, String filterTags) {
        SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putString("pref_filter_tags", filterTags).commit();
    }

    /**
     * Takes a String rather than a boolean, so any value the caller passes, including null (which
     * removes the key), is what the getter later returns.
     */
    public static void setGeolocationNotificationDisplayed(
                                Context context, String geolocationNotificationDisplayed) {
        SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().
                putString("pref_geolocation_notification_displayed", geolocationNotificationDisplayed).commit();
    }

    /**
     * Values should share the unit of System.currentTimeMillis(), which the getter uses as its
     * fallback; otherwise stored values and the default cannot be compared.
     */
    public static void setLastDownload(Context context, long lastDownload) {
        SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putLong("pref_last_download", lastDownload).commit();
    }

    /**
     * Touches only "pref_logged_in"; session flag, tokens and user fields keep their current
     * values.
     */
    public static void setLoggedIn(Context context, boolean isLoggedIn) {
        SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putBoolean("pref_logged_in", isLoggedIn).commit();
    }

    /**
     * A plain boolean flag with a false default in the getter; it is not tied to the stored
     * navigation JSON.
     */
    public static void setNavigationActive(Context context, boolean isNavigationActive) {
        SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().
                putBoolean("pref_navigation_active", isNavigationActive).commit();
    }

    /**
     * Storing false here is the only way, besides a stored true, to change what
     * isNavigationFirstTime reports; clear() brings back the true default.
     */
    public static void setNavigationFirstTime(Context context, boolean isNavigationFirstTime) {
        SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().
                putBoolean("pref_navigation_first_time", isNavigationFirstTime).commit();
    }

    public static void setNotificationBadge(Context context, String notificationBadge) {
        SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putString("pref_notification_badge", notificationBadge).commit();
    }

    /**
     * Independent of setLoggedIn; logging out through that setter alone leaves this flag as it
     * was.
     */
    public static void setSessionActive(Context context, boolean isSessionActive) {
        SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putBoolean("pref_session_active", isSessionActive).commit();
    }

    /**
     * The user fields are each a separate key, so setting the email does not change the stored id
     * or name.
     */
    public static void setUserEmail(Context context, String userEmail) {
        SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putString("pref_user_email", userEmail).commit();
    }

    public static void setUserId(Context context, String userId) {
        SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putString("pref_user_id", userId).commit();
    }

    public static void setUserName(Context context, String userName) {
        SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putString("pref_user_name", userName).commit();
    }

    /**
     * Stores under "pref_token"; setBearerToken and setGcmRegistrationToken use other keys and are
     * unaffected.
     */
    public static void setToken(Context context, String token) {
        SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putString("pref_token", token).commit();
    }

    /**
     * Key has no "pref_" prefix, unlike most keys here; getGcmRegistrationToken must use the same
     * literal.
     */
    public static void setGcmRegistrationToken(Context context, String token) {
        SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putString("gcm_registration_token", token).commit();
    }

    /**
     * Removes every key in the default preferences file, not only those named in this class.
     * Afterwards every getter returns its default: for example, isNativeAgendaScreen becomes true
     * again and getLastDownload returns the current time.
     */
    public static void clear(Context context) {
        SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().clear().commit();
    }

    /**
     * Reads the key written by setGcmRegistrationToken; after clear() this returns null until the
     * token is stored again.
     */
    public static String getGcmRegistrationToken(Context context) {
        SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString("gcm_registration_token", null);
    }

}
