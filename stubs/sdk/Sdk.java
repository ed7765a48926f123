// Stand-in for the monitoring SDK's entry point (its 1.x release is not served): it records that it started and sends nothing.
package sdk;

import android.content.Context;
import android.util.Log;

import config.Config;
import config.Credentials;
import permission.Permission;

public final class Sdk {
    private Sdk() {
    }

    /**
     * The config argument is never read here.
     */
    public static void init(Context context, Credentials credentials, Config config, Permission permission) {
        Log.i("Sdk", "monitoring started for " + credentials.serviceName + " (" + credentials.envName + "), consent " + permission);
    }
}
