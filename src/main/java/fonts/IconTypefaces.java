/*
 * Loads each icon font from the app's assets once and caches it by asset path in a static map, so
 * repeated lookups from any Context return the same Typeface object.
 */
package fonts;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * The Font Awesome faces of the drawer icons, read once from assets/fonts. A face whose file cannot
 * be read falls back to the default typeface.
 */
public class IconTypefaces {
    private static final Map<String, Typeface> typefaces = new HashMap<>();

    public static Typeface getRegular(Context context) {
        return get(context, "fonts/fa-regular-400.ttf");
    }

    public static Typeface getSolid(Context context) {
        return get(context, "fonts/fa-solid-900.ttf");
    }

    public static Typeface getLight(Context context) {
        return get(context, "fonts/fa-light-300.ttf");
    }

    public static Typeface getBrands(Context context) {
        return get(context, "fonts/fa-brands-400.ttf");
    }

    /**
     * Synchronized, so two threads cannot both miss the cache and load the same file; the plain
     * HashMap is guarded only by this lock.
     */
    private static synchronized Typeface get(Context context, String path) {
        Typeface typeface = typefaces.get(path);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), path);
            } catch (RuntimeException e) {
                typeface = Typeface.DEFAULT;
            }
            // The fallback is cached as well, so a file that cannot be read is tried only once per
            // process.
            typefaces.put(path, typeface);
        }
        return typeface;
    }
}
