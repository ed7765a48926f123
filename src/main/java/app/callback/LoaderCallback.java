/*
 * A callback interface with a single method, run when the last tracked loader finishes.
 */
package app.callback;

/**
 * Told once no tracked loader is pending any more.
 */
public interface LoaderCallback {
    void onLoadersFinished();
}
