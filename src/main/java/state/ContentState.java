/*
 * Has exactly one constant, so every state carried by this type is UNKNOWN.
 */
package state;

/**
 * The state a screen is told about through BaseActivity.handleState. UNKNOWN until a state is
 * known.
 */
public enum ContentState {
    UNKNOWN
}
