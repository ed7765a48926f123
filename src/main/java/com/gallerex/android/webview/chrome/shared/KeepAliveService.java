/*
 * Returns one shared static Binder, with no methods of its own, to every client that binds.
 */
package com.gallerex.android.webview.chrome.shared;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class KeepAliveService extends Service {

    private static final Binder binder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
