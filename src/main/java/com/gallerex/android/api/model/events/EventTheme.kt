package com.gallerex.android.api.model.events

import android.graphics.Color
import com.google.gson.Gson
import app.common.ImageLoader

/**
 * Static resource for event configuration related to the admin setting for theme colors
 */
object EventTheme {

    private const val TAG = "EventTheme"

    /**
     * Null until init parses a theme. While it is null, every getter returns its fallback color.
     */
    private var adminBuilder: AdminBuilder? = null

    /**
     * Initializes the event theme from a json string
     *
     * @param adminBuilderCssJson the json string containing the event configuration retrieved from the api
     */
    fun init (adminBuilderCssJson: String?) {
        // Gson throws on malformed JSON, so the assignment is skipped and the previous theme
        // stays. A later call replaces the whole theme rather than merging into it.
        adminBuilder = Gson().fromJson(adminBuilderCssJson, EventThemeInitType().type)
    }

    /**
     * Primary color
     *
     * @return int
     */
    val primaryColor: Int get() {
        // Copied to a local because a smart cast cannot apply to a mutable property. This also
        // reads one snapshot, so a concurrent init cannot swap it between the null check and the
        // field read.
        val adminBuilder = adminBuilder
        return if (adminBuilder != null) {
            // Black is returned when primary is null and also when parseColor returns null for it.
            if (adminBuilder.primary != null) { ImageLoader.parseColor(adminBuilder.primary) ?: Color.BLACK } else Color.BLACK
        } else Color.BLACK
    }

    /**
     * Primary TEXT color
     *
     * @return int
     */
    val primaryTextColor: Int get() {
        val adminBuilder = adminBuilder
        return if (adminBuilder != null) {
            // This white fallback contrasts with the black fallback of getPrimaryColor.
            if (adminBuilder.textColor != null) { ImageLoader.parseColor(adminBuilder.textColor) ?: Color.WHITE } else Color.WHITE
        } else Color.WHITE
    }

    /**
     * Secondary color
     *
     * @return int
     */
    val secondaryColor: Int get() {
        val adminBuilder = adminBuilder
        return if (adminBuilder != null) {
            if (adminBuilder.themeSecondaryColor != null) { ImageLoader.parseColor(adminBuilder.themeSecondaryColor) ?: Color.GRAY } else Color.GRAY
        } else Color.GRAY
    }

    /**
     * Secondary TEXT color
     *
     * @return int
     */
    val secondaryTextColor: Int get() {
        val adminBuilder = adminBuilder
        return if (adminBuilder != null) {
            if (adminBuilder.themeSecondaryTextColor != null) { ImageLoader.parseColor(adminBuilder.themeSecondaryTextColor) ?: Color.BLACK } else Color.BLACK
        } else Color.BLACK
    }

    /**
     * Link color
     *
     * @return int
     */
    val linkColor: Int get() {
        val adminBuilder = adminBuilder
        return if (adminBuilder != null) {
            // As in every getter, the fallback also covers values that parseColor cannot turn into
            // a color.
            if (adminBuilder.linkColor != null) { ImageLoader.parseColor(adminBuilder.linkColor) ?: Color.BLUE } else Color.BLUE
        } else Color.BLUE
    }

    /**
     * Nav bar background color
     *
     * @return int
     */
    val navBarBackgroundColor: Int get() {
        val adminBuilder = adminBuilder
        return if (adminBuilder != null) {
            if (adminBuilder.navBarBackground != null) { ImageLoader.parseColor(adminBuilder.navBarBackground) ?: Color.BLACK } else Color.BLACK
        } else Color.BLACK
    }

    /**
     * Nav bar highlight color
     *
     * @return int
     */
    val navBarHighlightColor: Int get() {
        val adminBuilder = adminBuilder
        return if (adminBuilder != null) {
            if (adminBuilder.navBarHighlight != null) { ImageLoader.parseColor(adminBuilder.navBarHighlight) ?: Color.GRAY } else Color.GRAY
        } else Color.GRAY
    }

    /**
     * Nav bar TEXT color
     *
     * @return int
     */
    val navBarTextColor: Int get() {
        val adminBuilder = adminBuilder
        return if (adminBuilder != null) {
            if (adminBuilder.navBarText != null) { ImageLoader.parseColor(adminBuilder.navBarText) ?: Color.WHITE } else Color.WHITE
        } else Color.WHITE
    }

    /**
     * Content bgckgroud color
     *
     * @return int
     */
    val contentBackgroundColor: Int get() {
        val adminBuilder = adminBuilder
        return if (adminBuilder != null) {
            if (adminBuilder.contentBackground != null) { ImageLoader.parseColor(adminBuilder.contentBackground) ?: Color.WHITE } else Color.WHITE
        } else Color.WHITE
    }

    /**
     * Content bgckgroud TEXT color
     *
     * @return int
     */
    val contentBackgroundTextColor: Int get() {
        val adminBuilder = adminBuilder
        return if (adminBuilder != null) {
            if (adminBuilder.contentBackgroundTextColor != null) { ImageLoader.parseColor(adminBuilder.contentBackgroundTextColor) ?: Color.BLACK } else Color.BLACK
        } else Color.BLACK
    }

    /**
     * Event bgckgroud color
     *
     * @return int
     */
    val eventBackgroundColor: Int get() {
        val adminBuilder = adminBuilder
        return if (adminBuilder != null) {
            if (adminBuilder.eventBackground != null) { ImageLoader.parseColor(adminBuilder.eventBackground) ?: Color.WHITE } else Color.WHITE
        } else Color.WHITE
    }

    /**
     * Event bckground TEXT color
     *
     * @return int
     */
    val eventBackgroundTextColor: Int get() {
        val adminBuilder = adminBuilder
        return if (adminBuilder != null) {
            if (adminBuilder.eventBackgroundTextColor != null) { ImageLoader.parseColor(adminBuilder.eventBackgroundTextColor) ?: Color.BLACK } else Color.BLACK
        } else Color.BLACK
    }
}
