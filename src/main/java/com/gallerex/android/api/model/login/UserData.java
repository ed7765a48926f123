/*
 * Maps one user record from a JSON payload onto plain Java fields, using Gson's field annotations,
 * so the class holds nothing but storage. Gson reads each JSON key named in a @SerializedName
 * annotation into the matching private field by reflection, and it can write the fields back out
 * under the same keys. The getters and setters serve the rest of the app; the parser does not call
 * them. A nested LastLoggedInAt object carries one timestamp split into parts. No field is
 * validated, converted or required: an absent key and a JSON null both leave the field null, and
 * setters store whatever they are given.
 */
package com.gallerex.android.api.model.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Every field is a boxed or reference type, so any of them can be null after parsing. Callers must
 * null-check even id and clientId before unboxing, because auto-unboxing a null Integer throws
 * NullPointerException.
 */
public class UserData {
    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * The serialized names are snake_case while the Java names are camelCase, and only the
     * explicit annotation links them. Renaming a Java field keeps the mapping, but changing the
     * annotation string cuts the field off from its payload key.
     */
    @SerializedName("first_name")
    @Expose
    private String firstName;
    @SerializedName("last_name")
    @Expose
    private String lastName;
    @Expose
    @SerializedName("email")
    private String email;
    /**
     * Timestamps such as this one stay raw strings and nothing here parses them, so ordering or
     * comparing them needs a conversion by the caller.
     */
    @SerializedName("password_updated_at")
    @Expose
    private String passwordUpdatedAt;
    /**
     * Unlike the flat timestamp strings, this key holds a JSON object, which Gson binds to the
     * nested LastLoggedInAt type below. A plain string under this key makes the whole parse fail
     * with a syntax error.
     */
    @SerializedName("last_logged_in_at")
    @Expose
    private LastLoggedInAt lastLoggedInAt;
    /**
     * Address parts are independent strings that nothing joins or validates; county, postal_code
     * and prefix sit further down as separate keys.
     */
    @Expose
    @SerializedName("address1")
    private String address1;
    @Expose
    @SerializedName("address2")
    private String address2;
    @Expose
    @SerializedName("city")
    private String city;
    @Expose
    @SerializedName("state")
    private String state;
    @Expose
    @SerializedName("country")
    private String country;
    @Expose
    @SerializedName("created_at")
    private String createdAt;
    @Expose
    @SerializedName("updated_at")
    private String updatedAt;
    /**
     * Typed as Object, so Gson picks the runtime type from the JSON token: a string arrives as
     * String, a number as Double, a boolean as Boolean, an object as a Map and an array as a List.
     * Check with instanceof before casting.
     */
    @Expose
    @SerializedName("api_auth_token_expires_at")
    private Object apiAuthTokenExpiresAt;
    /**
     * Stored exactly as received; nothing here compares it with apiAuthTokenExpiresAt or clears
     * it, so any expiry handling lives with the caller.
     */
    @Expose
    @SerializedName("api_auth_token")
    private String apiAuthToken;
    @Expose
    @SerializedName("user_avatar_file_name")
    private String userAvatarFileName;
    @Expose
    @SerializedName("user_avatar_content_type")
    private String userAvatarContentType;
    /**
     * A fractional or out-of-range number under this key makes Gson's Integer parsing fail for the
     * whole object, not just this field; the same holds for id and clientId.
     */
    @Expose
    @SerializedName("user_avatar_file_size")
    private Integer userAvatarFileSize;
    @Expose
    @SerializedName("user_avatar_updated_at")
    private String userAvatarUpdatedAt;
    /**
     * The three avatar URL variants are each copied straight from their own key and none is
     * derived from another, so one can be null while the others are set.
     */
    @Expose
    @SerializedName("user_avatar_url")
    private String userAvatarUrl;
    @Expose
    @SerializedName("user_avatar_url_medium")
    private String userAvatarUrlMedium;
    @Expose
    @SerializedName("user_avatar_url_thumb")
    private String userAvatarUrlThumb;
    @Expose
    @SerializedName("client_id")
    private Integer clientId;
    /**
     * A JSON null and an absent key both give null here, while any present value keeps the type
     * that Gson derived from its JSON token.
     */
    @Expose
    @SerializedName("deleted_at")
    private Object deletedAt;
    @Expose
    @SerializedName("phone")
    private String phone;
    @Expose
    @SerializedName("county")
    private String county;
    @Expose
    @SerializedName("postal_code")
    private String postalCode;
    @Expose
    @SerializedName("prefix")
    private String prefix;

    /**
     * The twenty numbered additional_info keys mix types: 4, 7, 8, 9, 13, 19 and 20 are Object and
     * the rest are String. A String field given a JSON number or boolean still gets its text
     * through Gson's string adapter, but an object or array under a String key fails the parse.
     */
    @Expose
    @SerializedName("additional_info1")
    private String additionalInfo1;
    @Expose
    @SerializedName("additional_info2")
    private String additionalInfo2;
    @Expose
    @SerializedName("additional_info3")
    private String additionalInfo3;
    @Expose
    @SerializedName("additional_info4")
    private Object additionalInfo4;
    @Expose
    @SerializedName("additional_info5")
    private String additionalInfo5;
    @Expose
    @SerializedName("additional_info6")
    private String additionalInfo6;
    @Expose
    @SerializedName("additional_info7")
    private Object additionalInfo7;
    @Expose
    @SerializedName("additional_info8")
    private Object additionalInfo8;
    @Expose
    @SerializedName("additional_info9")
    private Object additionalInfo9;
    @Expose
    @SerializedName("additional_info10")
    private String additionalInfo10;
    @Expose
    @SerializedName("additional_info11")
    private String additionalInfo11;
    @Expose
    @SerializedName("additional_info12")
    private String additionalInfo12;
    @Expose
    @SerializedName("additional_info13")
    private Object additionalInfo13;
    @Expose
    @SerializedName("additional_info14")
    private String additionalInfo14;
    @Expose
    @SerializedName("additional_info15")
    private String additionalInfo15;
    @Expose
    @SerializedName("additional_info16")
    private String additionalInfo16;
    @Expose
    @SerializedName("additional_info17")
    private String additionalInfo17;
    @Expose
    @SerializedName("additional_info18")
    private String additionalInfo18;
    @Expose
    @SerializedName("additional_info19")
    private Object additionalInfo19;
    @Expose
    @SerializedName("additional_info20")
    private Object additionalInfo20;
    @Expose
    @SerializedName("description")
    private String description;
    /**
     * imageUrl, bio, district, region and jobTitle are Object-typed like deletedAt, so their
     * getters return an untyped value that needs an instanceof check before a cast.
     */
    @Expose
    @SerializedName("image_url")
    private Object imageUrl;
    @Expose
    @SerializedName("bio")
    private Object bio;
    @Expose
    @SerializedName("area")
    private String area;
    @Expose
    @SerializedName("personal_site")
    private String personalSite;
    @Expose
    @SerializedName("blog_url")
    private String blogUrl;
    @Expose
    @SerializedName("twitter_handle")
    private String twitterHandle;
    @Expose
    @SerializedName("facebook_url")
    private String facebookUrl;
    @Expose
    @SerializedName("linkedin_url")
    private String linkedinUrl;
    /**
     * Phone numbers live in four separate fields (phone, mobile_phone, business_phone, fax) with
     * no fallback from one to another.
     */
    @Expose
    @SerializedName("mobile_phone")
    private String mobilePhone;
    @Expose
    @SerializedName("district")
    private Object district;
    @Expose
    @SerializedName("region")
    private Object region;
    @Expose
    @SerializedName("job_title")
    private Object jobTitle;
    @Expose
    @SerializedName("organization")
    private String organization;
    @Expose
    @SerializedName("sales_team")
    private String salesTeam;
    @Expose
    @SerializedName("business_phone")
    private String businessPhone;
    @Expose
    @SerializedName("fax")
    private String fax;
    @Expose
    @SerializedName("prid")
    private String prid;
    /**
     * Stored as received, like apiAuthToken; no code here relates the two tokens.
     */
    @Expose
    @SerializedName("sso_temp_token")
    private String ssoTempToken;

    /**
     * The accessors are sorted by name as strings rather than by field order, so additionalInfo10
     * to 19 fall between 1 and 2. Each returns the field reference directly with no copying or
     * defaulting. For Object-typed fields that is the same Map or List Gson built, so changing it
     * changes this instance.
     */
    public String getAdditionalInfo1() {
        return additionalInfo1;
    }

    public String getAdditionalInfo10() {
        return additionalInfo10;
    }

    public String getAdditionalInfo11() {
        return additionalInfo11;
    }

    public String getAdditionalInfo12() {
        return additionalInfo12;
    }

    /**
     * Returns null both when the key was absent and when it was JSON null; this object cannot tell
     * the two cases apart.
     */
    public Object getAdditionalInfo13() {
        return additionalInfo13;
    }

    public String getAdditionalInfo14() {
        return additionalInfo14;
    }

    public String getAdditionalInfo15() {
        return additionalInfo15;
    }

    public String getAdditionalInfo16() {
        return additionalInfo16;
    }

    public String getAdditionalInfo17() {
        return additionalInfo17;
    }

    public String getAdditionalInfo18() {
        return additionalInfo18;
    }

    public Object getAdditionalInfo19() {
        return additionalInfo19;
    }

    public String getAdditionalInfo2() {
        return additionalInfo2;
    }

    public Object getAdditionalInfo20() {
        return additionalInfo20;
    }

    public String getAdditionalInfo3() {
        return additionalInfo3;
    }

    public Object getAdditionalInfo4() {
        return additionalInfo4;
    }

    public String getAdditionalInfo5() {
        return additionalInfo5;
    }

    public String getAdditionalInfo6() {
        return additionalInfo6;
    }

    public Object getAdditionalInfo7() {
        return additionalInfo7;
    }

    public Object getAdditionalInfo8() {
        return additionalInfo8;
    }

    public Object getAdditionalInfo9() {
        return additionalInfo9;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    /**
     * Returns null when the payload omitted the key, so any caller that builds requests from this
     * value needs its own null check.
     */
    public String getApiAuthToken() {
        return apiAuthToken;
    }

    public Object getApiAuthTokenExpiresAt() {
        return apiAuthTokenExpiresAt;
    }

    public String getArea() {
        return area;
    }

    public Object getBio() {
        return bio;
    }

    public String getBlogUrl() {
        return blogUrl;
    }

    public String getBusinessPhone() {
        return businessPhone;
    }

    public String getCity() {
        return city;
    }

    /**
     * Assigning the result to an int unboxes it and throws NullPointerException if the key was
     * missing from the payload.
     */
    public Integer getClientId() {
        return clientId;
    }

    public String getCountry() {
        return country;
    }

    public String getCounty() {
        return county;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public Object getDeletedAt() {
        return deletedAt;
    }

    public String getDescription() {
        return description;
    }

    public Object getDistrict() {
        return district;
    }

    public String getEmail() {
        return email;
    }

    public String getFacebookUrl() {
        return facebookUrl;
    }

    public String getFax() {
        return fax;
    }

    public String getFirstName() {
        return firstName;
    }

    public Integer getId() {
        return id;
    }

    public Object getImageUrl() {
        return imageUrl;
    }

    public Object getJobTitle() {
        return jobTitle;
    }

    /**
     * Returns the nested object itself, not a copy, so calling its setters changes the timestamp
     * held by this UserData.
     */
    public LastLoggedInAt getLastLoggedInAt() {
        return lastLoggedInAt;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLinkedinUrl() {
        return linkedinUrl;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getOrganization() {
        return organization;
    }

    public String getPasswordUpdatedAt() {
        return passwordUpdatedAt;
    }

    public String getPersonalSite() {
        return personalSite;
    }

    public String getPhone() {
        return phone;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getPrid() {
        return prid;
    }

    public Object getRegion() {
        return region;
    }

    public String getSalesTeam() {
        return salesTeam;
    }

    public String getSsoTempToken() {
        return ssoTempToken;
    }

    public String getState() {
        return state;
    }

    public String getTwitterHandle() {
        return twitterHandle;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getUserAvatarContentType() {
        return userAvatarContentType;
    }

    public String getUserAvatarFileName() {
        return userAvatarFileName;
    }

    public Integer getUserAvatarFileSize() {
        return userAvatarFileSize;
    }

    public String getUserAvatarUpdatedAt() {
        return userAvatarUpdatedAt;
    }

    public String getUserAvatarUrl() {
        return userAvatarUrl;
    }

    public String getUserAvatarUrlMedium() {
        return userAvatarUrlMedium;
    }

    public String getUserAvatarUrlThumb() {
        return userAvatarUrlThumb;
    }

    /**
     * The setters, also sorted by name, assign without checks: null, empty or malformed values are
     * stored as given. On a later Gson serialization, non-null values are written under the same
     * keys, and nulls are dropped unless the Gson instance serializes nulls.
     */
    public void setAdditionalInfo1(String additionalInfo1) {
        this.additionalInfo1 = additionalInfo1;
    }

    public void setAdditionalInfo10(String additionalInfo10) {
        this.additionalInfo10 = additionalInfo10;
    }

    public void setAdditionalInfo11(String additionalInfo11) {
        this.additionalInfo11 = additionalInfo11;
    }

    public void setAdditionalInfo12(String additionalInfo12) {
        this.additionalInfo12 = additionalInfo12;
    }

    public void setAdditionalInfo13(Object additionalInfo13) {
        this.additionalInfo13 = additionalInfo13;
    }

    public void setAdditionalInfo14(String additionalInfo14) {
        this.additionalInfo14 = additionalInfo14;
    }

    public void setAdditionalInfo15(String additionalInfo15) {
        this.additionalInfo15 = additionalInfo15;
    }

    public void setAdditionalInfo16(String additionalInfo16) {
        this.additionalInfo16 = additionalInfo16;
    }

    public void setAdditionalInfo17(String additionalInfo17) {
        this.additionalInfo17 = additionalInfo17;
    }

    public void setAdditionalInfo18(String additionalInfo18) {
        this.additionalInfo18 = additionalInfo18;
    }

    public void setAdditionalInfo19(Object additionalInfo19) {
        this.additionalInfo19 = additionalInfo19;
    }

    public void setAdditionalInfo2(String additionalInfo2) {
        this.additionalInfo2 = additionalInfo2;
    }

    public void setAdditionalInfo20(Object additionalInfo20) {
        this.additionalInfo20 = additionalInfo20;
    }

    public void setAdditionalInfo3(String additionalInfo3) {
        this.additionalInfo3 = additionalInfo3;
    }

    public void setAdditionalInfo4(Object additionalInfo4) {
        this.additionalInfo4 = additionalInfo4;
    }

    public void setAdditionalInfo5(String additionalInfo5) {
        this.additionalInfo5 = additionalInfo5;
    }

    public void setAdditionalInfo6(String additionalInfo6) {
        this.additionalInfo6 = additionalInfo6;
    }

    public void setAdditionalInfo7(Object additionalInfo7) {
        this.additionalInfo7 = additionalInfo7;
    }

    public void setAdditionalInfo8(Object additionalInfo8) {
        this.additionalInfo8 = additionalInfo8;
    }

    public void setAdditionalInfo9(Object additionalInfo9) {
        this.additionalInfo9 = additionalInfo9;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public void setApiAuthToken(String apiAuthToken) {
        this.apiAuthToken = apiAuthToken;
    }

    /**
     * Accepts any object. Gson serializes an Object-typed field by its runtime type, so a Map
     * stored here is written as a JSON object and a String as a JSON string.
     */
    public void setApiAuthTokenExpiresAt(Object apiAuthTokenExpiresAt) {
        this.apiAuthTokenExpiresAt = apiAuthTokenExpiresAt;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setBio(Object bio) {
        this.bio = bio;
    }

    public void setBlogUrl(String blogUrl) {
        this.blogUrl = blogUrl;
    }

    public void setBusinessPhone(String businessPhone) {
        this.businessPhone = businessPhone;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setClientId(Integer clientId) {
        this.clientId = clientId;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDeletedAt(Object deletedAt) {
        this.deletedAt = deletedAt;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDistrict(Object district) {
        this.district = district;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFacebookUrl(String facebookUrl) {
        this.facebookUrl = facebookUrl;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setImageUrl(Object imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setJobTitle(Object jobTitle) {
        this.jobTitle = jobTitle;
    }

    /**
     * Stores the given reference, so later changes made through that LastLoggedInAt object show up
     * here; passing null removes the nested object.
     */
    public void setLastLoggedInAt(LastLoggedInAt lastLoggedInAt) {
        this.lastLoggedInAt = lastLoggedInAt;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLinkedinUrl(String linkedinUrl) {
        this.linkedinUrl = linkedinUrl;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public void setPasswordUpdatedAt(String passwordUpdatedAt) {
        this.passwordUpdatedAt = passwordUpdatedAt;
    }

    public void setPersonalSite(String personalSite) {
        this.personalSite = personalSite;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setPrid(String prid) {
        this.prid = prid;
    }

    public void setRegion(Object region) {
        this.region = region;
    }

    public void setSalesTeam(String salesTeam) {
        this.salesTeam = salesTeam;
    }

    public void setSsoTempToken(String ssoTempToken) {
        this.ssoTempToken = ssoTempToken;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTwitterHandle(String twitterHandle) {
        this.twitterHandle = twitterHandle;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUserAvatarContentType(String userAvatarContentType) {
        this.userAvatarContentType = userAvatarContentType;
    }

    public void setUserAvatarFileName(String userAvatarFileName) {
        this.userAvatarFileName = userAvatarFileName;
    }

    /**
     * Null is accepted and stored, and it is then left out of default Gson output.
     */
    public void setUserAvatarFileSize(Integer userAvatarFileSize) {
        this.userAvatarFileSize = userAvatarFileSize;
    }

    public void setUserAvatarUpdatedAt(String userAvatarUpdatedAt) {
        this.userAvatarUpdatedAt = userAvatarUpdatedAt;
    }

    public void setUserAvatarUrl(String userAvatarUrl) {
        this.userAvatarUrl = userAvatarUrl;
    }

    public void setUserAvatarUrlMedium(String userAvatarUrlMedium) {
        this.userAvatarUrlMedium = userAvatarUrlMedium;
    }

    public void setUserAvatarUrlThumb(String userAvatarUrlThumb) {
        this.userAvatarUrlThumb = userAvatarUrlThumb;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing UserData; outside code
     * would need outerInstance.new LastLoggedInAt() to make one, while Gson fills it from the
     * last_logged_in_at object.
     */
    public class LastLoggedInAt {

        /**
         * Kept as raw text. Turning it into an instant needs the two timezone fields alongside it,
         * since none of the three is combined here.
         */
        @SerializedName("date")
        @Expose
        private String date;
        /**
         * Boxed so that a missing key stays null; nothing here gives particular values any
         * meaning.
         */
        @SerializedName("timezone_type")
        @Expose
        private Integer timezoneType;
        @SerializedName("timezone")
        @Expose
        private String timezone;

        /**
         * Returns the raw date string, or null if the key was missing.
         */
        public String getDate() {
            return date;
        }

        public String getTimezone() {
            return timezone;
        }

        public Integer getTimezoneType() {
            return timezoneType;
        }

        /**
         * None of these setters keeps the three parts consistent with one another; changing the
         * date alone leaves the old timezone values in place.
         */
        public void setDate(String date) {
            this.date = date;
        }

        public void setTimezone(String timezone) {
            this.timezone = timezone;
        }

        public void setTimezoneType(Integer timezoneType) {
            this.timezoneType = timezoneType;
        }
    }
}
