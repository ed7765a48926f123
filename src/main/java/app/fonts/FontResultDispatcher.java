/*
 * Package-private, so only the font classes can implement this dispatch hook.
 */
package app.fonts;

/**
 * Hands a font result to whoever asked for the font.
 */
interface FontResultDispatcher {
    void dispatch(FontLoader.FontResult result);
}
