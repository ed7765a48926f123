/*
 * Holds a bookmark record, mapping snake_case JSON keys to Kotlin properties through Gson
 * annotations.
 */
package com.gallerex.android.api.model

import com.google.gson.annotations.SerializedName

/**
 * name and id carry no annotation, so Gson matches them by property name.
 */
data class BookmarkResponse(
    @SerializedName("event_id") val eventId: String,
    @SerializedName("bookmark_plugin_id") val bookmarkPluginId: String,
    @SerializedName("bookmark_plugin_type") val bookmarkPluginType: String,
    @SerializedName("event_attendee_id") val eventAttendeeId: Int,
    val name: String,
    @SerializedName("updated_at") val updatedAt: String,
    @SerializedName("created_at") val createdAt: String,
    val id: Int
)
