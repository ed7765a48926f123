/*
 * Retained fragment that runs cursor loads through LoaderManager: onActivityCreated starts one
 * loader per configured spec, onCreateLoader builds it from the factory and the host's uri, and
 * onLoadFinished gives valid data to the host or has it remove the spec. A PendingLoaderTracker
 * records each loader from creation until it finishes or resets. Loader ids come from setSpecs but
 * are looked up in the factory's specs, so both need matching ids, and the factory and host must
 * be set before loaders are created.
 */
package app.loader;

import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;

import java.util.HashMap;
import java.util.Map;

import androidx.loader.content.Loader;

public class CursorLoaderFragment extends Fragment implements CursorLoaderHost.Listener, LoaderManager.LoaderCallbacks<Cursor> {
	private LoaderSpec[] specs;
	private CursorLoaderFactory loaderFactory;
    private CursorLoaderHost cursorProvider;

    private PendingLoaderTracker pendingTracker;

    /**
     * Maps a uri to its ContentObserver; onAttach registers and clearLoaderState unregisters each
     * entry, and null means no observers.
     */
    private HashMap<Uri, Object> observers;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (observers != null) {
            for (Map.Entry<Uri, Object> entry: observers.entrySet()) {
                // notifyForDescendants is true, so changes under descendants of the uri also reach
                // the observer.
                activity.getContentResolver().registerContentObserver(
                        entry.getKey(),
                        true,
                        (ContentObserver) entry.getValue()
                );
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        clearLoaderState();
    }

    public void setSpecs(LoaderSpec[] specs) {
        this.specs = specs;
    }

    public void setItemSpecs(Identifiable[] specs) {

    }

    public void setLoaderFactory(CursorLoaderFactory loaderFactory) {
        this.loaderFactory = loaderFactory;
    }

    public void clearLoaderState() {
        cursorProvider = null;
        loaderFactory = null;

        if (observers != null) {
            for (Object o: observers.values()) {
                getActivity().getContentResolver().unregisterContentObserver((ContentObserver)o);
            }
        }
    }

    protected Loader<Cursor> createLoaderForSpec(int id, Bundle args) {
        // Null when the id is not among the factory's specs, and that null goes to getUri
        // unchanged.
        LoaderSpec loaderSpec = LoaderLookup.findSpecById(
                id,
                loaderFactory.getSpecs()
        );

        Uri uri = cursorProvider.getUri(loaderSpec);
        return loaderFactory.createLoader(
                id,
                uri,
                args
        );
    }

    protected void updateSpec(Loader<Cursor> loader, Cursor data)
    {
        LoaderSpec spec = LoaderLookup.findSpecById(
                loader.getId(),
                loaderFactory.getSpecs()
        );

        // deliverCursor receives the factory and the spec, not the cursor.
        if (loaderFactory.isDataValid(data, spec)) {
            cursorProvider.deliverCursor(
                    loaderFactory,
                    spec
            );
        } else {
            cursorProvider.removeLoader(spec);
        }
    }

    public void setCursorProvider(CursorLoaderHost cursorProvider) {
        this.cursorProvider = cursorProvider;
        // A null host is stored but gets no listener call.
        if (cursorProvider != null) {
            cursorProvider.setListener(this);
        }
    }

    @Override
    public Context getContext() {
        if (cursorProvider == null) {
            return getActivity();
        } else {
            return cursorProvider.getContext();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // A reset counts as finished, so the tracker can still reach empty.
        pendingTracker.onLoaderFinished(loader);
    }

    // {{ LoaderManager.LoaderCallbacks<Cursor>
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader = createLoaderForSpec(id, args);
        pendingTracker.addLoader(loader);
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The host gets the data before the tracker may report that all loaders finished.
        updateSpec(loader, data);
        pendingTracker.onLoaderFinished(loader);
    }
    // }}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the fragment instance, and with it the specs, factory, host and observers, across
        // activity re-creation.
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Built before the initLoader loop because initLoader calls onCreateLoader synchronously
        // when no loader with that id exists, and that callback uses the tracker.
        pendingTracker = new PendingLoaderTracker(
                getClass().getName() + "/" + getTag(),
                getLoaderManager()
        );

        if (specs != null && specs.length > 0) {
            LoaderManager loaderManager = getLoaderManager();
            for (int i = 0; i < specs.length; i++) {
                loaderManager.initLoader(
                        specs[i].getId(),
                        null,
                        this // class that implements the callback
                );
            }
        } else {
            // With no specs no loader starts, and the host gets the factory with a null spec.
            cursorProvider.deliverCursor(
                    loaderFactory,
                    null
            );
        }
    }
}
