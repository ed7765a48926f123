/*
 * Holds one agenda item as parsed by Gson, with tagIds read through TagIdsDeserializer.
 */
package com.gallerex.android.schedule.data

import com.google.gson.annotations.JsonAdapter

/**
 * The "" defaults only apply when Kotlin code omits those arguments. Many parameters have no
 * default, so there is no no-arg constructor, unlike ScheduleResponse.
 */
data class Agenda(
    val id: Long,
    val eventId: Long,
    val name: String,
    val description: String? = "",
    val formattedTimes: String,
    val startDatetime: String,
    val endDatetime: String,
    val startTimestamp: Long,
    val endTimestamp: Long,
    val locationUrl: String? = "",
    val addToCalendarLink: Boolean,
    val pluginButtonText: String,
    val agendaImageUrl: String? = "",
    val detailPage: Boolean,
    val bookmark: Boolean,
    val locations: List<Location>,
    @JsonAdapter(TagIdsDeserializer::class) val tagIds: List<String>?,
    val speakers: List<Speaker>,
    val speakerSections: List<SpeakerSection>?,
)
