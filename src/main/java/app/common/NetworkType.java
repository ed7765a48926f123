/*
 * Reports the active connection type using ConnectivityManager's int constants, or NONE when there
 * is no connection.
 */
package app.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The type of the active network connection, with the values of ConnectivityManager.
 */
public class NetworkType {
    public static final int NONE = -1;
    public static final int MOBILE = ConnectivityManager.TYPE_MOBILE;
    public static final int WIFI = ConnectivityManager.TYPE_WIFI;

    /**
     * NONE when there is no connected network.
     */
    public static int current(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but is not connected counts as NONE, the same as having no
        // network.
        if (info == null || !info.isConnected()) {
            return NONE;
        }
        // Types other than MOBILE and WIFI come back as their own ConnectivityManager values.
        return info.getType();
    }
}
