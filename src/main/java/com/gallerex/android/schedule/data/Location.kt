/*
 * Holds a named location tied to an event, listed in Agenda.locations.
 */
package com.gallerex.android.schedule.data

data class Location(
    val id: Int,
    val eventId: Int,
    val name: String,
)
