/*
 * A callback interface for a screen's server-call errors, with one method per kind of failure;
 * each method receives the Response or exception behind the error.
 */
package app.error;

import java.io.IOException;

import retrofit2.Response;

/**
 * Receives the errors of a screen's server calls, sorted by kind (see LifecycleTracker).
 */
public interface ErrorListener {
    void onClientError(Response response);

    void onUnhandledResponse(Response response);

    void onNetworkError(IOException e);

    void onLoginFailed(Response response);

    void onUnexpectedError(Throwable throwable);
}
