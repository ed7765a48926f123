package app.agenda

import com.gallerex.android.schedule.data.SpeakerItem

// Speaker list items per agenda id, shared by all view holders
val speakersByAgenda: MutableMap<Long, List<SpeakerItem>> = mutableMapOf()
