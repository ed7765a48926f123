/*
 * Keeps a count of running loads, changed only under the object's lock.
 */
package app.state;

/**
 * Counts the loads a screen has in progress: show() starts one, hide() ends one. It is showing
 * while any load is running.
 */
public class LoadingIndicator {

    private int running;

    public static LoadingIndicator create() {
        return new LoadingIndicator();
    }

    public synchronized void show() {
        running++;
    }

    public synchronized void hide() {
        // Extra hide() calls stop at zero, so the count never goes negative.
        if (running > 0) {
            running--;
        }
    }
}
