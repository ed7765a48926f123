/*
 * Gson model of an attendee. Its class-level @JsonAdapter sends every read and write through
 * KeepFields. Reading parses the whole JSON object into a tree, fills the declared fields from it
 * and keeps the tree on the instance. Writing serializes the declared fields, then adds every key
 * from the kept tree that this output lacks. Undeclared keys therefore survive a read, edit and
 * write round trip.
 */
package model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Map;

/**
 * The signed-in attendee of the current event, from the sync payload's event_attendee_data. It is
 * stored as JSON under pref_current_event_attendee and sent back whole when the profile is edited.
 */
@JsonAdapter(Attendee2.KeepFields.class)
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
    /**
     * Declared as Object, so Gson fills it with whatever JSON shape arrives: a String, a Double, a
     * map, a list, or null.
     */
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

    /** The object this attendee was read from; its undeclared fields (e.g. conntag_*) are written back. */
    private transient JsonObject payload;

    /** Reads and writes the declared fields as usual, and keeps the other fields of the JSON read. */
    static class KeepFields implements TypeAdapterFactory {
        /**
         * Gson calls this for Attendee2 because of the class annotation, and the returned adapter
         * takes the place of the reflective one for every read and write of the type.
         */
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // getDelegateAdapter skips this factory and returns the adapter Gson would use if it
            // did not exist, the one that honours the field annotations.
            TypeAdapter<T> declared = gson.getDelegateAdapter(this, type);
            TypeAdapter<JsonElement> elements = gson.getAdapter(JsonElement.class);
            // Wrapped in nullSafe: JSON null reads as a null Attendee2 and a null Attendee2 writes
            // null, so neither method below receives null.
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    // Serializes the declared fields into a tree first, so extra keys can be added
                    // before anything reaches the writer.
                    JsonObject json = declared.toJsonTree(value).getAsJsonObject();
                    // The cast relies on T being Attendee2, the class that names this factory.
                    JsonObject payload = ((Attendee2) value).payload;
                    // payload is null for an instance created with new rather than read, and such
                    // an instance writes only its declared fields.
                    if (payload != null) {
                        // Example: reading {"id":3,"bio":"a","conntag_x":1} and then calling
                        // setBio("b") gives a declared tree with id 3 and bio "b". Only conntag_x
                        // is missing from that tree, so the output is id 3, bio "b", conntag_x 1.
                        for (Map.Entry<String, JsonElement> field : payload.entrySet()) {
                            if (!json.has(field.getKey())) json.add(field.getKey(), field.getValue());
                        }
                    }
                    elements.write(out, json);
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    // getAsJsonObject throws IllegalStateException when the value is an array or a
                    // primitive, so only JSON objects can be read.
                    JsonObject json = elements.read(in).getAsJsonObject();
                    // Binds from the same tree, so the stream is read only once and the fields and
                    // payload come from identical data.
                    T value = declared.fromJsonTree(json);
                    ((Attendee2) value).payload = json;
                    return value;
                }
            }.nullSafe();
        }
    }
}
