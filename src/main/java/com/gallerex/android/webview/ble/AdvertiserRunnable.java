/*
 * Abstract base that gives Runnable subclasses in this package a public no-argument constructor.
 */
package com.gallerex.android.webview.ble;

abstract class AdvertiserRunnable implements Runnable {
    public AdvertiserRunnable() {
        super();
    }
}
