/*
 * Tracks the ids of loaders that were created but have not finished, and calls the listener once
 * none are pending. Before each emptiness check it prunes ids whose loader the LoaderManager no
 * longer holds.
 */
package app.loader;

import androidx.loader.app.LoaderManager;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import app.callback.LoaderCallback;
import androidx.loader.content.Loader;

public class PendingLoaderTracker {
    private LoaderCallback listener;
    private final LoaderManager loaderManager;

    private Set<Integer> pendingIds = new HashSet<>();

    public PendingLoaderTracker(String logTag, LoaderManager loaderManager) {
        this.loaderManager = loaderManager;
    }

    private void removeStaleIds() {
        // Iterator.remove lets ids be dropped during the scan without a
        // ConcurrentModificationException.
        for (Iterator<Integer> iterator = pendingIds.iterator(); iterator.hasNext(); ) {
            int id = iterator.next();
            if (loaderManager.getLoader(id) == null) {
                iterator.remove();
            }
        }
    }

    public boolean allLoadersFinished() {
        removeStaleIds();
        return pendingIds.isEmpty();
    }

    public void onLoaderFinished(Loader loader) {
        // Removing an id that is not in the set does nothing, so a reset after a finish for the
        // same loader is harmless.
        pendingIds.remove(loader.getId());

        // Notify the listener once no loaders are left
        if (allLoadersFinished() && listener != null) {
            listener.onLoadersFinished();
        }
    }

    public void addLoader(Loader loader) {
        pendingIds.add(loader.getId());
    }
}
