package app.layout;

/**
 * The spacing given to each chip view.
 */
public interface ViewSpec {
}
