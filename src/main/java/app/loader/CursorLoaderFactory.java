package app.loader;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import app.content.CursorLoader2;

public interface CursorLoaderFactory {
    LoaderSpec[] getSpecs();

    CursorLoader2<Cursor> createLoader(int id, Uri uri, Bundle args);
    /**
     * Decides whether the fragment delivers a spec or removes its loader.
     */
    boolean isDataValid(Cursor data, LoaderSpec spec);
}
