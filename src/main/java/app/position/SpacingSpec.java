package app.position;

/**
 * The spacing rules of the row layouter.
 */
public interface SpacingSpec {
}
