/*
 * Gson model of event_attendee_data; its single attendee field is read through Attendee2's
 * class-level adapter, which keeps keys that Attendee2 does not declare.
 */
package metadata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import model.Attendee2;

/**
 * The sync payload's event_attendee_data object.
 */
public class SyncMetadata {

    @Expose
    @SerializedName("attendee")
    private Attendee2 attendee;

    public Attendee2 getAttendee() {
        return attendee;
    }
}
