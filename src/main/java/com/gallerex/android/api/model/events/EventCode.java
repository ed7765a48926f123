package com.gallerex.android.api.model.events;

import s8.a_2;
import s8.c_2;

/**
 * Like Event, but it holds one EventCodeData rather than a list.
 */
public class EventCode {

    /**
     * Unlike Event.data, this field is not given a default, so getData returns null until it is
     * set.
     */
    @a_2
    @c_2("data")
    private EventCodeData data;
    @a_2
    @c_2("status")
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
