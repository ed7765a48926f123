package com.gallerex.android.api.model.events;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Wrapper holding a list of EventData together with a status string and a boxed flag.
 */
public class Event {

    /**
     * Starts as an empty mutable list, so getData on a new object is non-null. setData can still
     * replace the list with null.
     */
    @Expose
    @SerializedName("data")
    private List<EventData> data = new ArrayList<EventData>();
    /**
     * Boxed Boolean whose SerializedName string is "force_password_reset". It is null when unset, and
     * unboxing null throws NullPointerException.
     */
    @Expose
    @SerializedName("force_password_reset")
    private Boolean passwordReset;
    @Expose
    @SerializedName("status")
    private String status;

    /**
     * 
     * @return
     *     The data
     */
    public List<EventData> getData() {
        // Returns the held list itself, not a copy, so changes made through the result alter this
        // object.
        return data;
    }

    /**
     * 
     * @param data
     *     The data
     */
    public void setData(List<EventData> data) {
        this.data = data;
    }

    /**
     * 
     * @return
     *     The passwordReset
     */
    public Boolean getPasswordReset() {
        return passwordReset;
    }

    /**
     * 
     * @param passwordReset
     *     The force_password_reset
     */
    public void setPasswordReset(Boolean passwordReset) {
        this.passwordReset = passwordReset;
    }

    /**
     * 
     * @return
     *     The status
     */
    public String getStatus() {
        return status;
    }

    /**
     * 
     * @param status
     *     The status
     */
    public void setStatus(String status) {
        this.status = status;
    }

}
