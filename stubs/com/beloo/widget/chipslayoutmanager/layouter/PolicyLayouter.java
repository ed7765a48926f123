// Stand-in for a layouter type of ChipsLayoutManager (library not served); its real name is not known, so it has a readable one.
package com.beloo.widget.chipslayoutmanager.layouter;

/**
 * The layouter a child-view policy works with.
 */
public interface PolicyLayouter {
}
