/*
 * Declares the Retrofit endpoints used with a bearer token: events and event codes, log-out and
 * auth checks, password reset, device and push registration, notifications, event sync, attendee
 * search and updates, directories and connections. Each method returns a Call that the caller must
 * execute or enqueue; the form-encoded methods send their @Field values as the request body.
 */
package api;

import com.gallerex.android.api.model.AuthValid;
import com.gallerex.android.api.model.LogOut;
import com.gallerex.android.api.model.directories.AttendeeSearch;
import com.gallerex.android.api.model.events.Event;
import com.gallerex.android.api.model.events.EventCode;
import com.gallerex.android.api.model.notifications.NotificationsResponse;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The Call-style API that ApiClient builds. Paths are relative to the server's /api/v2/; the
 * directory JSON and the connections endpoint are requested by their full URL.
 */
public interface GallerexApi {

    @GET("events")
    Call<Event> getEvents();

    /**
     * Posts with no body, so only the Authorization header added by ApiClient's client goes with
     * it.
     */
    @POST("log_out")
    Call<LogOut> logOut();

    @FormUrlEncoded
    @POST("reset_password")
    Call<ResponseBody> resetPassword(@Field("password") String password,
                                     @Field("password_confirmation") String passwordConfirmation);

    @FormUrlEncoded
    @POST("events/code")
    Call<EventCode> submitCode(@Field("code") String code);

    /**
     * With event id 12 the request goes to events/12/notifications under the base URL; Retrofit
     * URL-encodes the path value.
     */
    @GET("events/{event_id}/notifications")
    Call<NotificationsResponse> getNotifications(@Path("event_id") String eventId);

    @FormUrlEncoded
    @POST("devices")
    Call<ResponseBody> registerDevice(@Field("event_id") String eventId, @Field("details") String details,
                                      @Field("registration_token") String registrationToken);

    @GET("auth/check")
    Call<AuthValid> checkAuth();

    /**
     * The background sync reads the same payload as the initial download.
     */
    @GET("events/{event_id}/sync")
    Call<ResponseBody> getEventSync(@Path("event_id") String eventId);

    @GET("events/{event_id}/sync")
    Call<ResponseBody> getInitialSync(@Path("event_id") String eventId);

    /**
     * The refresh and reset calls use the same path as the GET sync calls; only the HTTP method,
     * POST or PUT, differs.
     */
    @POST("events/{event_id}/sync")
    Call<ResponseBody> getRefreshSync(@Path("event_id") String eventId);

    @PUT("events/{event_id}/sync")
    Call<ResponseBody> getResetSync(@Path("event_id") String eventId);

    @FormUrlEncoded
    @POST("events/{event_id}/push_devices")
    Call<ResponseBody> registerPushDevice(@Path("event_id") Integer eventId,
                                          @Field("event_attendee_id") Integer attendeeId,
                                          @Field("registration_id") String registrationId,
                                          @Field("platform_arn") String platformArn,
                                          @Field("device_name") String deviceName);

    /**
     * A directory's JSON, at its entry URL plus /json.
     */
    @GET
    Call<ResponseBody> getDirectory(@Url String url);

    /**
     * keywords goes into the query string, so a search for ann in event 12 requests
     * events/12/attendees/search?keywords=ann.
     */
    @GET("events/{event_id}/attendees/search")
    Call<AttendeeSearch> searchAttendees(@Path("event_id") String eventId, @Query("keywords") String keywords);

    /**
     * Saves the whole profile, sent as the attendee's JSON.
     */
    @FormUrlEncoded
    @PUT("events/{event_id}/attendees/{attendee_id}")
    Call<ResponseBody> updateAttendee(@Path("event_id") String eventId, @Path("attendee_id") String attendeeId,
                                      @Field("attendee") String attendeeJson);

    /**
     * Sets fields of the signed-in attendee, e.g. data[conntag_vip]=Yes.
     */
    @FormUrlEncoded
    @POST("events/{event_id}/attendee")
    Call<ResponseBody> updateAttendee(@Path("event_id") String eventId, @FieldMap Map<String, String> fields);

    /**
     * Nearby connections, from the directory's waldo_endpoint.
     */
    @GET
    Call<ResponseBody> getConnections(@Url String url, @QueryMap Map<String, String> params);
}
