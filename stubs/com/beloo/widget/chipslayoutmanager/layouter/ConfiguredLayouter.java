// Stand-in for a layouter type of ChipsLayoutManager (library not served); its real name is not known, so it has a readable one.
package com.beloo.widget.chipslayoutmanager.layouter;

/**
 * The layouter that ChipsLayoutHelper.createLayouter builds.
 */
public interface ConfiguredLayouter {
}
