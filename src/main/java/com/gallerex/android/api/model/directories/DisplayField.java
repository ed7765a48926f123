/*
 * Describes one configured attendee field: key selects a value on an Attendee, label is the text
 * shown beside it, and icon is stored as given. Keys holds the same four key strings that
 * DisplayFields.getValueForKey matches to dedicated Attendee getters.
 */
package com.gallerex.android.api.model.directories;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DisplayField {

    @Expose
    @SerializedName("icon")
    private String icon;
    @Expose
    @SerializedName("key")
    private String key;
    @Expose
    @SerializedName("label")
    private String label;

    public String getIcon() {
        return this.icon;
    }

    public String getKey() {
        return this.key;
    }

    public String getLabel() {
        return this.label;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Null members print as the word null inside the quotes.
     */
    public String toString() {
        return "DisplayField{key='" + this.key + '\'' + ", icon='" + this.icon + '\'' + ", label='" + this.label + '\'' + '}';
    }

    /**
     * Any key other than these four makes getValueForKey fall back to the attendee's map of all
     * fields.
     */
    public interface Keys {
        public static final String BIO = "bio";
        public static final String BUSINESS_PHONE = "business_phone";
        public static final String EMAIL = "email";
        public static final String MOBILE_PHONE = "mobile_phone";
    }
}
