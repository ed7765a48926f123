/*
 * Buffers and routes server-call errors to one screen at a time. handleResponseError and
 * handleFailure choose the listener method, and dispatch then either delivers at once or queues a
 * Delivery. attach replays the queue in arrival order and then empties it. Every access to
 * listener and pending goes through the object's lock.
 */
package app.error;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Sorts the errors of server calls and hands them to the attached listener: 401 and 403 to
 * onLoginFailed, other 4xx codes to onClientError, any other code to onUnhandledResponse, an
 * IOException to onNetworkError and any other Throwable to onUnexpectedError. A screen attaches
 * itself while resumed; errors that arrive while none is attached wait for the next attach.
 */
public class LifecycleTracker<T extends ErrorListener> {

    private interface Delivery {
        void deliver(ErrorListener listener);
    }

    private T listener;
    private final List<Delivery> pending = new ArrayList<>();

    public synchronized void attach(T listener) {
        this.listener = listener;
        for (Delivery delivery : pending) {
            delivery.deliver(listener);
        }
        pending.clear();
    }

    public synchronized void detach(T listener) {
        // Only the listener that is currently attached can detach itself, so a late detach from an
        // old screen leaves a newer one attached.
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public void handleResponseError(Call call, final Response response) {
        int code = response.code();
        // For example, 403 goes to onLoginFailed, 404 to onClientError, and 500, or a 2xx passed
        // in here, to onUnhandledResponse.
        if (code == 401 || code == 403) {
            dispatch(l -> l.onLoginFailed(response));
        } else if (code >= 400 && code < 500) {
            dispatch(l -> l.onClientError(response));
        } else {
            dispatch(l -> l.onUnhandledResponse(response));
        }
    }

    public void handleFailure(Call call, final Throwable throwable) {
        if (throwable instanceof IOException) {
            dispatch(l -> l.onNetworkError((IOException) throwable));
        } else {
            dispatch(l -> l.onUnexpectedError(throwable));
        }
    }

    private synchronized void dispatch(Delivery delivery) {
        if (listener != null) {
            delivery.deliver(listener);
        } else {
            pending.add(delivery);
        }
    }
}
