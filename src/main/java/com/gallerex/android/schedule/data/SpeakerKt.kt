/*
 * Formats a speaker's full name and a section header; an unnamed section reads "Speakers:".
 */
@file:JvmName("SpeakerKt")

package com.gallerex.android.schedule.data

fun Speaker.getFullName() = "$firstName $lastName"

fun SpeakerSection.getDisplayName() = "${name ?: "Speakers"}:"
