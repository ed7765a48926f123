/*
 * Picks black or white to contrast with a color, using weighted brightness.
 */
package app.common;

import android.graphics.Color;

public class ColorUtils {
    public static int getContrastColor(int color) {
        double y = Color.red(color) * 0.299 + Color.green(color) * 0.587 + Color.blue(color) * 0.114;
        // Yellow (255,255,0) scores about 226, above 186, so it gets black.
        return y > 186.0 ? Color.BLACK : Color.WHITE;
    }
}
