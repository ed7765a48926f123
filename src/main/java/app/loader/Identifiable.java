/*
 * An interface for objects identified by the int that getId returns.
 */
package app.loader;

/**
 * Something known by an int id, such as a loader spec or a sync type.
 */
public interface Identifiable {
    int getId();
}
