package app.chips;

import android.view.View;

import com.beloo.widget.chipslayoutmanager.layouter.b_2;

/**
 * Per-view checks a caller consults before removing or measuring a view.
 */
public interface ChildViewPolicy {
    void resetState();
    boolean canRemoveView(View removedView);
    boolean canMeasureView(View viewToMeasure);

    b_2 getLayouter();
}
