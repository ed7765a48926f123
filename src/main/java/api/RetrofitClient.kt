/*
 * Holds the app's Retrofit services and offers Result-returning wrappers for login, schedule,
 * bookmark and directory calls. Call order matters: startAuth must run before login, and
 * setAuthToken must run before the other wrappers, because each wrapper reads a lateinit service.
 * Every wrapper uses runCatching, so network, HTTP and conversion errors come back as Result
 * failures instead of being thrown. That includes an uninitialized service. The stored token is
 * shared with AuthInterceptor, which reads it on each request.
 */
package api

import com.gallerex.android.api.model.ApiResponse
import com.gallerex.android.api.model.BookmarkResponse
import com.gallerex.android.api.model.login.LoginData
import com.gallerex.android.schedule.data.ScheduleResponse
import com.gallerex.android.schedule.data.Tag
import com.gallerex.android.schedule.data.TagDeSerializer
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import app.common.FileUtils
import com.datatheorem.android.trustkit.pinning.OkHttp3Helper
import java.util.concurrent.TimeUnit

object RetrofitClient {
    private lateinit var apiService: ApiService
    private lateinit var authService: AuthService
    private lateinit var authToken: String
    private var initialized = false
    private lateinit var directoryService: ApiService
    /**
     * Maps camelCase fields to snake_case JSON keys, so a field named bookmarkPluginId reads and
     * writes bookmark_plugin_id. Tag values are parsed by TagDeSerializer.
     */
    private val gson = GsonBuilder()
        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        .registerTypeAdapter(Tag::class.java, TagDeSerializer)
        .create()

    fun getAuthToken(): String {
        return authToken
    }

    private fun initApiService() {
        apiService = Retrofit.Builder()
            .baseUrl(FileUtils.getServer() + "/api/v2/")
            .client(buildHttpClient())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addConverterFactory(ScalarsConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }

    // Serves the directory endpoint, which returns a plain string
    private fun initDirectoryService() {
        directoryService = Retrofit.Builder()
            .baseUrl(FileUtils.getServer())
            .client(buildHttpClient())
            .addConverterFactory(ScalarsConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }

    private fun initAuthService() {
        authService = Retrofit.Builder()
            .baseUrl(FileUtils.getServer() + "/api/v2/")
            .client(buildHttpClient())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addConverterFactory(ScalarsConverterFactory.create())
            .build()
            .create(AuthService::class.java)
    }

    private fun buildHttpClient(): OkHttpClient {
        val logging = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BASIC
        }
        // Each service gets its own client. Certificate pinning runs first, then BASIC logging of
        // request and response lines, then the auth header. Connect and read time out after 10 s,
        // and writes after 30 s.
        return OkHttpClient.Builder()
            .sslSocketFactory(OkHttp3Helper.getSSLSocketFactory(), OkHttp3Helper.getTrustManager())
            .addInterceptor(OkHttp3Helper.getPinningInterceptor())
            .addInterceptor(logging)
            .addInterceptor(AuthInterceptor())
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Runs on authService, so if startAuth has not been called, the uninitialized-property error
     * comes back inside the Result.
     */
    suspend fun login(
        email: String,
        password: String,
        deviceId: String
    ): Result<ApiResponse<LoginData>> {
        return runCatching {
            authService.login(email, password, deviceId)
        }
    }

    /**
     * The Long id is turned into text twice, once for the path segment and once for the matching
     * query parameter. The plugin type keeps its ScheduleItem default.
     */
    suspend fun removeBookmark(
        eventId: Int,
        bookmarkPluginId: Long,
        name: String
    ): Result<ApiResponse<Any>> {
        return runCatching {
            apiService.deleteBookmark(
                eventId = eventId,
                bookmarkPluginId = bookmarkPluginId.toString(),
                name = name,
                bookmarkPluginIdQuery = bookmarkPluginId.toString()
            )
        }
    }

    /**
     * Uses directoryService, which setAuthToken creates, so the result is the unparsed body text.
     */
    suspend fun directoryDetails(eventId: Int, directoryId: Int, attendeeId: Int): Result<String> {

        return runCatching {
            directoryService.getDirectoryAttendee(
                eventId = eventId,
                directoryId = directoryId,
                attendeeId = attendeeId
            )
        }
    }

    /**
     * Sends a multipart form holding the id, the fixed type ScheduleItem and the name. The form is
     * built before runCatching, so only errors from the network call are captured.
     */
    suspend fun bookmark(eventId: Int, bookmarkPluginId: Long, name: String): Result<ApiResponse<BookmarkResponse>> {
        val form = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("bookmark_plugin_id", bookmarkPluginId.toString())
            .addFormDataPart("bookmark_plugin_type", "ScheduleItem")
            .addFormDataPart("name", name)
            .build()
        return runCatching {
            apiService.postBookmark(
                eventId = eventId,
                body = form
            )
        }
    }

    /**
     * Always asks for tags, through getSchedule's default of true.
     */
    suspend fun schedule(eventId: Int): Result<ApiResponse<ScheduleResponse>> {
        return runCatching {
            apiService.getSchedule(eventId)
        }
    }

    /**
     * Builds only the auth service. It must be called before login.
     */
    fun startAuth() {
        initAuthService()
    }

    fun setAuthToken(authToken: String) {
        // Each token rebuilds the services, so a later login's token replaces the earlier one.
        this.authToken = authToken
        initialized = true
        // Creates fresh OkHttp clients for both services.
        initApiService()
        initDirectoryService()
    }
}
