/*
 * Contract for child-layout state: row count and reset, checks whether a view or rect fits, and
 * access to the first, last, anchor and last-row views.
 */
package app.chips;

import android.graphics.Rect;
import android.view.View;

import app.anchor.ChildLayoutHost;

public interface ChildLayoutState extends ChildLayoutHost {
    Integer getFirstRowIndex();
    boolean fitsInBounds(Rect rect);
    boolean canAddView(View view);
    Rect getViewBounds(View view);
    View getLastRowView();
    View getAnchorView();
    View getLastView();
    View getFirstView();
    Integer getRowCount();
    void resetRows();
}
