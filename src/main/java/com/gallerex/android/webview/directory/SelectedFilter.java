/*
 * Wraps FilterValue under other names: getName returns the type and isSelected the checked flag.
 * Its constructor takes title before type and swaps them when calling FilterValue.
 */
package com.gallerex.android.webview.directory;

/**
 * A switched-on filter value. Its name is the field key, which DirectoryActivity matches as
 * "key":"value" in each attendee's JSON.
 */
public class SelectedFilter extends FilterValue {

    public SelectedFilter(String title, String type, String value, boolean checked) {
        super(type, title, value, checked);
    }

    public String getName() {
        return getType();
    }

    public boolean isSelected() {
        return isChecked();
    }
}
