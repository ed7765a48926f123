/*
 * Gson fills the single event field from the response JSON's "event" key; getEvent returns null
 * when that key is absent.
 */
package com.gallerex.android.api.model.events;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The data of an EventCode response: the event the submitted code opened.
 */
public class EventCodeData {

    @Expose
    @SerializedName("event")
    private EventData event;

    public EventData getEvent() {
        return event;
    }

}
