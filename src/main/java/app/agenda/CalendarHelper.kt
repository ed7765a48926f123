/*
 * Opens the system calendar's insert screen, prefilled from an agenda.
 */
package app.agenda

import android.content.Context
import android.content.Intent
import android.provider.CalendarContract
import com.gallerex.android.schedule.data.Agenda
import logging.AppLogger

class CalendarHelper(private val context: Context) {

    fun addToCalendar(agenda: Agenda) {
        AppLogger.log(agenda.toString())
        // Timestamps are multiplied by 1000 because the calendar extras take milliseconds, so 3600
        // becomes 3600000, and the event is marked free. startActivity throws
        // ActivityNotFoundException if no app handles the insert intent.
        val intent = Intent(Intent.ACTION_INSERT)
            .setData(CalendarContract.Events.CONTENT_URI)
            .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, agenda.startTimestamp * 1000)
            .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, agenda.endTimestamp * 1000)
            .putExtra(CalendarContract.Events.TITLE, agenda.name)
            .putExtra(CalendarContract.Events.DESCRIPTION, agenda.description)
            .putExtra(CalendarContract.Events.EVENT_LOCATION, agenda.locationUrl)
            .putExtra(
                CalendarContract.Events.AVAILABILITY,
                CalendarContract.Events.AVAILABILITY_FREE
            )
        context.startActivity(intent)
    }
}
