/*
 * Host that supplies a context and a uri per spec, receives delivered objects or loader removals,
 * and takes a listener.
 */
package app.loader;

import android.content.Context;
import android.net.Uri;

public interface CursorLoaderHost<M> {
    public interface Listener {}

    Context getContext();

    Uri getUri(LoaderSpec loaderSpec);

    void deliverCursor(M object, LoaderSpec loaderSpec);
    void removeLoader(LoaderSpec spec);

    void setListener(Listener listener);
}
