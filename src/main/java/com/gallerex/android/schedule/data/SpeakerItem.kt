/*
 * Sealed base that lets speakers and speaker sections share one list type.
 */
package com.gallerex.android.schedule.data

sealed class SpeakerItem
