/*
 * Holds one geofence record as Gson reads it from JSON: an area given by latitude, longitude and
 * radius, tied to an event id, with the notifications to show for it nested as GeoNotification
 * objects. Every field carries both @Expose and @SerializedName, so a Gson set to keep only
 * @Expose fields still reads and writes all of them under their snake_case keys. The getters and
 * setters pass values through unchanged, with no checks or conversion.
 */
package com.gallerex.android.api.model;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GeoNotificationResponse {

    /**
     * Timestamps stay raw strings; nothing in this class parses them, so callers must handle the
     * format themselves.
     */
    @Expose
    @SerializedName("created_at")
    private String createdAt;
    @Expose
    @SerializedName("description")
    private String description;
    /**
     * Boxed Integer and Boolean fields stay null when the JSON omits their key, so unboxing them
     * without a null check throws NullPointerException.
     */
    @Expose
    @SerializedName("event_id")
    private Integer eventId;
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("is_active")
    private Boolean isActive;
    /**
     * Coordinates are kept as text, not numbers; a caller needing a double must parse them, for
     * example with Double.parseDouble.
     */
    @Expose
    @SerializedName("latitude")
    private String latitude;
    @Expose
    @SerializedName("location_display_name")
    private String locationDisplayName;
    @Expose
    @SerializedName("longitude")
    private String longitude;
    /**
     * Stays null when the response has no notifications key, while an empty JSON array gives an
     * empty list, so callers must tell both cases apart.
     */
    @Expose
    @SerializedName("notifications")
    private List<GeoNotification> notifications = null;
    @Expose
    @SerializedName("radius")
    private Integer radius;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("updated_at")
    private String updatedAt;

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDescription() {
        return description;
    }

    public Integer getEventId() {
        return eventId;
    }

    public Integer getId() {
        return id;
    }

    public Boolean getIsActive() {
        return isActive;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLocationDisplayName() {
        return locationDisplayName;
    }

    public String getLongitude() {
        return longitude;
    }

    public List<GeoNotification> getNotifications() {
        return notifications;
    }

    public Integer getRadius() {
        return radius;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEventId(Integer eventId) {
        this.eventId = eventId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLocationDisplayName(String locationDisplayName) {
        this.locationDisplayName = locationDisplayName;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setNotifications(List<GeoNotification> notifications) {
        this.notifications = notifications;
    }

    public void setRadius(Integer radius) {
        this.radius = radius;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * A non-static inner class, so code elsewhere can only construct it with new through an
     * enclosing GeoNotificationResponse instance.
     */
    public class GeoNotification {

        /**
         * Stored as read; nothing in this class acts on the flag.
         */
        @Expose
        @SerializedName("allow_multiple_notifications")
        private Boolean allowMultipleNotifications;
        @Expose
        @SerializedName("created_at")
        private String createdAt;
        /**
         * Carries its own geofence_id key, separate from the enclosing object's id; nothing here
         * checks that the two match.
         */
        @Expose
        @SerializedName("geofence_id")
        private Integer geofenceId;
        @Expose
        @SerializedName("id")
        private Integer id;
        @Expose
        @SerializedName("is_active")
        private Boolean isActive;
        @Expose
        @SerializedName("message_text")
        private String messageText;
        @Expose
        @SerializedName("title")
        private String title;
        @Expose
        @SerializedName("updated_at")
        private String updatedAt;

        public Boolean getAllowMultipleNotifications() {
            return allowMultipleNotifications;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public Integer getGeofenceId() {
            return geofenceId;
        }

        public Integer getId() {
            return id;
        }

        public Boolean getIsActive() {
            return isActive;
        }

        public String getMessageText() {
            return messageText;
        }

        public String getTitle() {
            return title;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public void setAllowMultipleNotifications(Boolean allowMultipleNotifications) {
            this.allowMultipleNotifications = allowMultipleNotifications;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public void setGeofenceId(Integer geofenceId) {
            this.geofenceId = geofenceId;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public void setIsActive(Boolean isActive) {
            this.isActive = isActive;
        }

        public void setMessageText(String messageText) {
            this.messageText = messageText;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUpdatedAt(String updatedAt) {
            this.updatedAt = updatedAt;
        }

        /**
         * Lists the fields in a fixed order and quotes the strings; null values print as the word
         * null, so a missing title shows as title='null'.
         */
        @Override
        public String toString() {
            return "GeoNotification{" +
                    "id=" + id +
                    ", geofenceId=" + geofenceId +
                    ", title='" + title + '\'' +
                    ", messageText='" + messageText + '\'' +
                    ", allowMultipleNotifications=" + allowMultipleNotifications +
                    ", createdAt='" + createdAt + '\'' +
                    ", updatedAt='" + updatedAt + '\'' +
                    ", isActive=" + isActive +
                    '}';
        }
    }

}
