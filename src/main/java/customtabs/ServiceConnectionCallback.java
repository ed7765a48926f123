/*
 * Callback pair driven by CustomTabsConnection: setServiceBinding on connect, clearServiceBinding
 * on disconnect.
 */
package customtabs;

import androidx.browser.customtabs.CustomTabsClient;

/**
 * Told when the Custom Tabs service connects or disconnects.
 */
public interface ServiceConnectionCallback {
    void setServiceBinding(CustomTabsClient client);

    void clearServiceBinding();
}
