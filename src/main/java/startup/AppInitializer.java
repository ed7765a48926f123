/*
 * Runs TrustKit set-up behind a static flag that is read and written under the class lock, so two
 * concurrent first calls cannot both initialise.
 */
package startup;

import android.content.Context;

import com.datatheorem.android.trustkit.TrustKit;

/**
 * Start-up step that initialises TrustKit from res/xml/network_security_config.xml, which the
 * manifest also names, so the pinned OkHttp clients can be built.
 */
public class AppInitializer {
    private static boolean started;

    /**
     * TrustKit can be initialised once per process, so later calls return at once.
     */
    public static synchronized void start(Context context) {
        if (started) {
            return;
        }
        TrustKit.initializeWithNetworkSecurityConfiguration(context);
        // Set only after the call returns, so an initialisation that throws leaves the flag false
        // and the next call tries again.
        started = true;
    }
}
