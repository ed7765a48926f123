/*
 * Connects the Custom Tabs service binding to a ServiceConnectionCallback. On connect, the client
 * goes to setServiceBinding. On disconnect, clearServiceBinding is called. Both events are passed
 * on only while the callback is still reachable.
 */
package customtabs;

import android.content.ComponentName;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;

import java.lang.ref.WeakReference;

/**
 * Hands the Custom Tabs client to the callback. The callback is held weakly, so the connection
 * does not keep an activity alive.
 */
public class CustomTabsConnection extends CustomTabsServiceConnection {
    private final WeakReference<ServiceConnectionCallback> callback;

    public CustomTabsConnection(ServiceConnectionCallback callback) {
        this.callback = new WeakReference<>(callback);
    }

    @Override
    public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
        // get() returns null once the callback has been garbage-collected, and the connect event
        // is then dropped rather than stored.
        ServiceConnectionCallback connectionCallback = callback.get();
        if (connectionCallback != null) {
            connectionCallback.setServiceBinding(client);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        ServiceConnectionCallback connectionCallback = callback.get();
        if (connectionCallback != null) {
            connectionCallback.clearServiceBinding();
        }
    }
}
