/*
 * Declares the suspending login request, which posts email, password and device id as form fields
 * and returns the login data wrapped in ApiResponse.
 */
package api

import com.gallerex.android.api.model.ApiResponse
import com.gallerex.android.api.model.login.LoginData
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Login, on the auth service's base URL. The path holds log_in, so AuthInterceptor sends no token.
 */
interface AuthService {

    @FormUrlEncoded
    @POST("log_in")
    suspend fun login(
        @Field("email") email: String,
        @Field("password") password: String,
        @Field("device_id") deviceId: String
    ): ApiResponse<LoginData>
}
