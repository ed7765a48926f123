/*
 * Turns an Attendee into labeled rows for display, driven by the configured fields list.
 * generateUserData walks the fields in order and resolves each key through getValueForKey and
 * getTypeForKey. It sorts each field into a plain row, a combined Distinctions row or a combined
 * Connection Tags row, and the combined rows, when present, always come after every plain row. The
 * two top-field keys are only stored and returned.
 */
package com.gallerex.android.api.model.directories;

import android.text.TextUtils;

import com.gallerex.android.webview.directory.FilterOption;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DisplayFields {
    private static final String TAG = "DisplayFields";
    @Expose
    @SerializedName("fields")
    private List<DisplayField> fields;
    /**
     * Keys treated as yes/no distinction flags rather than shown values; matching is exact and
     * case-sensitive because HashSet.contains uses String.equals.
     */
    private Set<String> distinctionsSet = new HashSet<>(Arrays.asList(
            "ambassadorclub",
            "ambassadorclubexotic",
            "ambassadorclubexoticplus",
            "chairmanscircle",
            "presidentsclub",
            "presidentsclublifetime",
            "presidentsclubnewlifetime",
            "presidentsclubnewring",
            "moa",
            "agentaspirant",
            "smallbusinesspremier",
            "legionofhonor",
            "bronzetablet",
            "silverscroll",
            "goldentriangle",
            "crystalexcellence"
    ));
    @Expose
    @SerializedName("topfieldone")
    private String topFieldOne;
    @Expose
    @SerializedName("topfieldtwo")
    private String topFieldTwo;

    /**
     * Both phone keys give "Phone", email gives "Email", and every other key, including null or
     * empty, gives "Item".
     */
    private String getTypeForKey(String key) {
        String type = "Item";
        if (key == null || TextUtils.isEmpty(key)) {
            return type;
        }
        switch (key) {
            case "mobile_phone":
            case "business_phone":
                type = "Phone";
                break;
            case "email":
                type = "Email";
                break;
        }
        return type;
    }

    /**
     * A distinction key whose value is yes in any letter case adds its label to Distinctions, and
     * a conntag_ key with yes adds its label to Connection Tags. Any other key becomes one row of
     * label, value and type, unless its value is null, empty or the text "null". Example:
     * mobile_phone "555" labelled Mobile, presidentsclub "Yes" labelled PC, and conntag_x "no"
     * give a row (Mobile, 555, Phone), then Distinctions with value PC and type Item, and no
     * Connection Tags row. A null attendee or null fields list gives an empty list.
     */
    public List<FilterOption> generateUserData(Attendee attnedee) {
        List<FilterOption> results = new ArrayList<>();
        if (attnedee != null) {
            if (getFields() != null) {
                List<DisplayField> fields = getFields();
                FilterOption distinction = new FilterOption();
                List<String> listDistinctions = new ArrayList<>();
                distinction.setTitle("Distinctions");

                FilterOption connectionTag = new FilterOption();
                List<String> listConnectionTags = new ArrayList<>();
                connectionTag.setTitle("Connection Tags");

                boolean hasDistinctions = false;
                boolean hasConnectionTags = false;

                for (DisplayField field : fields) {
                    if (distinctionsSet.contains(field.getKey())) {

                        String val = (String)getValueForKey(field.getKey(), attnedee);
                        String type = getTypeForKey(field.getKey());
                        // A distinction whose value is anything but yes, such as no, is dropped
                        // without adding a row.
                        if ((val != null) && (!TextUtils.isEmpty(val)) && !val.equalsIgnoreCase("null")) {
                            if(val.equalsIgnoreCase("yes")) {
                                listDistinctions.add(field.getLabel());
                                // The combined row's type comes from getTypeForKey, which gives
                                // "Item" for every distinction key, since none is a phone or email
                                // key.
                                distinction.setType(type);
                                hasDistinctions = true;
                            }
                        }
                    } else {
                        // The prefix test is case-sensitive, and these keys also always map to
                        // type "Item".
                        if (field.getKey().startsWith("conntag_")) {
                            String val = (String)getValueForKey(field.getKey(), attnedee);
                            String type = getTypeForKey(field.getKey());
                            if ((val != null) && (!TextUtils.isEmpty(val)) && !val.equalsIgnoreCase("null")) {
                                if(val.equalsIgnoreCase("yes")) {
                                    listConnectionTags.add(field.getLabel());
                                    connectionTag.setType(type);
                                    hasConnectionTags = true;
                                }
                            }

                        } else {
                            String val = (String)getValueForKey(field.getKey(), attnedee);
                            String type = getTypeForKey(field.getKey());
                            if ((val != null) && (!TextUtils.isEmpty(val)) && !val.equalsIgnoreCase("null")) {
                                // Plain rows keep the order of the fields list.
                                results.add(new FilterOption(field.getLabel(), val, type));
                            }
                        }
                    }
                }
                // Joins labels one per line, so labels A and B become "A\nB"; the join also runs
                // when no label matched, but the row is added only when its flag is set.
                distinction.setValue(TextUtils.join("\n", listDistinctions));
                connectionTag.setValue(TextUtils.join("\n", listConnectionTags));
                // The Distinctions row is added before the Connection Tags row, and both follow
                // all plain rows.
                if(hasDistinctions) {
                    results.add(distinction);
                }
                if (hasConnectionTags) {
                    results.add(connectionTag);
                }
            }
        }
        return results;
    }

    public List<DisplayField> getFields() {
        return this.fields;
    }

    public String getTopFieldOne() {
        return this.topFieldOne;
    }

    public String getTopFieldTwo() {
        return this.topFieldTwo;
    }

    /**
     * Returns the dedicated getter's value for bio, the two phones and email, which may itself be
     * null; a null or empty key returns "".
     */
    public Object getValueForKey(String key, Attendee attendee) {
        Object result = "";
        if (key == null || TextUtils.isEmpty(key)) {
            return result;
        }
        switch (key) {
            case "bio":
                return attendee.getBio();
            case "mobile_phone":
                return attendee.getMobilePhone();
            case "business_phone":
                return attendee.getBusinessPhone();
            case "email":
                return attendee.getEmail();
            default:
                Map<String, String> allFields = attendee.getAllFieldsMap();
                // containsKey before get separates a key present with a null value, which returns
                // null, from an absent key, which returns "".
                return allFields.containsKey(key) ? allFields.get(key) : result;
        }
    }

    public void setFields(List<DisplayField> fields) {
        this.fields = fields;
    }

    public void setTopFieldOne(String topFieldOne) {
        this.topFieldOne = topFieldOne;
    }

    public void setTopFieldTwo(String topFieldTwo) {
        this.topFieldTwo = topFieldTwo;
    }
}
