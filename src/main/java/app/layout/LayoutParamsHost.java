package app.layout;

/**
 * Holds the layout params a layouter is created from.
 */
public interface LayoutParamsHost {
}
