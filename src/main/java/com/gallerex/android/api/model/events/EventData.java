/*
 * Holds one event record as Gson fills it from JSON: each field is bound to a snake_case key
 * through @SerializedName, and the getters and setters read and write the fields directly, with no
 * validation. The record is the element type of Event's data list, and admin_builder_css nests an
 * AdminBuilder whose own keys are camelCase. Only getAppBackgroundColor and getAppTextColor change
 * what they return, putting a literal color string in place of a null field; every other getter
 * returns the stored value, null included. No field has an initializer, so a key absent from the
 * JSON leaves its field null.
 */
package com.gallerex.android.api.model.events;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventData {

    /**
     * Read as a nested JSON object with AdminBuilder's camelCase keys; JSON null leaves this null,
     * but a value that is not an object, such as a bare string, makes Gson fail the whole record
     * instead of skipping this field.
     */
    @Expose
    @SerializedName("admin_builder_css")
    private AdminBuilder adminBuilderCss;
    /**
     * Color values like this one are kept as raw text; nothing in this class checks their format,
     * so whatever string the server sends reaches the code that parses the color.
     */
    @Expose
    @SerializedName("agenda_background_hex_color")
    private String agendaBackgroundHexColor;
    @Expose
    @SerializedName("agenda_icon_hex_color")
    private String agendaIconHexColor;
    /**
     * A null here is hidden by getAppBackgroundColor, which returns a literal default, so callers
     * of the getter never see null even though the field itself stays null.
     */
    @Expose
    @SerializedName("app_background_color")
    private String appBackgroundColor;
    /**
     * Flags are boxed Booleans so that a missing or JSON-null key stays null; a condition written
     * as if (getAppNativeAgendaScreen()) unboxes and throws NullPointerException in that case,
     * while Boolean.TRUE.equals(...) treats null as false.
     */
    @Expose
    @SerializedName("app_native_agenda_screen")
    private Boolean appNativeAgendaScreen;
    /**
     * The Java name drops "details" from the SerializedName string "app_native_directory_details_screen".
     * Renaming the field does not change that string.
     */
    @Expose
    @SerializedName("app_native_directory_details_screen")
    private Boolean appNativeDirectoryScreen;
    /**
     * Its getter returns #000000 when this is null, the counterpart of the app_background_color
     * default.
     */
    @Expose
    @SerializedName("app_text_color")
    private String appTextColor;
    /**
     * Unlike app_background_color, no default is applied to this color: a missing key comes back
     * from the getter as null.
     */
    @Expose
    @SerializedName("background_hex_color")
    private String backgroundHexColor;
    /**
     * The background_image_* fields are typed Object, so Gson picks the Java type from the JSON
     * token: a string becomes String, a number becomes Double, an object becomes a map and null
     * stays null; for example a file size of 2048 arrives as the Double 2048.0, so callers must
     * check the type before casting.
     */
    @Expose
    @SerializedName("background_image_content_type")
    private Object backgroundImageContentType;
    @Expose
    @SerializedName("background_image_file_name")
    private Object backgroundImageFileName;
    @Expose
    @SerializedName("background_image_file_size")
    private Object backgroundImageFileSize;
    @Expose
    @SerializedName("background_image_medium")
    private Object backgroundImageMedium;
    @Expose
    @SerializedName("background_image_thumb")
    private Object backgroundImageThumb;
    @Expose
    @SerializedName("background_image_updated_at")
    private Object backgroundImageUpdatedAt;
    @Expose
    @SerializedName("background_image_url")
    private Object backgroundImageUrl;
    /**
     * Ids are boxed Integers, so a missing client_id is null and unboxing it into an int throws; a
     * JSON value with a fractional part, such as 3.5, cannot be read as an Integer and fails the
     * parse of the whole record.
     */
    @Expose
    @SerializedName("client_id")
    private Integer clientId;
    @Expose
    @SerializedName("code")
    private String code;
    /**
     * Timestamps are stored as the raw JSON strings; no parsing, format check or timezone
     * conversion happens in this class.
     */
    @Expose
    @SerializedName("created_at")
    private String createdAt;
    /**
     * deleted_at is typed Object, unlike created_at and updated_at, so a string value arrives as a
     * String but a numeric value would arrive as a Double.
     */
    @Expose
    @SerializedName("deleted_at")
    private Object deletedAt;
    @Expose
    @SerializedName("description")
    private String description;
    /**
     * start_date and end_date are independent strings; nothing here compares them, so any pair the
     * server sends is kept as is.
     */
    @Expose
    @SerializedName("end_date")
    private String endDate;
    @Expose
    @SerializedName("event_attendee_id")
    private Integer eventAttendeeId;
    @Expose
    @SerializedName("event_url")
    private String eventUrl;
    /**
     * The icon_image_* metadata is typed Object like the background image group, while
     * icon_image_url is a String, so within this group only the URL has a fixed Java type.
     */
    @Expose
    @SerializedName("icon_image_content_type")
    private Object iconImageContentType;
    @Expose
    @SerializedName("icon_image_file_name")
    private Object iconImageFileName;
    @Expose
    @SerializedName("icon_image_file_size")
    private Object iconImageFileSize;
    @Expose
    @SerializedName("icon_image_medium")
    private Object iconImageMedium;
    @Expose
    @SerializedName("icon_image_thumb")
    private Object iconImageThumb;
    @Expose
    @SerializedName("icon_image_updated_at")
    private Object iconImageUpdatedAt;
    @Expose
    @SerializedName("icon_image_url")
    private String iconImageUrl;
    /**
     * equals and hashCode are not overridden, so two EventData objects with the same id are still
     * distinct keys in a HashMap or HashSet.
     */
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("layout_id")
    private Integer layoutId;
    @Expose
    @SerializedName("location")
    private String location;
    /**
     * The logo_image_* group is fully typed, unlike the background and icon groups: strings for
     * type, name, URLs and timestamp and an Integer for the size, so a logo_image_file_size of
     * 2048 reads as the Integer 2048 rather than a Double.
     */
    @Expose
    @SerializedName("logo_image_content_type")
    private String logoImageContentType;
    @Expose
    @SerializedName("logo_image_file_name")
    private String logoImageFileName;
    @Expose
    @SerializedName("logo_image_file_size")
    private Integer logoImageFileSize;
    @Expose
    @SerializedName("logo_image_medium")
    private String logoImageMedium;
    @Expose
    @SerializedName("logo_image_thumb")
    private String logoImageThumb;
    @Expose
    @SerializedName("logo_image_updated_at")
    private String logoImageUpdatedAt;
    @Expose
    @SerializedName("logo_image_url")
    private String logoImageUrl;
    @Expose
    @SerializedName("meeting_code")
    private String meetingCode;
    /**
     * meeting_code and meeting_code_enabled are stored separately; this class does not tie one to
     * the other, so a code string can be present while this flag is false or null.
     */
    @Expose
    @SerializedName("meeting_code_enabled")
    private Boolean meetingCodeEnabled;
    @Expose
    @SerializedName("meeting_code_last_modified")
    private String meetingCodeLastModified;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("navigation_icon_hex_color")
    private String navigationIconHexColor;
    /**
     * Boxed like the other flags; when now_box_right is missing the getter returns null, not
     * false.
     */
    @Expose
    @SerializedName("now_box_right")
    private Boolean nowBoxRight;
    @Expose
    @SerializedName("published")
    private Boolean published;
    @Expose
    @SerializedName("show_announcements")
    private Boolean showAnnouncements;
    @Expose
    @SerializedName("show_social_highlights")
    private Boolean showSocialHighlights;
    @Expose
    @SerializedName("side_navigation_active")
    private Boolean sideNavigationActive;
    @Expose
    @SerializedName("start_date")
    private String startDate;
    /**
     * The three synch_* flags are separate boxed values; this class enforces no combination or
     * order among them, and each one may be null independently.
     */
    @Expose
    @SerializedName("synch_background")
    private Boolean synchBackground;
    @Expose
    @SerializedName("synch_refresh")
    private Boolean synchRefresh;
    @Expose
    @SerializedName("synch_reset")
    private Boolean synchReset;
    /**
     * Kept as the raw string; this class does not apply it to start_date, end_date or any other
     * timestamp.
     */
    @Expose
    @SerializedName("timezone")
    private String timezone;
    @Expose
    @SerializedName("updated_at")
    private String updatedAt;
    /**
     * visible and published are independent flags; neither is derived from the other here.
     */
    @Expose
    @SerializedName("visible")
    private Boolean visible;

    /**
     * 
     * @return
     *     The adminBuilderCss
     */
    public AdminBuilder getAdminBuilderCss() {
        // Returns the nested object itself, so changes made through its setters are seen by every
        // holder of this EventData.
        return adminBuilderCss;
    }

    /**
     * 
     * @return
     *     The agendaBackgroundHexColor
     */
    public String getAgendaBackgroundHexColor() {
        return agendaBackgroundHexColor;
    }

    /**
     * 
     * @return
     *     The agendaIconHexColor
     */
    public String getAgendaIconHexColor() {
        return agendaIconHexColor;
    }

    /**
     * 
     * @return
     *     The appBackgroundColor
     */
    public String getAppBackgroundColor() {
        // Only null is replaced: JSON without app_background_color gives #FFFFFF, JSON with
        // "#123456" gives #123456, and an empty string is not null, so "" reaches the caller
        // unchanged.
        if (appBackgroundColor == null)
            return "#FFFFFF";
        return appBackgroundColor;
    }

    /**
     * 
     * @return
     *     The appNativeAgendaScreen
     */
    public Boolean getAppNativeAgendaScreen() {
        return appNativeAgendaScreen;
    }

    /**
     * 
     * @return
     *     The appNativeDirectoryScreen
     */
    public Boolean getAppNativeDirectoryScreen() {
        return appNativeDirectoryScreen;
    }

    /**
     * 
     * @return
     *     The appTextColor
     */
    public String getAppTextColor() {
        // Same rule as getAppBackgroundColor with #000000: setAppTextColor(null) followed by this
        // call yields #000000, so the getter cannot tell an unset color from one cleared to null.
        if (appTextColor == null)
            return "#000000";
        return appTextColor;
    }

    /**
     * 
     * @return
     *     The backgroundHexColor
     */
    public String getBackgroundHexColor() {
        return backgroundHexColor;
    }

    /**
     * 
     * @return
     *     The backgroundImageContentType
     */
    public Object getBackgroundImageContentType() {
        // Returns whatever Gson built for this Object field: a JSON string gives a String and a
        // JSON number gives a Double, so an instanceof check must come before any cast.
        return backgroundImageContentType;
    }

    /**
     * 
     * @return
     *     The backgroundImageFileName
     */
    public Object getBackgroundImageFileName() {
        return backgroundImageFileName;
    }

    /**
     * 
     * @return
     *     The backgroundImageFileSize
     */
    public Object getBackgroundImageFileSize() {
        return backgroundImageFileSize;
    }

    /**
     * 
     * @return
     *     The backgroundImageMedium
     */
    public Object getBackgroundImageMedium() {
        return backgroundImageMedium;
    }

    /**
     * 
     * @return
     *     The backgroundImageThumb
     */
    public Object getBackgroundImageThumb() {
        return backgroundImageThumb;
    }

    /**
     * 
     * @return
     *     The backgroundImageUpdatedAt
     */
    public Object getBackgroundImageUpdatedAt() {
        return backgroundImageUpdatedAt;
    }

    /**
     * 
     * @return
     *     The backgroundImageUrl
     */
    public Object getBackgroundImageUrl() {
        return backgroundImageUrl;
    }

    /**
     * 
     * @return
     *     The clientId
     */
    public Integer getClientId() {
        // Returns the boxed value; assigning it to an int throws NullPointerException when
        // client_id was absent.
        return clientId;
    }

    /**
     * 
     * @return
     *     The code
     */
    public String getCode() {
        return code;
    }

    /**
     * 
     * @return
     *     The createdAt
     */
    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * 
     * @return
     *     The deletedAt
     */
    public Object getDeletedAt() {
        // Typed Object, so a string timestamp comes back as a String and a JSON null as null; a
        // null result alone is how callers see that no deleted_at was sent.
        return deletedAt;
    }

    /**
     * 
     * @return
     *     The description
     */
    public String getDescription() {
        return description;
    }

    /**
     * 
     * @return
     *     The endDate
     */
    public String getEndDate() {
        return endDate;
    }

    /**
     * 
     * @return
     *     The eventAttendeeId
     */
    public Integer getEventAttendeeId() {
        // Null when the JSON has no event_attendee_id; the value is returned as parsed with no
        // range check.
        return eventAttendeeId;
    }

    /**
     * 
     * @return
     *     The eventUrl
     */
    public String getEventUrl() {
        return eventUrl;
    }

    /**
     * 
     * @return
     *     The iconImageContentType
     */
    public Object getIconImageContentType() {
        return iconImageContentType;
    }

    /**
     * 
     * @return
     *     The iconImageFileName
     */
    public Object getIconImageFileName() {
        return iconImageFileName;
    }

    /**
     * 
     * @return
     *     The iconImageFileSize
     */
    public Object getIconImageFileSize() {
        return iconImageFileSize;
    }

    /**
     * 
     * @return
     *     The iconImageMedium
     */
    public Object getIconImageMedium() {
        return iconImageMedium;
    }

    /**
     * 
     * @return
     *     The iconImageThumb
     */
    public Object getIconImageThumb() {
        return iconImageThumb;
    }

    /**
     * 
     * @return
     *     The iconImageUpdatedAt
     */
    public Object getIconImageUpdatedAt() {
        return iconImageUpdatedAt;
    }

    /**
     * 
     * @return
     *     The iconImageUrl
     */
    public String getIconImageUrl() {
        return iconImageUrl;
    }

    /**
     * 
     * @return
     *     The id
     */
    public Integer getId() {
        // Null when the record carried no id, so unboxing it into an int must be guarded.
        return id;
    }

    /**
     * 
     * @return
     *     The layoutId
     */
    public Integer getLayoutId() {
        return layoutId;
    }

    /**
     * 
     * @return
     *     The location
     */
    public String getLocation() {
        return location;
    }

    /**
     * 
     * @return
     *     The logoImageContentType
     */
    public String getLogoImageContentType() {
        return logoImageContentType;
    }

    /**
     * 
     * @return
     *     The logoImageFileName
     */
    public String getLogoImageFileName() {
        return logoImageFileName;
    }

    /**
     * 
     * @return
     *     The logoImageFileSize
     */
    public Integer getLogoImageFileSize() {
        // Returns the Integer Gson parsed; a size too large for int fails the parse, so this
        // method never sees it.
        return logoImageFileSize;
    }

    /**
     * 
     * @return
     *     The logoImageMedium
     */
    public String getLogoImageMedium() {
        return logoImageMedium;
    }

    /**
     * 
     * @return
     *     The logoImageThumb
     */
    public String getLogoImageThumb() {
        return logoImageThumb;
    }

    /**
     * 
     * @return
     *     The logoImageUpdatedAt
     */
    public String getLogoImageUpdatedAt() {
        return logoImageUpdatedAt;
    }

    /**
     * 
     * @return
     *     The logoImageUrl
     */
    public String getLogoImageUrl() {
        return logoImageUrl;
    }

    /**
     * 
     * @return
     *     The meetingCode
     */
    public String getMeetingCode() {
        return meetingCode;
    }

    /**
     * 
     * @return
     *     The meetingCodeEnabled
     */
    public Boolean getMeetingCodeEnabled() {
        // May return null as well as true or false; a null check or Boolean.TRUE.equals avoids the
        // unboxing exception.
        return meetingCodeEnabled;
    }

    /**
     * 
     * @return
     *     The meetingCodeLastModified
     */
    public String getMeetingCodeLastModified() {
        return meetingCodeLastModified;
    }

    /**
     * 
     * @return
     *     The name
     */
    public String getName() {
        return name;
    }

    /**
     * 
     * @return
     *     The navigationIconHexColor
     */
    public String getNavigationIconHexColor() {
        return navigationIconHexColor;
    }

    /**
     * 
     * @return
     *     The nowBoxRight
     */
    public Boolean getNowBoxRight() {
        return nowBoxRight;
    }

    /**
     * 
     * @return
     *     The published
     */
    public Boolean getPublished() {
        return published;
    }

    /**
     * 
     * @return
     *     The showAnnouncements
     */
    public Boolean getShowAnnouncements() {
        return showAnnouncements;
    }

    /**
     * 
     * @return
     *     The showSocialHighlights
     */
    public Boolean getShowSocialHighlights() {
        return showSocialHighlights;
    }

    /**
     * 
     * @return
     *     The sideNavigationActive
     */
    public Boolean getSideNavigationActive() {
        // Returns null, not false, when side_navigation_active was missing.
        return sideNavigationActive;
    }

    /**
     * 
     * @return
     *     The startDate
     */
    public String getStartDate() {
        // Returns the raw string as sent; callers that need a date must parse it themselves.
        return startDate;
    }

    /**
     * 
     * @return
     *     The synchBackground
     */
    public Boolean getSynchBackground() {
        return synchBackground;
    }

    /**
     * 
     * @return
     *     The synchRefresh
     */
    public Boolean getSynchRefresh() {
        return synchRefresh;
    }

    /**
     * 
     * @return
     *     The synchReset
     */
    public Boolean getSynchReset() {
        return synchReset;
    }

    /**
     * 
     * @return
     *     The timezone
     */
    public String getTimezone() {
        // Returns the stored string unchanged; nothing here checks that it names a real timezone.
        return timezone;
    }

    /**
     * 
     * @return
     *     The updatedAt
     */
    public String getUpdatedAt() {
        return updatedAt;
    }

    /**
     * 
     * @return
     *     The visible
     */
    public Boolean getVisible() {
        // Boxed return; a missing visible key yields null, which fails if unboxed directly.
        return visible;
    }

    /**
     * 
     * @param adminBuilderCss
     *     The admin_builder_css
     */
    public void setAdminBuilderCss(AdminBuilder adminBuilderCss) {
        // Stores the reference as given, with no copy; null clears the nested styles.
        this.adminBuilderCss = adminBuilderCss;
    }

    /**
     * 
     * @param agendaBackgroundHexColor
     *     The agenda_background_hex_color
     */
    public void setAgendaBackgroundHexColor(String agendaBackgroundHexColor) {
        this.agendaBackgroundHexColor = agendaBackgroundHexColor;
    }

    /**
     * 
     * @param agendaIconHexColor
     *     The agenda_icon_hex_color
     */
    public void setAgendaIconHexColor(String agendaIconHexColor) {
        this.agendaIconHexColor = agendaIconHexColor;
    }

    /**
     * 
     * @param appBackgroundColor
     *     The app_background_color
     */
    public void setAppBackgroundColor(String appBackgroundColor) {
        // Storing null is allowed; getAppBackgroundColor then reports #FFFFFF, not null.
        this.appBackgroundColor = appBackgroundColor;
    }

    /**
     * 
     * @param appNativeAgendaScreen
     *     The app_native_agenda_screen
     */
    public void setAppNativeAgendaScreen(Boolean appNativeAgendaScreen) {
        // Null is accepted and later reads return null, which matters for callers that unbox the
        // flag.
        this.appNativeAgendaScreen = appNativeAgendaScreen;
    }

    /**
     * 
     * @param appNativeDirectoryScreen
     *     The app_native_directory_details_screen
     */
    public void setAppNativeDirectoryScreen(Boolean appNativeDirectoryScreen) {
        this.appNativeDirectoryScreen = appNativeDirectoryScreen;
    }

    /**
     * 
     * @param appTextColor
     *     The app_text_color
     */
    public void setAppTextColor(String appTextColor) {
        // Storing null is allowed; getAppTextColor then reports #000000.
        this.appTextColor = appTextColor;
    }

    /**
     * 
     * @param backgroundHexColor
     *     The background_hex_color
     */
    public void setBackgroundHexColor(String backgroundHexColor) {
        this.backgroundHexColor = backgroundHexColor;
    }

    /**
     * 
     * @param backgroundImageContentType
     *     The background_image_content_type
     */
    public void setBackgroundImageContentType(Object backgroundImageContentType) {
        // Accepts any Object; when written back to JSON Gson uses its runtime type, so a Double
        // stored here serializes as a JSON number and a String as a JSON string.
        this.backgroundImageContentType = backgroundImageContentType;
    }

    /**
     * 
     * @param backgroundImageFileName
     *     The background_image_file_name
     */
    public void setBackgroundImageFileName(Object backgroundImageFileName) {
        this.backgroundImageFileName = backgroundImageFileName;
    }

    /**
     * 
     * @param backgroundImageFileSize
     *     The background_image_file_size
     */
    public void setBackgroundImageFileSize(Object backgroundImageFileSize) {
        this.backgroundImageFileSize = backgroundImageFileSize;
    }

    /**
     * 
     * @param backgroundImageMedium
     *     The background_image_medium
     */
    public void setBackgroundImageMedium(Object backgroundImageMedium) {
        this.backgroundImageMedium = backgroundImageMedium;
    }

    /**
     * 
     * @param backgroundImageThumb
     *     The background_image_thumb
     */
    public void setBackgroundImageThumb(Object backgroundImageThumb) {
        this.backgroundImageThumb = backgroundImageThumb;
    }

    /**
     * 
     * @param backgroundImageUpdatedAt
     *     The background_image_updated_at
     */
    public void setBackgroundImageUpdatedAt(Object backgroundImageUpdatedAt) {
        this.backgroundImageUpdatedAt = backgroundImageUpdatedAt;
    }

    /**
     * 
     * @param backgroundImageUrl
     *     The background_image_url
     */
    public void setBackgroundImageUrl(Object backgroundImageUrl) {
        this.backgroundImageUrl = backgroundImageUrl;
    }

    /**
     * 
     * @param clientId
     *     The client_id
     */
    public void setClientId(Integer clientId) {
        // No range check: zero or negative ids are stored as given.
        this.clientId = clientId;
    }

    /**
     * 
     * @param code
     *     The code
     */
    public void setCode(String code) {
        // Stored as given; code is a separate field from meeting_code and setting one leaves the
        // other unchanged.
        this.code = code;
    }

    /**
     * 
     * @param createdAt
     *     The created_at
     */
    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * 
     * @param deletedAt
     *     The deleted_at
     */
    public void setDeletedAt(Object deletedAt) {
        this.deletedAt = deletedAt;
    }

    /**
     * 
     * @param description
     *     The description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * 
     * @param endDate
     *     The end_date
     */
    public void setEndDate(String endDate) {
        // No check against start_date, so any string, null included, is stored.
        this.endDate = endDate;
    }

    /**
     * 
     * @param eventAttendeeId
     *     The event_attendee_id
     */
    public void setEventAttendeeId(Integer eventAttendeeId) {
        this.eventAttendeeId = eventAttendeeId;
    }

    /**
     * 
     * @param eventUrl
     *     The event_url
     */
    public void setEventUrl(String eventUrl) {
        this.eventUrl = eventUrl;
    }

    /**
     * 
     * @param iconImageContentType
     *     The icon_image_content_type
     */
    public void setIconImageContentType(Object iconImageContentType) {
        this.iconImageContentType = iconImageContentType;
    }

    /**
     * 
     * @param iconImageFileName
     *     The icon_image_file_name
     */
    public void setIconImageFileName(Object iconImageFileName) {
        this.iconImageFileName = iconImageFileName;
    }

    /**
     * 
     * @param iconImageFileSize
     *     The icon_image_file_size
     */
    public void setIconImageFileSize(Object iconImageFileSize) {
        this.iconImageFileSize = iconImageFileSize;
    }

    /**
     * 
     * @param iconImageMedium
     *     The icon_image_medium
     */
    public void setIconImageMedium(Object iconImageMedium) {
        this.iconImageMedium = iconImageMedium;
    }

    /**
     * 
     * @param iconImageThumb
     *     The icon_image_thumb
     */
    public void setIconImageThumb(Object iconImageThumb) {
        this.iconImageThumb = iconImageThumb;
    }

    /**
     * 
     * @param iconImageUpdatedAt
     *     The icon_image_updated_at
     */
    public void setIconImageUpdatedAt(Object iconImageUpdatedAt) {
        this.iconImageUpdatedAt = iconImageUpdatedAt;
    }

    /**
     * 
     * @param iconImageUrl
     *     The icon_image_url
     */
    public void setIconImageUrl(String iconImageUrl) {
        // Only this icon field is typed String; the rest of the icon group takes any Object.
        this.iconImageUrl = iconImageUrl;
    }

    /**
     * 
     * @param id
     *     The id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * 
     * @param layoutId
     *     The layout_id
     */
    public void setLayoutId(Integer layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * 
     * @param location
     *     The location
     */
    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * 
     * @param logoImageContentType
     *     The logo_image_content_type
     */
    public void setLogoImageContentType(String logoImageContentType) {
        this.logoImageContentType = logoImageContentType;
    }

    /**
     * 
     * @param logoImageFileName
     *     The logo_image_file_name
     */
    public void setLogoImageFileName(String logoImageFileName) {
        this.logoImageFileName = logoImageFileName;
    }

    /**
     * 
     * @param logoImageFileSize
     *     The logo_image_file_size
     */
    public void setLogoImageFileSize(Integer logoImageFileSize) {
        // Unlike the Object-typed file size fields of the other image groups, this takes an
        // Integer, so a Double cannot be passed here.
        this.logoImageFileSize = logoImageFileSize;
    }

    /**
     * 
     * @param logoImageMedium
     *     The logo_image_medium
     */
    public void setLogoImageMedium(String logoImageMedium) {
        this.logoImageMedium = logoImageMedium;
    }

    /**
     * 
     * @param logoImageThumb
     *     The logo_image_thumb
     */
    public void setLogoImageThumb(String logoImageThumb) {
        this.logoImageThumb = logoImageThumb;
    }

    /**
     * 
     * @param logoImageUpdatedAt
     *     The logo_image_updated_at
     */
    public void setLogoImageUpdatedAt(String logoImageUpdatedAt) {
        this.logoImageUpdatedAt = logoImageUpdatedAt;
    }

    /**
     * 
     * @param logoImageUrl
     *     The logo_image_url
     */
    public void setLogoImageUrl(String logoImageUrl) {
        this.logoImageUrl = logoImageUrl;
    }

    /**
     * 
     * @param meetingCode
     *     The meeting_code
     */
    public void setMeetingCode(String meetingCode) {
        this.meetingCode = meetingCode;
    }

    /**
     * 
     * @param meetingCodeEnabled
     *     The meeting_code_enabled
     */
    public void setMeetingCodeEnabled(Boolean meetingCodeEnabled) {
        // Does not touch meetingCode; clearing the flag leaves any stored code in place.
        this.meetingCodeEnabled = meetingCodeEnabled;
    }

    /**
     * 
     * @param meetingCodeLastModified
     *     The meeting_code_last_modified
     */
    public void setMeetingCodeLastModified(String meetingCodeLastModified) {
        this.meetingCodeLastModified = meetingCodeLastModified;
    }

    /**
     * 
     * @param name
     *     The name
     */
    public void setName(String name) {
        // Null and empty names are stored as given.
        this.name = name;
    }

    /**
     * 
     * @param navigationIconHexColor
     *     The navigation_icon_hex_color
     */
    public void setNavigationIconHexColor(String navigationIconHexColor) {
        this.navigationIconHexColor = navigationIconHexColor;
    }

    /**
     * 
     * @param nowBoxRight
     *     The now_box_right
     */
    public void setNowBoxRight(Boolean nowBoxRight) {
        this.nowBoxRight = nowBoxRight;
    }

    /**
     * 
     * @param published
     *     The published
     */
    public void setPublished(Boolean published) {
        this.published = published;
    }

    /**
     * 
     * @param showAnnouncements
     *     The show_announcements
     */
    public void setShowAnnouncements(Boolean showAnnouncements) {
        this.showAnnouncements = showAnnouncements;
    }

    /**
     * 
     * @param showSocialHighlights
     *     The show_social_highlights
     */
    public void setShowSocialHighlights(Boolean showSocialHighlights) {
        this.showSocialHighlights = showSocialHighlights;
    }

    /**
     * 
     * @param sideNavigationActive
     *     The side_navigation_active
     */
    public void setSideNavigationActive(Boolean sideNavigationActive) {
        this.sideNavigationActive = sideNavigationActive;
    }

    /**
     * 
     * @param startDate
     *     The start_date
     */
    public void setStartDate(String startDate) {
        // Stored as raw text; no parsing happens until some caller does it.
        this.startDate = startDate;
    }

    /**
     * 
     * @param synchBackground
     *     The synch_background
     */
    public void setSynchBackground(Boolean synchBackground) {
        this.synchBackground = synchBackground;
    }

    /**
     * 
     * @param synchRefresh
     *     The synch_refresh
     */
    public void setSynchRefresh(Boolean synchRefresh) {
        this.synchRefresh = synchRefresh;
    }

    /**
     * 
     * @param synchReset
     *     The synch_reset
     */
    public void setSynchReset(Boolean synchReset) {
        // Sets only synchReset; the other two synch_* flags keep their values.
        this.synchReset = synchReset;
    }

    /**
     * 
     * @param timezone
     *     The timezone
     */
    public void setTimezone(String timezone) {
        // Changing the timezone does not rewrite any stored timestamp string.
        this.timezone = timezone;
    }

    /**
     * 
     * @param updatedAt
     *     The updated_at
     */
    public void setUpdatedAt(String updatedAt) {
        // Stored as given; nothing updates this automatically when other setters run.
        this.updatedAt = updatedAt;
    }

    /**
     * 
     * @param visible
     *     The visible
     */
    public void setVisible(Boolean visible) {
        // Null is accepted here as for every other boxed flag.
        this.visible = visible;
    }

}
