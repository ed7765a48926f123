// Stand-in for ChipsLayoutManager's layouter type (library not served), under the name the first commit imports.
package com.beloo.widget.chipslayoutmanager.layouter;

/**
 * The layouter a child-view policy works with.
 */
public interface b_2 {
}
