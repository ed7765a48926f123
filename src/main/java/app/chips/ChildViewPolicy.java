/*
 * Decides whether a child view may be removed or measured; resetState clears its state and
 * getLayouter exposes its layouter.
 */
package app.chips;

import android.view.View;

import com.beloo.widget.chipslayoutmanager.layouter.PolicyLayouter;

public interface ChildViewPolicy {
    void resetState();
    boolean canRemoveView(View removedView);
    boolean canMeasureView(View viewToMeasure);

    PolicyLayouter getLayouter();
}
