package app.config;

/**
 * Settings a layouter is created with.
 */
public interface LayouterConfig {
}
