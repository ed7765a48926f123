/*
 * Wraps a response whose "data" key holds one EventCodeData object and whose "status" key holds a
 * string; Gson fills both by key, and the plain accessors leave either field null when its key is
 * missing.
 */
package com.gallerex.android.api.model.events;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventCode {

    @Expose
    @SerializedName("data")
    private EventCodeData data;
    @Expose
    @SerializedName("status")
    private String status;

    /**
     * 
     * @return
     *     The data
     */
    public EventCodeData getData() {
        return data;
    }

    /**
     * 
     * @param data
     *     The data
     */
    public void setData(EventCodeData data) {
        this.data = data;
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
