package com.gallerex.android.webview.directory;

import serialization.JsonKey;

/**
 * A tag read from JSON. key drives selection and attendee matching, label is shown, and the colors
 * are strings for Color.parseColor. Any field may be null.
 */
public class Tag {

    @JsonKey("key")
    private String key;

    @JsonKey("label")
    private String label;

    @JsonKey("textColor")
    private String textColor;

    @JsonKey("bgColor")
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
        return "Tag{" +
                "key='" + key + '\'' +
                ", label='" + label + '\'' +
                ", textColor='" + textColor + '\'' +
                ", bgColor='" + bgColor + '\'' +
                '}';
    }
}
