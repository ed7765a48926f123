/*
 * Identifies a loader by the integer id used with LoaderManager.
 */
package app.loader;

public interface LoaderSpec {
    int getId();
}
