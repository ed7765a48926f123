/*
 * Holds a filter group's heading and its values; FilterGroupAdapter shows the name and hands the
 * values to a nested list.
 */
package com.gallerex.android.webview.directory;

import java.util.List;

public class FilterGroup {
    private String name;
    private List<FilterValue> values;

    public FilterGroup(String name, List<FilterValue> values) {
        this.name = name;
        this.values = values;
    }

    public String getName() {
        return name;
    }

    public List<FilterValue> getValues() {
        return values;
    }
}
