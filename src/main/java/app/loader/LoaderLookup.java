/*
 * Finds a spec by id with a linear scan where the first match wins, returning null when none
 * matches.
 */
package app.loader;

public class LoaderLookup {
    public static LoaderSpec findSpecById(int id, LoaderSpec[] specs) {
        for (int i = 0; i < specs.length; i++) {
            if (id == specs[i].getId()) {
                return specs[i];
            }
        }
        return null;
    }
}
