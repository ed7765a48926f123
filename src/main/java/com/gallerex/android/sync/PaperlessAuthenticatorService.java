/*
 * Creates a PaperlessAuthenticator in onCreate and returns its binder to every client that binds
 * to this service.
 */
package com.gallerex.android.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PaperlessAuthenticatorService extends Service {

    private PaperlessAuthenticator authenticator;

    @Override
    public void onCreate() {
        authenticator = new PaperlessAuthenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }
}
