/*
 * Starts the event sync when the system runs this sync adapter. onPerformSync runs on the
 * framework's sync thread; it reads the current event's JSON from PreferenceStore and returns
 * right after posting the work to the main thread. There a SyncManager built from that JSON is
 * reused while the JSON is unchanged; when the JSON changes, the old manager is paused and a new
 * one is built.
 */
package app.adapter;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gallerex.android.events.EventsDataSource;
import com.google.gson.Gson;

import app.common.PreferenceStore;
import app.sync.SyncManager;

/**
 * Runs the app's sync for the event the user last opened when the system asks for a sync.
 */
public class SyncAdapter extends AbstractThreadedSyncAdapter {

    /**
     * Read and written only inside the posted runnable, so every access happens on the main
     * thread.
     */
    private SyncManager syncManager;

    /**
     * The JSON the current manager was built from, compared as text to decide whether to reuse the
     * manager.
     */
    private String syncedEventJson;

    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    /**
     * With no stored event there is nothing to sync. SyncManager needs a Looper, so it is made and
     * started on the main one; one manager is kept per event.
     */
    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        final Context context = getContext();
        final String eventJson = PreferenceStore.getCurrentEventJson(context);
        if (eventJson == null || TextUtils.isEmpty(eventJson)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (syncManager == null || !eventJson.equals(syncedEventJson)) {
                    if (syncManager != null) {
                        // The previous event's sync is paused before the new event's manager
                        // starts.
                        syncManager.pauseSync();
                    }
                    EventsDataSource.Event2 event = new Gson().fromJson(eventJson, EventsDataSource.Event2.class);
                    syncManager = new SyncManager(context, event, 3);
                    syncedEventJson = eventJson;
                }
                syncManager.startSync();
            }
        });
    }
}
