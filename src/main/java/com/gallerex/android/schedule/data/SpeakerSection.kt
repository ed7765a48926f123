/*
 * A speaker group under one schedule item, with a display order and an optional name.
 */
package com.gallerex.android.schedule.data

data class SpeakerSection(val id: Int,
  val scheduleItemId: Int,
  val displayOrder: Int,
  val name: String?) : SpeakerItem()
