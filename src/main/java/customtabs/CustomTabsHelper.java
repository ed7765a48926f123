/*
 * Finds the browser package to bind for Custom Tabs with a single CustomTabsClient lookup; passing
 * null as the package list leaves the whole choice to that lookup.
 */
package customtabs;

import android.content.Context;

import androidx.browser.customtabs.CustomTabsClient;

/**
 * Picks the browser package that serves Custom Tabs.
 */
public class CustomTabsHelper {

    /**
     * The default browser when it supports Custom Tabs, else another installed one, else null.
     */
    public static String getPackageNameToUse(Context context) {
        return CustomTabsClient.getPackageName(context, null);
    }
}
