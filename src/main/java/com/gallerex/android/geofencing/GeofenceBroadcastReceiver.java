/*
 * Turns an enter transition into system notifications. The receiver parses the geofencing event,
 * reads the stored geolocation list as JSON, and matches each triggering geofence to a geolocation
 * by its id. It then posts each eligible notification under that notification's own id. The
 * comma-wrapped list of shown ids is read from PreferenceStore once per broadcast, updated in
 * memory while looping, and written back at the end, so it carries over between broadcasts.
 */
package com.gallerex.android.geofencing;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gallerex.android.api.model.GeoNotificationResponse;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.common.NotificationHelper;
import app.common.PreferenceStore;

import geofence.GeofenceErrorMessages;

import logging.AppLogger;

import java.util.List;

/**
 * Receives the geofence transitions of the portal's geofences. On entering one, each active
 * notification of the matching stored geolocation is shown; one that does not allow multiple
 * notifications is shown only once until the geofences are removed.
 */
public class GeofenceBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        // fromIntent gives null for an intent that holds no geofencing event, so such broadcasts
        // are dropped.
        if (geofencingEvent == null) {
            return;
        }
        if (geofencingEvent.hasError()) {
            AppLogger.d(GeofenceErrorMessages.getErrorString(context, geofencingEvent.getErrorCode()));
            return;
        }
        // Exit and dwell transitions show nothing.
        if (geofencingEvent.getGeofenceTransition() != Geofence.GEOFENCE_TRANSITION_ENTER) {
            return;
        }
        // With no stored JSON Gson returns null, which the next check turns into an early return.
        List<GeoNotificationResponse> geolocations = new Gson().fromJson(PreferenceStore.getCurrentGeolocationJson(context),
                new TypeToken<List<GeoNotificationResponse>>() {
                }.getType());
        if (geolocations == null) {
            return;
        }
        // ids of the notifications already shown, as ",1,4,"
        String displayed = PreferenceStore.getGeolocationNotificationDisplayed(context);
        // Starting from a lone comma lets every id be matched as ",id,". For example, with ",14,"
        // stored, id 1 looks for ",1," and is not mistaken for 14.
        if (displayed == null) {
            displayed = ",";
        }
        NotificationHelper notificationHelper = new NotificationHelper(context);
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // With no launch intent the notification has no tap action. FLAG_IMMUTABLE supplies the
        // mutability flag that Android 12 and later require.
        PendingIntent contentIntent = launchIntent == null ? null
                : PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        for (Geofence geofence : geofencingEvent.getTriggeringGeofences()) {
            for (GeoNotificationResponse geolocation : geolocations) {
                // Geofence request ids are the geolocation ids as strings, so geolocation 12
                // matches request id "12". Geolocations with no notifications list are skipped.
                if (!String.valueOf(geolocation.getId()).equals(geofence.getRequestId()) || geolocation.getNotifications() == null) {
                    continue;
                }
                for (GeoNotificationResponse.GeoNotification notification : geolocation.getNotifications()) {
                    String key = notification.getId() + ",";
                    // A null isActive counts as active, but a null allowMultipleNotifications
                    // counts as false. So an id already in the list is skipped unless it is
                    // explicitly allowed to repeat.
                    if (Boolean.FALSE.equals(notification.getIsActive())
                            || (displayed.contains("," + key) && !Boolean.TRUE.equals(notification.getAllowMultipleNotifications()))) {
                        continue;
                    }
                    // A notification without its own title falls back to the geolocation's title.
                    String title = notification.getTitle() != null ? notification.getTitle() : geolocation.getTitle();
                    // The notification id doubles as the system notification id, so a repeat
                    // replaces the earlier notification instead of stacking beside it.
                    notificationHelper.getNotificationManager().notify(notification.getId(),
                            notificationHelper.buildAlertNotification(title, notification.getMessageText(), contentIntent).build());
                    // Repeating notifications are listed only once. For example, ",1,4," plus a
                    // first showing of 7 becomes ",1,4,7,".
                    if (!displayed.contains("," + key)) {
                        displayed += key;
                    }
                }
            }
        }
        // The in-memory list is updated as the loops run, so a non-repeating notification reached
        // through two triggering geofences in one broadcast is shown once. The list is saved only
        // here, after all loops.
        PreferenceStore.setGeolocationNotificationDisplayed(context, displayed);
    }
}
