/*
 * Exposes a static bindListener that accepts an ExternalLinkNavigator and does nothing with it.
 */
package com.gallerex.android.webview;

public final class WebViewListenerUtils {
    public static void bindListener(ExternalLinkNavigator target) {
    }
}
