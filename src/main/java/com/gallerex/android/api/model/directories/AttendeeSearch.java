/*
 * Wraps an attendee search response: a status string and a data list that starts as an empty
 * LinkedList, so it is non-null when the JSON lacks a data key, though an explicit null in the
 * JSON still replaces it.
 */
package com.gallerex.android.api.model.directories;

import java.util.LinkedList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * This class is used for attendee search
 */
public class AttendeeSearch {
    @Expose
    @SerializedName("data")
    private List<Attendee> data = new LinkedList<>();
    @Expose
    @SerializedName("status")
    private String status;

    public List<Attendee> getData() {
        return this.data;
    }

    public String getStatus() {
        return this.status;
    }
}
