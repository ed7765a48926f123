package com.gallerex.android.schedule.data

/**
 * tags falls back to an empty list when not given. Every field has a default, so Gson builds it
 * through the no-arg constructor and keeps that default.
 */
data class ScheduleResponse(
    val schedule: List<Schedule> = emptyList(),
    val tags: List<Tag> = emptyList()
)
