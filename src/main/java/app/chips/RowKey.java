/*
 * Key for a row that pairs bounds with an index; equality and hash use only the index, so two keys
 * with different bounds but the same index are equal.
 */
package app.chips;

import android.graphics.Rect;

public class RowKey {
    private int index;
    private Rect bounds;

    public RowKey(Rect bounds, int index) {
        this.bounds = bounds;
        this.index = index;
    }

    public Rect getBounds() {
        return bounds;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || RowKey.class != o.getClass()) return false;
        RowKey rowKey = (RowKey) o;
        return index == rowKey.index;
    }

    @Override
    public int hashCode() {
        return index;
    }
}
