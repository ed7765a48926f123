/*
 * Holds one notification record as Gson maps it from JSON. Each field binds to the snake_case key
 * named in its @SerializedName, and @Expose keeps it for Gson instances that serialize only
 * exposed fields. Timestamps stay as raw strings and are never parsed here. Boxed types let a
 * missing key stay null rather than becoming 0 or false.
 */
package com.gallerex.android.api.model.notifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Notification {

@SerializedName("created_at")
@Expose
private String createdAt;
@SerializedName("event_attendee_id")
@Expose
private Integer eventAttendeeId;
@SerializedName("id")
@Expose
private Integer id;
@SerializedName("message")
@Expose
private String message;
@SerializedName("notification_id")
@Expose
private Integer notificationId;
@SerializedName("updated_at")
@Expose
private String updatedAt;
/**
 * Null when the reply omits "was_read", so callers unboxing it into a boolean must check for null
 * first.
 */
@SerializedName("was_read")
@Expose
private Boolean wasRead;

public String getCreatedAt() {
return createdAt;
}

public void setCreatedAt(String createdAt) {
this.createdAt = createdAt;
}

public Integer getEventAttendeeId() {
return eventAttendeeId;
}

public void setEventAttendeeId(Integer eventAttendeeId) {
this.eventAttendeeId = eventAttendeeId;
}

public Integer getId() {
return id;
}

public void setId(Integer id) {
this.id = id;
}

public String getMessage() {
return message;
}

public void setMessage(String message) {
this.message = message;
}

public Integer getNotificationId() {
return notificationId;
}

public void setNotificationId(Integer notificationId) {
this.notificationId = notificationId;
}

public String getUpdatedAt() {
return updatedAt;
}

public void setUpdatedAt(String updatedAt) {
this.updatedAt = updatedAt;
}

public Boolean getWasRead() {
return wasRead;
}

public void setWasRead(Boolean wasRead) {
this.wasRead = wasRead;
}

/**
 * Lists every field for logs, quoting the three string fields so an empty message shows as '' and
 * a missing one as 'null'.
 */
@Override
public String toString() {
  return "Notification{" +
      "id=" + id +
      ", eventAttendeeId=" + eventAttendeeId +
      ", notificationId=" + notificationId +
      ", message='" + message + '\'' +
      ", wasRead=" + wasRead +
      ", createdAt='" + createdAt + '\'' +
      ", updatedAt='" + updatedAt + '\'' +
      '}';
}
}
