package app.position;

/**
 * An adapter position in the chips layout.
 */
public interface ItemPosition {
}
