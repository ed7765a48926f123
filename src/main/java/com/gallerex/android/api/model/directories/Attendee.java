/*
 * Holds one directory attendee. Gson fills the @Expose fields from JSON, and those fields have
 * getters only, so other classes cannot change them. The map of all fields, the tag list, the two
 * name strings, the subtitle and the selection flag have no @SerializedName and are filled through
 * setters. Two comparators order attendees by first or last name for sorted lists.
 */
package com.gallerex.android.api.model.directories;

import com.gallerex.android.webview.directory.Tag;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Attendee {

    /**
     * Compares trimmed first names with String.compareTo, treating null as empty, so a missing or
     * blank name sorts ahead of every non-blank one; the order is case-sensitive, so "alice" sorts
     * after "Bob" because uppercase letters have lower char values.
     */
    public static final Comparator<Attendee> FIRST_NAME_SORT
            = new Comparator<Attendee>() {

        public int compare(Attendee p1, Attendee p2) {
            String first = p1.getFirstName() == null ? "" : p1.getFirstName().trim();
            String second = p2.getFirstName() == null ? "" : p2.getFirstName().trim();
            return first.compareTo(second);
        }
    };
    /**
     * Applies the same null-as-empty, trimmed, case-sensitive rule to last names.
     */
    public static final Comparator<Attendee> LAST_NAME_SORT
            = new Comparator<Attendee>() {

        public int compare(Attendee p1, Attendee p2) {
            String first = p1.getLastName() == null ? "" : p1.getLastName().trim();
            String second = p2.getLastName() == null ? "" : p2.getLastName().trim();
            return first.compareTo(second);
        }
    };
    /**
     * DisplayFields.getValueForKey looks here for every key other than bio, the two phones and
     * email; without it, any other configured field has no value to show.
     */
    private Map<String, String> allFieldsMap;
    @Expose
    @SerializedName("attendee_id")
    private Integer attendeeId;
    private List<Tag> attendeeTagsList;
    /**
     * Typed Object, so Gson keeps whatever JSON type arrives: a string, a number, a nested object
     * or null.
     */
    @Expose
    @SerializedName("bio")
    private Object bio;
    @Expose
    @SerializedName("business_phone")
    private Object businessPhone;
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("event_attendee_id")
    private Integer eventAttendeeId;
    @Expose
    @SerializedName("first_name")
    private String firstName;
    private String fullName;
    @Expose
    @SerializedName("job_title")
    private Object jobTitle;
    private String lastFirstName;
    @Expose
    @SerializedName("last_name")
    private String lastName;
    @Expose
    @SerializedName("mobile_phone")
    private Object mobilePhone;
    @Expose
    @SerializedName("organization")
    private Object organization;
    /**
     * A primitive, so it reads false until setSelected changes it.
     */
    private boolean selected;
    private String subtitle;
    @Expose
    @SerializedName("user_avatar_url")
    private Object userAvatarUrl;

    public Map<String, String> getAllFieldsMap() {
        return this.allFieldsMap;
    }

    public Integer getAttendeeId() {
        return this.attendeeId;
    }

    public List<Tag> getAttendeeTagsList() {
        return this.attendeeTagsList;
    }

    public Object getBio() {
        return this.bio;
    }

    public Object getBusinessPhone() {
        return this.businessPhone;
    }

    public String getEmail() {
        return this.email;
    }

    public Integer getEventAttendeeId() {
        return this.eventAttendeeId;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public String getFullName() {
        return this.fullName;
    }

    public Object getJobTitle() {
        return this.jobTitle;
    }

    public String getLastFirstName() {
        return this.lastFirstName;
    }

    public String getLastName() {
        return this.lastName;
    }

    public Object getMobilePhone() {
        return this.mobilePhone;
    }

    public Object getOrganization() {
        return this.organization;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public Object getUserAvatarUrl() {
        return this.userAvatarUrl;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setAllFieldsMap(Map<String, String> allFieldsMap) {
        this.allFieldsMap = allFieldsMap;
    }

    public void setAttendeeTagsList(List<Tag> attendeeTagsList) {
        this.attendeeTagsList = attendeeTagsList;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setLastFirstName(String lastFirstName) {
        this.lastFirstName = lastFirstName;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
