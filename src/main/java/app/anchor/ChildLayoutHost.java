package app.anchor;

/**
 * A host of child views laid out from an anchor.
 */
public interface ChildLayoutHost {
}
