/*
 * Contract a chips layout reads its geometry from: padding, start and end offsets, decorated child
 * edges, child and item counts, anchor and child-layout state, spacing specs, and a factory that
 * builds a configured layouter from layout params and a config.
 */
package app.chips;

import android.view.View;

import app.anchor.AnchorState;
import app.config.LayouterConfig;
import app.layout.LayoutParamsHost;
import app.layout.ViewSpec;
import app.position.ItemPosition;
import app.position.SpacingSpec;

import com.beloo.widget.chipslayoutmanager.layouter.ConfiguredLayouter;

public interface ChipsLayoutHelper {
    int getPaddingLeft();
    int getStartOffset();
    int getDecoratedEnd(View child);
    int getPaddingRight();
    int getPaddingTop();

    int getDecoratedStart(View child);

    int getChildCount();
    int getItemCount();
    AnchorState getAnchorState();

    SpacingSpec getRowLayouter();
    ViewSpec getSpacing();

    ChildLayoutState getChildLayoutState();
    ConfiguredLayouter createLayouter(LayoutParamsHost layoutParams, LayouterConfig config);
    int getItemPosition(ItemPosition position);
    int getEndOffset();
}
