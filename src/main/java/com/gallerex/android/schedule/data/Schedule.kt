/*
 * Groups one date's agenda items, with the date both raw and formatted.
 */
package com.gallerex.android.schedule.data

data class Schedule(
    val scheduledDate: String,
    val formattedDate: String,
    val items: List<Agenda>
)
