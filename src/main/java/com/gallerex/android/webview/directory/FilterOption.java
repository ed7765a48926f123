/*
 * Holds one filter choice as a title, a value and a type, with value equality over all three
 * fields.
 */
package com.gallerex.android.webview.directory;

public class FilterOption {
    public String title;
    public String value;
    public String type;

    /**
     * Leaves all three fields null until the setters fill them.
     */
    public FilterOption() {

    }

    public FilterOption(String title, String value, String type) {
        this.title = title;
        this.value = value;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "Type: " + type + "Title: " + title + " Value: " + value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The classes must match exactly, so a subclass instance is never equal to a FilterOption.
        if (o == null || FilterOption.class != o.getClass()) return false;

        FilterOption that = (FilterOption) o;

        // Two null fields count as equal. For example, two options with null titles and the same
        // value and type are equal.
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (value != null ? !value.equals(that.value) : that.value != null) return false;
        return type != null ? type.equals(that.type) : that.type == null;
    }
}
