/*
 * Holds one directory's payload: ids and timestamps, the attendee list, the DisplayFields that
 * decide which attendee values are shown, tags and connection settings. Five fields carry
 * @SerializedName without @Expose: type, enable_waldo, last_updated_from_seconds, tags and
 * waldo_endpoint. A Gson set to keep only @Expose fields skips those five while still reading the
 * rest, and a default Gson reads them all. The getters and setters pass values through unchanged.
 */
package com.gallerex.android.api.model.directories;

import com.gallerex.android.webview.directory.Tag;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DirectoryData {

    /**
     * The JSON key is type while the field is named connectionType; renaming the field is
     * harmless, but changing the annotation stops the value from being read.
     */
    @SerializedName("type")
    private String connectionType;
    @Expose
    @SerializedName("created_at")
    private String createdAt;
    /**
     * Its generateUserData turns each attendee in this directory into display rows.
     */
    @Expose
    @SerializedName("display_fields")
    private DisplayFields displayFields;
    /**
     * A primitive, so a missing key reads as false rather than null.
     */
    @SerializedName("enable_waldo")
    private boolean enabledWaldo;
    @Expose
    @SerializedName("event_id")
    private Integer eventId;
    @Expose
    @SerializedName("id")
    private Integer id;
    /**
     * A primitive int, so a missing key reads as 0.
     */
    @SerializedName("last_updated_from_seconds")
    private int lastUpdatedFromSeconds;
    @Expose
    @SerializedName("name")
    private String name;
    @SerializedName("tags")
    private List<Tag> tagList;
    @Expose
    @SerializedName("updated_at")
    private String updatedAt;
    @SerializedName("waldo_endpoint")
    private String waldoEndpoint;
    /**
     * Null until read or set; an empty JSON array yields an empty list instead.
     */
    @Expose
    @SerializedName("attendees")
    private List<Attendee> attendees = null;

    public List<Attendee> getAttendees() {
        return this.attendees;
    }

    public String getConnectionType() {
        return this.connectionType;
    }

    public String getCreatedAt() {
        return this.createdAt;
    }

    public DisplayFields getDisplayFields() {
        return this.displayFields;
    }

    public Integer getEventId() {
        return this.eventId;
    }

    public Integer getId() {
        return this.id;
    }

    public int getLastUpdatedFromSeconds() {
        return this.lastUpdatedFromSeconds;
    }

    public String getName() {
        return this.name;
    }

    public List<Tag> getTagList() {
        return this.tagList;
    }

    public String getUpdatedAt() {
        return this.updatedAt;
    }

    public String getWaldoEndpoint() {
        return this.waldoEndpoint;
    }

    public boolean isEnabledWaldo() {
        return this.enabledWaldo;
    }

    public void setAttendees(List<Attendee> attendees) {
        this.attendees = attendees;
    }

    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDisplayFields(DisplayFields displayFields) {
        this.displayFields = displayFields;
    }

    public void setEnabledWaldo(boolean enabledWaldo) {
        this.enabledWaldo = enabledWaldo;
    }

    public void setEventId(Integer eventId) {
        this.eventId = eventId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLastUpdatedFromSeconds(int lastUpdatedFromSeconds) {
        this.lastUpdatedFromSeconds = lastUpdatedFromSeconds;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTagList(List<Tag> tagList) {
        this.tagList = tagList;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setWaldoEndpoint(String waldoEndpoint) {
        this.waldoEndpoint = waldoEndpoint;
    }
}
