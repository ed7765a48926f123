/*
 * Holds the app-wide content state and the listeners that follow it.
 */
package app.state;

import java.util.ArrayList;
import java.util.List;

import state.ContentState;

/**
 * One monitor for the app. It keeps the current state and tells each listener that state when it
 * is added, so a resumed screen always hears the state it starts in.
 */
public class NetworkMonitor {

    public interface Listener {
        void onStatus(ContentState state);
    }

    /**
     * Created when the class loads, so getInstance always returns the same object.
     */
    private static final NetworkMonitor instance = new NetworkMonitor();

    private final List<Listener> listeners = new ArrayList<>();
    private ContentState state = ContentState.UNKNOWN;

    public static NetworkMonitor getInstance() {
        return instance;
    }

    public synchronized void addListener(Listener listener) {
        // Adding a listener twice keeps one entry, but the state is still sent again.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        // The call runs on the caller's thread while the lock is held.
        listener.onStatus(state);
    }

    public synchronized void removeListener(Listener listener) {
        listeners.remove(listener);
    }
}
