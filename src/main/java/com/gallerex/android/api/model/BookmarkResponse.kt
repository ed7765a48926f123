package com.gallerex.android.api.model

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * eventAttendeeId and id are Int, while the other id fields are String.
 */
data class BookmarkResponse(
    @JsonKey("event_id") val eventId: String,
    @JsonKey("bookmark_plugin_id") val bookmarkPluginId: String,
    @JsonKey("bookmark_plugin_type") val bookmarkPluginType: String,
    @JsonKey("event_attendee_id") val eventAttendeeId: Int,
    val name: String,
    @JsonKey("updated_at") val updatedAt: String,
    @JsonKey("created_at") val createdAt: String,
    val id: Int
)
