package com.gallerex.android.api.model.events;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Holder of theme and color strings. Every field starts as null and stays null until its setter is
 * called. No getter here substitutes a default, so callers must handle null for each value.
 */
public class AdminBuilder {

    /**
     * The theme's primary color, which the server sends under the key "a".
     */
    @Expose
    @SerializedName("a")
    private String primary;
    /**
     * The SerializedName strings in this class are camelCase, unlike the snake_case strings in EventData.
     * Each string is independent of its field name and is kept exactly as written.
     */
    @Expose
    @SerializedName("contentBackground")
    private String contentBackground;
    @Expose
    @SerializedName("contentBackgroundTextColor")
    private String contentBackgroundTextColor;
    /**
     * The two email override fields are stored apart from contentBackground and textColor. Setting
     * one of them does not change the matching non-email field.
     */
    @Expose
    @SerializedName("emailContentBackgroundOverride")
    private String emailContentBackgroundOverride;
    @Expose
    @SerializedName("emailTextOverride")
    private String emailTextOverride;
    @Expose
    @SerializedName("eventBackground")
    private String eventBackground;
    @Expose
    @SerializedName("eventBackgroundTextColor")
    private String eventBackgroundTextColor;
    @Expose
    @SerializedName("linkColor")
    private String linkColor;
    @Expose
    @SerializedName("navBarBackground")
    private String navBarBackground;
    @Expose
    @SerializedName("navBarHighlight")
    private String navBarHighlight;
    @Expose
    @SerializedName("navBarText")
    private String navBarText;
    @Expose
    @SerializedName("textColor")
    private String textColor;
    /**
     * theme is a plain string like the color fields. Nothing in this class checks it against a
     * fixed set of values.
     */
    @Expose
    @SerializedName("theme")
    private String theme;
    @Expose
    @SerializedName("themeSecondaryColor")
    private String themeSecondaryColor;
    @Expose
    @SerializedName("themeSecondaryTextColor")
    private String themeSecondaryTextColor;

    /**
     * 
     * @return
     *     The primary
     */
    public String getPrimary() {
        return primary;
    }

    /**
     * 
     * @return
     *     The contentBackground
     */
    public String getContentBackground() {
        return contentBackground;
    }

    /**
     * 
     * @return
     *     The contentBackgroundTextColor
     */
    public String getContentBackgroundTextColor() {
        return contentBackgroundTextColor;
    }

    /**
     * 
     * @return
     *     The emailContentBackgroundOverride
     */
    public String getEmailContentBackgroundOverride() {
        return emailContentBackgroundOverride;
    }

    /**
     * 
     * @return
     *     The emailTextOverride
     */
    public String getEmailTextOverride() {
        return emailTextOverride;
    }

    /**
     * 
     * @return
     *     The eventBackground
     */
    public String getEventBackground() {
        return eventBackground;
    }

    /**
     * 
     * @return
     *     The eventBackgroundTextColor
     */
    public String getEventBackgroundTextColor() {
        return eventBackgroundTextColor;
    }

    /**
     * 
     * @return
     *     The linkColor
     */
    public String getLinkColor() {
        return linkColor;
    }

    /**
     * 
     * @return
     *     The navBarBackground
     */
    public String getNavBarBackground() {
        return navBarBackground;
    }

    /**
     * 
     * @return
     *     The navBarHighlight
     */
    public String getNavBarHighlight() {
        return navBarHighlight;
    }

    /**
     * 
     * @return
     *     The navBarText
     */
    public String getNavBarText() {
        return navBarText;
    }

    /**
     * 
     * @return
     *     The textColor
     */
    public String getTextColor() {
        return textColor;
    }

    /**
     * 
     * @return
     *     The theme
     */
    public String getTheme() {
        return theme;
    }

    /**
     * 
     * @return
     *     The themeSecondaryColor
     */
    public String getThemeSecondaryColor() {
        return themeSecondaryColor;
    }

    /**
     * 
     * @return
     *     The themeSecondaryTextColor
     */
    public String getThemeSecondaryTextColor() {
        return themeSecondaryTextColor;
    }

    /**
     * 
     * @param primary
     *     The primary
     */
    public void setPrimary(String primary) {
        // Stores the argument as given, including null or an empty string. No check is made that
        // it is a color.
        this.primary = primary;
    }

    /**
     * 
     * @param contentBackground
     *     The contentBackground
     */
    public void setContentBackground(String contentBackground) {
        // All setters in this class store their argument unchanged and do no format checks. A
        // value such as "red" and a value such as "#FF0000" are both kept verbatim.
        this.contentBackground = contentBackground;
    }

    /**
     * 
     * @param contentBackgroundTextColor
     *     The contentBackgroundTextColor
     */
    public void setContentBackgroundTextColor(String contentBackgroundTextColor) {
        this.contentBackgroundTextColor = contentBackgroundTextColor;
    }

    /**
     * 
     * @param emailContentBackgroundOverride
     *     The emailContentBackgroundOverride
     */
    public void setEmailContentBackgroundOverride(String emailContentBackgroundOverride) {
        this.emailContentBackgroundOverride = emailContentBackgroundOverride;
    }

    /**
     * 
     * @param emailTextOverride
     *     The emailTextOverride
     */
    public void setEmailTextOverride(String emailTextOverride) {
        this.emailTextOverride = emailTextOverride;
    }

    /**
     * 
     * @param eventBackground
     *     The eventBackground
     */
    public void setEventBackground(String eventBackground) {
        this.eventBackground = eventBackground;
    }

    /**
     * 
     * @param eventBackgroundTextColor
     *     The eventBackgroundTextColor
     */
    public void setEventBackgroundTextColor(String eventBackgroundTextColor) {
        this.eventBackgroundTextColor = eventBackgroundTextColor;
    }

    /**
     * 
     * @param linkColor
     *     The linkColor
     */
    public void setLinkColor(String linkColor) {
        this.linkColor = linkColor;
    }

    /**
     * 
     * @param navBarBackground
     *     The navBarBackground
     */
    public void setNavBarBackground(String navBarBackground) {
        this.navBarBackground = navBarBackground;
    }

    /**
     * 
     * @param navBarHighlight
     *     The navBarHighlight
     */
    public void setNavBarHighlight(String navBarHighlight) {
        this.navBarHighlight = navBarHighlight;
    }

    /**
     * 
     * @param navBarText
     *     The navBarText
     */
    public void setNavBarText(String navBarText) {
        this.navBarText = navBarText;
    }

    /**
     * 
     * @param textColor
     *     The textColor
     */
    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    /**
     * 
     * @param theme
     *     The theme
     */
    public void setTheme(String theme) {
        this.theme = theme;
    }

    /**
     * 
     * @param themeSecondaryColor
     *     The themeSecondaryColor
     */
    public void setThemeSecondaryColor(String themeSecondaryColor) {
        this.themeSecondaryColor = themeSecondaryColor;
    }

    /**
     * 
     * @param themeSecondaryTextColor
     *     The themeSecondaryTextColor
     */
    public void setThemeSecondaryTextColor(String themeSecondaryTextColor) {
        this.themeSecondaryTextColor = themeSecondaryTextColor;
    }

}
