/*
 * Maps geofencing failures to localized strings from the app's resources. An exception is
 * unwrapped to its status code, and the code is matched against three GeofenceStatusCodes values;
 * every other code shares the unknown-error text.
 */
package geofence;

import android.content.Context;

import com.gallerex.android.R;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.location.GeofenceStatusCodes;

/**
 * Turns geofencing errors into messages for the user.
 */
public class GeofenceErrorMessages {

    /**
     * Private, so the class is used only through its static methods.
     */
    private GeofenceErrorMessages() {
    }

    /**
     * The message for a failed geofencing task; an exception that is not an ApiException counts
     * as an unknown error.
     */
    public static String getErrorString(Context context, Exception e) {
        if (e instanceof ApiException) {
            // Unwraps the status code and reuses the int overload, so both entry points give the
            // same message for the same code.
            return getErrorString(context, ((ApiException) e).getStatusCode());
        }
        return context.getResources().getString(R.string.unknown_geofence_error);
    }

    /**
     * The message for a geofencing status code, e.g. the error code of a GeofencingEvent.
     */
    public static String getErrorString(Context context, int errorCode) {
        switch (errorCode) {
            case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
                return context.getResources().getString(R.string.geofence_not_available);
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
                return context.getResources().getString(R.string.geofence_too_many_geofences);
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
                return context.getResources().getString(R.string.geofence_too_many_pending_intents);
            // Any other code, including a success code, falls through to the generic message.
            default:
                return context.getResources().getString(R.string.unknown_geofence_error);
        }
    }
}
