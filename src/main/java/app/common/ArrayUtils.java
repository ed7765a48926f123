/*
 * Reports whether an int array is non-empty and holds only zeros; an empty array gives false.
 */
package app.common;

public abstract class ArrayUtils {
    public static boolean allZero(int[] values) {
        if (values.length < 1)
            return false;

        for (int i : values) {
            if (i != 0)
                return false;
        }

        return true;
    }
}
