/*
 * One object can serve both the ExternalLinkNavigator calls and checkLocationSettings.
 */
package com.gallerex.android.webview;

/**
 * The portal's navigation callbacks plus the location settings check that geofencing needs.
 */
public interface WebViewCallbacks extends ExternalLinkNavigator {
    void checkLocationSettings();
}
