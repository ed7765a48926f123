package model;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The signed-in attendee of the current event, from the sync payload's event_attendee_data. It is
 * stored as JSON under pref_current_event_attendee and sent back whole when the profile is edited.
 */
public class Attendee2 {

    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("first_name")
    private String firstName;
    @Expose
    @SerializedName("last_name")
    private String lastName;
    @Expose
    @SerializedName("job_title")
    private String jobTitle;
    @Expose
    @SerializedName("bio")
    private String bio;
    @Expose
    @SerializedName("display_email")
    private String displayEmail;
    @Expose
    @SerializedName("work_phone")
    private String workPhone;
    @Expose
    @SerializedName("mobile_phone")
    private String mobilePhone;
    @Expose
    @SerializedName("company")
    private String company;
    @Expose
    @SerializedName("header_image")
    private String headerImage;
    /**
     * Kept in the stored JSON for the screens that read it as a directory attendee.
     */
    @Expose
    @SerializedName("event_attendee_id")
    private Integer eventAttendeeId;
    @Expose
    @SerializedName("user_avatar_url")
    private Object userAvatarUrl;
    /**
     * Free-form device and attendee details; its JSON text is sent when the device registers.
     */
    @Expose
    @SerializedName("details")
    private JsonObject details;

    public Integer getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getDisplayEmail() {
        return displayEmail;
    }

    public void setDisplayEmail(String displayEmail) {
        this.displayEmail = displayEmail;
    }

    public String getWorkPhone() {
        return workPhone;
    }

    public void setWorkPhone(String workPhone) {
        this.workPhone = workPhone;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getHeaderImage() {
        return headerImage;
    }

    public void setHeaderImage(String headerImage) {
        this.headerImage = headerImage;
    }

    public JsonObject getDetails() {
        return details;
    }
}
