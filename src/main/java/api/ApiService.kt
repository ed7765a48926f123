/*
 * Declares the Retrofit endpoints for the event schedule, bookmarks and directory attendees. Every
 * method is suspend, so it must be called from a coroutine, and RetrofitClient builds the
 * implementations and wraps each call in a Result.
 */
package api

import com.gallerex.android.api.model.ApiResponse
import com.gallerex.android.api.model.BookmarkResponse
import com.gallerex.android.schedule.data.ScheduleResponse
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {

    /**
     * The response is returned as a raw String. RetrofitClient calls this through the service
     * built without the api/v2 prefix and with only the scalars converter.
     */
    @GET("events/{event_id}/directories/{directory_id}/attendee/{directory_attendee_id}")
    suspend fun getDirectoryAttendee(
        @Path("event_id") eventId: Int,
        @Path("directory_id") directoryId: Int,
        @Path("directory_attendee_id") attendeeId: Int
    ): String

    @POST("events/{event_id}/bookmark")
    suspend fun postBookmark(
        @Path("event_id") eventId: Int,
        @Body body: RequestBody
    ): ApiResponse<BookmarkResponse>

    @GET("events/{event_id}/schedule")
    suspend fun getSchedule(
        @Path("event_id") eventId: Int,
        @Query("tags") withTags: Boolean = true
    ): ApiResponse<ScheduleResponse>

    /**
     * The plugin id is sent both as a path segment and as a query value. For example, event 7 and
     * id 42 give
     * events/7/bookmark/42?bookmark_plugin_type=ScheduleItem&name=...&bookmark_plugin_id=42.
     */
    @DELETE("events/{event_id}/bookmark/{bookmark_plugin_id}")
    suspend fun deleteBookmark(
        @Path("event_id") eventId: Int,
        @Path("bookmark_plugin_id") bookmarkPluginId: String,
        @Query("bookmark_plugin_type") bookmarkPluginType: String = "ScheduleItem",
        @Query("name") name: String,
        @Query("bookmark_plugin_id") bookmarkPluginIdQuery: String
    ): ApiResponse<Any>
}
