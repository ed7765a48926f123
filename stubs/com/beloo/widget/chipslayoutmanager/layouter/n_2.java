// Stand-in for ChipsLayoutManager's layouter type (library not served), under the name the first commit imports.
package com.beloo.widget.chipslayoutmanager.layouter;

/**
 * The layouter that ChipsLayoutHelper.createLayouter builds.
 */
public interface n_2 {
}
