/*
 * Keeps a single Retrofit-built GallerexApi in static fields, keyed by server and token, and
 * rebuilds it when either changes. getService and its three aliases share that cache under the
 * class lock, and clear() makes the next call build anew. okHttpClient supplies the bearer header
 * and fixed timeouts to both this service and other callers.
 */
package api;

import java.util.concurrent.TimeUnit;

import android.os.Handler;
import android.os.Looper;

import app.common.FileUtils;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Call-style GallerexApi on the server's /api/v2/ (FileUtils.getServer()), sending the
 * caller's token as a bearer header; callbacks run on the main thread, as Retrofit's Android platform
 * does on a device. The service is reused while server and token stay the same;
 * clear() drops it at logout.
 */
public class ApiClient {

    private static GallerexApi service;
    private static String serviceKey;

    public static synchronized GallerexApi getService(String token) {
        // Server and token are joined with a space, so a new server or a new token builds a new
        // service; a null token adds the text null to the key.
        String key = FileUtils.getServer() + " " + token;
        if (service == null || !key.equals(serviceKey)) {
            service = new Retrofit.Builder()
                    .baseUrl(FileUtils.getServer() + "/api/v2/")
                    .client(okHttpClient(token))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build()
                    .create(GallerexApi.class);
            // The build happens before either field is written, so a build that throws leaves the
            // previous service and key in place.
            serviceKey = key;
        }
        return service;
    }

    /**
     * authenticated, create and createService all return the same cached service as getService.
     */
    public static GallerexApi authenticated(String token) {
        return getService(token);
    }

    public static GallerexApi create(String token) {
        return getService(token);
    }

    public static GallerexApi createService(String token) {
        return getService(token);
    }

    public static synchronized void clear() {
        service = null;
        serviceKey = null;
    }

    /**
     * A client that adds the bearer header to every request except signed storage URLs; the
     * download service fetches files with it.
     */
    public static OkHttpClient okHttpClient(final String token) {
        return new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    // A null token sends every request unchanged, so a client made before login
                    // carries no Authorization header.
                    if (token == null || FileUtils.isAmazonSignedUrl(request.url().toString())) {
                        return chain.proceed(request);
                    }
                    // header() replaces any Authorization header already on the request rather
                    // than adding a second one.
                    return chain.proceed(request.newBuilder().header("Authorization", "Bearer " + token).build());
                })
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }
}
