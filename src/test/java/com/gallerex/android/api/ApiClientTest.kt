/*
 * Drives the app's client layer (ApiClient, RetrofitClient, EventRepository) against a fresh local
 * server for each test. ApiClient is cleared on both sides of a test, and EventRepository.session,
 * which is shared static state, is nulled afterwards. The first test takes one token from login
 * through event listing, code entry and logout. The second checks that schedule bookmarks follow
 * whichever token RetrofitClient was given last, and that an attendee edit raises the refresh date
 * of the directory that lists the attendee.
 */
package com.gallerex.android.api

import api.ApiClient
import api.RetrofitClient
import com.gallerex.android.EventRepository
import com.gallerex.android.download.DownloadDataParser
import com.gallerex.android.events.EventsDataSource
import com.gallerex.android.testing.TestServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The app's client layer (ApiClient, RetrofitClient, EventRepository) against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class ApiClientTest {

    private lateinit var server: TestServer

    @Before
    fun setUp() {
        server = TestServer.start()
        // Cleared before each test as well, so the client never starts with state left by whatever
        // ran earlier.
        ApiClient.clear()
    }

    @After
    fun tearDown() {
        EventRepository.session = null
        ApiClient.clear()
        server.stop()
    }

    @Test
    fun loginEventsCodeAndLogout() = runBlocking {
        // A wrong password must come back as a failed Result rather than throw. The correct one
        // yields the token that every later call uses.
        RetrofitClient.startAuth()
        assertTrue(EventRepository.login("ana@example.com", "wrong", "test").isFailure)
        val token = EventRepository.login("ana@example.com", "secret1", "test").getOrThrow().data.token

        val api = ApiClient.getService(token)
        // Before any code is entered the user has only event 1, and an unknown token gets 401
        // rather than an empty list.
        assertEquals(listOf(1), api.events.execute().body()!!.data.map { it.id })
        assertEquals(401, ApiClient.getService("not-a-token").events.execute().code())
        // A meeting code adds its event to the user's list.
        assertEquals("error", api.submitCode("NOPE").execute().body()!!.status)
        // Lower-case autumn is accepted here and upper-case AUTUMN in EventsFlowTest, and the
        // added event then follows event 1.
        assertEquals("Autumn Forum", api.submitCode("autumn").execute().body()!!.data.event.name)
        assertEquals(listOf(1, 2), api.events.execute().body()!!.data.map { it.id })

        assertEquals("success", api.logOut().execute().body()!!.status)
        // After logout the same token fails checkAuth with 401, so the server no longer accepts
        // it.
        assertEquals(401, ApiClient.getService(token).checkAuth().execute().code())
    }

    @Test
    fun bookmarksFollowTheLatestTokenAndEditsDateTheDirectory() = runBlocking {
        EventRepository.session = EventsDataSource.Event2("1", "Spring Summit", "2024-05-14", "2024-05-15",
            "Lisbon", null, null, null, null, null, null, null, null)
        RetrofitClient.setAuthToken(server.server.token("ana@example.com"))
        // Fetches again on every call, so the assertions see what the server now holds, not the
        // items captured below.
        suspend fun marks() = EventRepository.getSchedule().getOrThrow()[0].items.map { it.bookmark }
        val items = EventRepository.getSchedule().getOrThrow()[0].items
        assertEquals(listOf(false, false), marks())
        EventRepository.bookmark(items[1]).getOrThrow()
        assertEquals(listOf(false, true), marks())

        // A second login's token replaces the first: Ben sees his own bookmarks, not Ana's.
        RetrofitClient.setAuthToken(server.server.token("ben@example.com"))
        // The second user's own bookmark is on the first item, and the first user's bookmark does
        // not show.
        assertEquals(listOf(true, false), marks())
        EventRepository.removeBookmark(items[0]).getOrThrow()
        assertEquals(listOf(false, false), marks())

        // A profile edit gives the directories listing the attendee a newer date in the next refresh.
        val api = ApiClient.create(server.server.token("ana@example.com"))
        val directory = server.url() + "/events/1/directories/1"
        // Parses the refresh body and picks the entry whose url is the attendee directory; its
        // updated value is compared with > after the edit.
        fun updated() = DownloadDataParser.parseSyncResponse(api.getRefreshSync("1").execute().body()!!.string())
            .first { it.url == directory }.updated
        val before = updated()
        // Renaming attendee 101 of event 1 must return 200, advance the directory's updated value
        // and appear in its JSON.
        assertEquals(200, api.updateAttendee("1", "101", """{"id":101,"first_name":"Anna"}""").execute().code())
        assertTrue(updated() > before)
        assertTrue(api.getDirectory("$directory/json").execute().body()!!.string().contains("\"first_name\":\"Anna\""))
    }
}
