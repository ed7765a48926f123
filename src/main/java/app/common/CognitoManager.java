/*
 * Creates, once, a caching Cognito credentials provider and a Cognito sync manager for the US East
 * 1 region, and hands the sync manager to the rest of the app. initialize must run before
 * getSyncManager, which throws IllegalStateException until then. Later calls to initialize return
 * early and keep the first instances.
 */
package app.common;

import android.content.Context;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.auth.IdentityChangedListener;
import com.amazonaws.mobileconnectors.cognito.CognitoSyncManager;
import com.amazonaws.regions.Regions;

public class CognitoManager {
    private static final Regions REGION = Regions.US_EAST_1;
    private static CognitoSyncManager syncManager;
    /**
     * Set by initialize together with the sync manager, which is built on top of it; stays null
     * until then.
     */
    protected static CognitoCachingCredentialsProvider credentialsProvider = null;

    public static CognitoSyncManager getSyncManager() {
        if (syncManager == null) {
            throw new IllegalStateException("CognitoSyncClientManager not initialized yet");
        }

        return syncManager;
    }

    public static void initialize(Context context) {
        if (syncManager != null) {
            return;
        }

        credentialsProvider = new CognitoCachingCredentialsProvider(
                context,
                "us-east-1:00000000-0000-0000-0000-000000000000",
                REGION
        );
        credentialsProvider.registerIdentityChangedListener(
                new IdentityChangedListener() {
                    @Override
                    public void identityChanged(String oldId, String newId) {
                    }
                });

        syncManager = new CognitoSyncManager(
                context,
                REGION,
                credentialsProvider);
    }
}
