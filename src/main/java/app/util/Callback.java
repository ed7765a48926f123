/*
 * A single-method callback; FontTaskRunner.runAsync uses it to return a task's result.
 */
package app.util;

/**
 * Receives the result of an asynchronous task.
 */
public interface Callback<T> {
    void onResult(T result);
}
