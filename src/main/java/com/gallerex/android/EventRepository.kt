/*
 * Keeps the current event session in a process-wide singleton and forwards event-scoped API calls
 * to RetrofitClient, converting the session's id text to an Int on each call. getSchedule also
 * rebuilds the shared tag list, so tags reflects the last successful schedule load.
 */
package com.gallerex.android

import android.graphics.Color
import api.RetrofitClient
import com.gallerex.android.api.model.ApiResponse
import com.gallerex.android.api.model.BookmarkResponse
import com.gallerex.android.api.model.login.LoginData
import com.gallerex.android.events.EventsDataSource
import com.gallerex.android.schedule.data.Agenda
import com.gallerex.android.schedule.data.Schedule
import com.gallerex.android.schedule.data.Tag

object EventRepository {
    /**
     * Must be set before any event-scoped call, because each call reads id from here at the moment
     * it runs.
     */
    var session: EventsDataSource.Event2? = null
    var tags: List<Tag> = listOf(
        Tag(
            1,
            "Bookmarked",
            Color.parseColor("#FFFFFF"),
            Color.parseColor("#000000"),
            0,
            true,
            false
        )
    )
        private set
    var isNativeAgendaScreen = false
    var isNativeDirScreen = false
    fun getEventId(): String? {
        return session?.eventId
    }

    suspend fun directoryDetails(directoryId: Int, attendeeId: Int): Result<String> {
        // requireNotNull throws IllegalArgumentException rather than returning a failed Result
        // when session is null or id is not integer text: "42" passes 42, while "abc" throws.
        return RetrofitClient.directoryDetails(requireNotNull(session?.id?.toIntOrNull()) { "event_id is null" }, directoryId, attendeeId)
    }

    suspend fun login(username: String, password: String, deviceId: String): Result<ApiResponse<LoginData>> {
        return RetrofitClient.login(username, password, deviceId)
    }

    suspend fun getSchedule(): Result<List<Schedule>> {
        val response = RetrofitClient.schedule(requireNotNull(session?.id?.toIntOrNull()) { "event_id is null" })
        // The return inside onFailure exits getSchedule with the failure.
        response.onFailure {
            return Result.failure(it)
        }
        // A null payload yields an empty list and leaves tags unchanged.
        val data = response.getOrThrow().data ?: return Result.success(listOf())
        // Keep the leading bookmark tag and append the event's own tags
        tags = listOf(tags.first()) + data.tags
        return Result.success(data.schedule)
    }

    suspend fun removeBookmark(agenda: Agenda): Result<ApiResponse<Any>> {
        return RetrofitClient.removeBookmark(requireNotNull(session?.id?.toIntOrNull()) { "event_id is null" }, agenda.id, agenda.name)
    }

    suspend fun bookmark(agenda: Agenda): Result<ApiResponse<BookmarkResponse>> {
        return RetrofitClient.bookmark(requireNotNull(session?.id?.toIntOrNull()) { "event_id is null" }, agenda.id, agenda.name)
    }
}
