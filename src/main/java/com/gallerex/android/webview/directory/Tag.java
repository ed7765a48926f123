/*
 * Holds one tag as read by Gson: a key matched against attendee field names, a display label, and
 * text and background colour strings that ScrollTagAdapter parses.
 */
package com.gallerex.android.webview.directory;

import com.google.gson.annotations.SerializedName;

public class Tag {

    /**
     * The JSON field names are fixed by these annotations, so renaming the Java fields does not
     * change what is read.
     */
    @SerializedName("key")
    private String key;

    @SerializedName("label")
    private String label;

    @SerializedName("textColor")
    private String textColor;

    @SerializedName("bgColor")
    private String bgColor;

    public String getBgColor() {
        return bgColor;
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public String getTextColor() {
        return textColor;
    }

    @Override
    public String toString() {
        // Prints all four fields, quoting each value; a null field shows as null inside the
        // quotes.
        return "Tag{" +
                "key='" + key + '\'' +
                ", label='" + label + '\'' +
                ", textColor='" + textColor + '\'' +
                ", bgColor='" + bgColor + '\'' +
                '}';
    }
}
