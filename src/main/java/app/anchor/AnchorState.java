package app.anchor;

/**
 * The chips layout's anchor: where laying out starts.
 */
public interface AnchorState {
}
