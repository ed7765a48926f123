/*
 * Holds app-wide settings as mutable static flags, of which only autoSyncEnabled starts true, plus
 * a fixed set of module type names.
 */
package app.common;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AppFlags {
    public static final Set<String> moduleTypes;

    public static boolean autoSyncEnabled = true;
    public static boolean analyticsEnabled;
    public static boolean notificationsEnabled;
    public static boolean darkThemeEnabled;
    public static boolean offlineModeEnabled;
    public static boolean tutorialShown;

    static {
        Set<String> set = new HashSet<String>();
        set.add("schedule-items");
        set.add("directories");
        set.add("libraries");
        set.add("interactive-maps");
        set.add("question-plugins");
        // Wrapped read-only, so callers can query it, but any add or remove throws.
        moduleTypes = Collections.unmodifiableSet(set);
    }
}
