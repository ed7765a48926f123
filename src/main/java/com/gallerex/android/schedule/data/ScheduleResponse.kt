package com.gallerex.android.schedule.data

/**
 * tags falls back to an empty list when not given. schedule has no default.
 */
data class ScheduleResponse(
    val schedule: List<Schedule>,
    val tags: List<Tag> = emptyList()
)
