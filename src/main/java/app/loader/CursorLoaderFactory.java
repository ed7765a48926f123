/*
 * Supplies the loader specs, builds a cursor Loader for an id and uri, and judges whether loaded
 * data is valid for a spec.
 */
package app.loader;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.loader.content.Loader;

public interface CursorLoaderFactory {
    LoaderSpec[] getSpecs();

    Loader<Cursor> createLoader(int id, Uri uri, Bundle args);
    boolean isDataValid(Cursor data, LoaderSpec spec);
}
