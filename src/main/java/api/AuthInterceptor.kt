/*
 * Adds a bearer Authorization header to each request except exempted ones, reading the token from
 * RetrofitClient at request time.
 */
package api

import app.common.FileUtils
import okhttp3.Interceptor
import okhttp3.Response

class AuthInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val url = originalRequest.url.toString()

        // no auth header for signed URLs and the login request
        if (FileUtils.isAmazonSignedUrl(url) || url.contains("log_in")) {
            return chain.proceed(originalRequest)
        }

        // Until setAuthToken runs, getAuthToken throws on its uninitialized lateinit field, so
        // only exempted requests can go out.
        val newRequest = originalRequest.newBuilder()
            .header("Authorization", "Bearer ${RetrofitClient.getAuthToken()}")
            .build()

        return chain.proceed(newRequest)
    }
}
