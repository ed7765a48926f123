/*
 * Adds a mutable checked flag to FilterOption. The constructor takes type first but passes title,
 * value and type to the parent in that order, so argument order differs between the two.
 */
package com.gallerex.android.webview.directory;

/**
 * One value of a filter group in the directory's filter drawer: the field key as type, the
 * field label as title, the value, and whether its switch is on.
 */
public class FilterValue extends FilterOption {
    private boolean checked;

    public FilterValue(String type, String title, String value, boolean checked) {
        super(title, value, type);
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
