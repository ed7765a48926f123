package com.gallerex.android.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.adapter.SyncAdapter;

/**
 * Service that exposes the sync adapter's binder to the system.
 */
public class SyncService extends Service {
    // Storage for an instance of the sync adapter
    private static SyncAdapter syncAdapter = null;

    // Object to use as a thread-safe lock
    private static final Object syncAdapterLock = new Object();


    /**
     * onCreate always runs before onBind, so syncAdapter is non-null here.
     */
    @Override
    public IBinder onBind(Intent intent) {
        /*
         * Get the object that allows external processes
         * to call onPerformSync().
         */
        return syncAdapter.getSyncAdapterBinder();
    }


    @Override
    public void onCreate() {

		/*
		 * Create the sync adapter as a singleton.
		 */
        synchronized (syncAdapterLock) {
            // The adapter is static, so all instances in the process share one. The lock stops
            // concurrent creation.
            if (syncAdapter == null) {
                syncAdapter = new SyncAdapter(getApplicationContext(), true);
            }
        }
    }
}
