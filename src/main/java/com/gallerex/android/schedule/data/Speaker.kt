/*
 * Holds one speaker's name, job title and image link, tied to a section id.
 */
package com.gallerex.android.schedule.data

data class Speaker(
    val id: Int,
    val sectionId: Int,
    val firstName: String,
    val lastName: String,
    val jobTitle: String?,
    val imageUrl: String?
) : SpeakerItem()
