/*
 * Shows the signed-in user's events and drives the calls behind that list. fetchEvents checks the
 * network and the stored bearer token, then loadEvents asks the server for events and stores them
 * through EventWriter. The cursor loader callbacks read the stored rows back into Event2 objects
 * for the events fragment. The same token feeds event-code submission, password reset and logout,
 * and fetching with no stored token ends in forceLogout. onCreate wires the toolbar, swipe and
 * button listeners, may reopen the saved current event in the web view, and fetches on first
 * creation; onResume reports download outcomes left in DownloadsActivity's static flags and then
 * clears them.
 */
package com.gallerex.android.events;

import android.annotation.SuppressLint;
import android.app.LoaderManager;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import api.ApiClient;

import app.common.DialogHelper;
import app.common.PreferenceStore;

import butterknife.BindView;

import com.gallerex.android.R;
import com.gallerex.android.api.model.LogOut;
import com.gallerex.android.api.model.events.Event;
import com.gallerex.android.api.model.events.EventCode;
import com.gallerex.android.api.model.events.EventData;
import com.gallerex.android.download.DownloadsActivity;
import com.gallerex.android.events.EventsDataSource.Event2;
import com.gallerex.android.provider.EventWriter;
import com.gallerex.android.provider.PaperlessContract;
import com.gallerex.android.ui.BaseActivity;
import com.gallerex.android.webview.EventsWebViewActivity;
import com.google.gson.Gson;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import state.ContentState;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NonConstantResourceId")
public class EventsActivity extends BaseActivity implements
        LoaderManager.LoaderCallbacks<Cursor>{

    /**
     * Set by EventsActivity_ViewBinding, which looks each view up by id and nulls it again on
     * unbind.
     */
    @BindView(R.id.swiperefresh) SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.search_view) SearchView mSearchView;
    @BindView(R.id.refresh_btn) ImageButton mRefreshBtn;
    @BindView(R.id.logout_btn) ImageButton mLogoutBtn;

    /**
     * Holds the logout progress dialog from logoutUser so that the callbacks can dismiss it.
     */
    private ProgressDialog progressDialog;
    /**
     * Non-null once the password reset dialog has been built; showPasswordResetDialog checks it to
     * avoid a second dialog, and the reset callbacks close the dialog through it.
     */
    private AlertDialog passwordResetDialog;
    /**
     * Static, so the value is shared by every instance of this activity and outlives recreation;
     * while true, onBackPressed ignores Back and closeSearchIfOpen closes the search.
     */
    private static boolean searchOpen = false;

    /**
     * Only read by closeSearch, which makes the item visible again when it is non-null.
     */
    MenuItem searchMenuItem;

    /**
     * Runs one asynchronous events request. The swipe spinner is stopped in both callbacks, and
     * the loading view shown here is hidden again whether the call answers or fails.
     */
    private void loadEvents(String bearerToken){

        showLoading();

        ApiClient.getService(bearerToken).getEvents().enqueue(new Callback<Event>() {
            @Override
            public void onResponse(Call<Event> call, Response<Event> response) {
                int statusCode = response.code();

                swipeRefreshLayout.setRefreshing(false);

                if (statusCode >= 200 && statusCode < 300) { //Http response code range 200 - 299 are successful responses
                    if (response.isSuccessful()) {
                        Event eventData = response.body();

                        if (eventData != null) {

                            //If Status Success
                            if (eventData.getStatus().equals("success")) {

                                List<EventData> eventsList = eventData.getData();

                                // Only a non-empty list replaces the stored events; a null or
                                // empty list leaves the previous rows in place, so the loader
                                // keeps showing them.
                                if (eventsList != null && eventsList.size() > 0){
                                    EventWriter.replaceAll(EventsActivity.this, eventsList);
                                }

                                // getPasswordReset returns a Boolean that may be null, so it is
                                // checked before unboxing; true opens the dialog the user must
                                // complete.
                                if (eventData.getPasswordReset() != null && eventData.getPasswordReset()) {
                                    showPasswordResetDialog();
                                }
                            } else {
                                //If Status Error
                                errorHandler.handleResponseError(call, response);
                            }
                        }

                    }
                } else {
                    // Non-2xx codes go to the shared error handler, and hideLoading still runs
                    // afterwards.
                    errorHandler.handleResponseError(call, response);
                }

                hideLoading();
            }

            @Override
            public void onFailure(Call<Event> call, Throwable t) {
                // On a network or parsing failure the spinner and loading view are cleared before
                // the error is handled, so the screen is not left busy.
                swipeRefreshLayout.setRefreshing(false);
                hideLoading();
                errorHandler.handleFailure(call, t);
            }
        });

    }

    /**
     * Only ACTION_SEARCH intents are handled; the query is placed in the search view with submit
     * set to false, so no search runs from here.
     */
    private void handleSearchIntent(Intent intent) {
        final String intentAction = intent.getAction();
        if (Intent.ACTION_SEARCH.equals(intentAction)){
            String query = intent.getStringExtra(SearchManager.QUERY);
            if(mSearchView != null) {
                mSearchView.setQuery(query, false);
            }
        }
    }

    /**
     * Hides the search view, marks search closed, asks for the options menu to be rebuilt and
     * reloads the full events list from the server.
     */
    private void closeSearch()
    {
        if(mSearchView != null) {
            mSearchView.setVisibility(View.GONE);
        }
        searchOpen = false;
        invalidateOptionsMenu();

        fetchEvents();

        if(searchMenuItem != null){
            searchMenuItem.setVisible(true);
        }
    }

    /**
     * Logs out on the server with the given token while an indeterminate progress dialog is shown;
     * whatever the outcome, the local session ends through forceLogout.
     */
    private void logoutUser(String bearerToken)
    {
        progressDialog = ProgressDialog.show(EventsActivity.this, "", getResources().getString(R.string.logout_progress_msg), true);

        ApiClient.getService(bearerToken).logOut().enqueue(new Callback<LogOut>() {
            @Override
            public void onResponse(Call<LogOut> call, Response<LogOut> response) {
                int statusCode = response.code();

                if (statusCode >= 200 && statusCode < 300) { //Http response code range 200 - 299 are successful responses
                    if (response.isSuccessful()) {
                        LogOut logOut = response.body();

                        // Every status, and every failure below, ends in forceLogout(). The local
                        // session is cleared whatever the server answers.
                        if (logOut.getStatus().equals("success")) {
                            forceLogout();
                        } else if (logOut.getStatus().equals("error")) {
                            forceLogout();
                        } else {
                            forceLogout();
                        }

                        progressDialog.dismiss();
                    }
                } else {
                    // Non-2xx answers skip the status check and log out locally at once.
                    progressDialog.dismiss();
                    forceLogout();
                }
            }

            @Override
            public void onFailure(Call<LogOut> call, Throwable t) {
                // A network failure also ends the local session.
                progressDialog.dismiss();
                forceLogout();
            }
        });
    }

    /**
     * Handler for the logout button; it only forwards to promptLogout for the confirmation.
     */
    private void showLogoutDialog() {

        promptLogout();
    }

    /**
     * Builds a non-cancelable dialog, so Back or an outside tap cannot close it; the
     * password_reset layout is inflated into an empty FrameLayout that serves as the dialog's
     * custom view.
     */
    private void showPasswordResetDialog()
    {
        // Returns early once the dialog exists, so repeated events responses carrying the reset
        // flag do not stack dialogs.
        if (passwordResetDialog != null) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(null)
                .setMessage(null)
                .setCancelable(false);

        FrameLayout frameLayout = new FrameLayout(this);
        builder.setView(frameLayout);

        passwordResetDialog = builder.create();
        // Inflating with frameLayout as the root attaches the layout to it and returns that root,
        // which is why the lookups below search view.
        View view = passwordResetDialog.getLayoutInflater().inflate(R.layout.password_reset, frameLayout);

        final EditText passwordField = view.findViewById(R.id.password);
        final EditText confirmPasswordField = view.findViewById(R.id.confirm_password);

        Button buttonReset = view.findViewById(R.id.button_reset_password);
        buttonReset.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Both values are trimmed, so input made only of spaces counts as empty.
                String newPass = passwordField.getText().toString().trim();
                String confirmPass = confirmPasswordField.getText().toString().trim();
                // Every check runs even after one fails, so each field can show its own error at
                // once; for example abc and abcd give both length errors and the mismatch toast.
                boolean error = false;

                if (TextUtils.isEmpty(newPass)) {
                    passwordField.setError("This field cannot be empty");
                    error = true;
                }

                if (TextUtils.isEmpty(confirmPass)) {
                    confirmPasswordField.setError("This field cannot be empty");
                    error = true;
                }

                if (newPass.length() < 6) {
                    passwordField.setError("Password must be at least 6 characters");
                    error = true;
                }

                if(confirmPass.length() < 6)
                {
                    confirmPasswordField.setError("Password must be at least 6 characters");
                    error = true;
                }

                if(!newPass.equals(confirmPass))
                {
                    Toast.makeText(EventsActivity.this, "The passwords do not match.", Toast.LENGTH_LONG).show();
                    error = true;
                }

                if (error) return;

                // The request uses the token stored in preferences at click time.
                ApiClient.getService(PreferenceStore.getBearerToken(EventsActivity.this)).resetPassword(newPass, confirmPass).enqueue(new Callback<ResponseBody>(){

                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        int statusCode = response.code();

                        // The dialog is closed after any response, successful or not; only a 2xx
                        // response also shows the success toast.
                        if (statusCode >= 200 && statusCode < 300) {
                            if (response.isSuccessful()) {
                                Toast.makeText(EventsActivity.this, getString(R.string.password_reset_success), Toast.LENGTH_SHORT).show();
                                passwordResetDialog.cancel();
                                passwordResetDialog.dismiss();
                            }
                        }

                        passwordResetDialog.cancel();
                        passwordResetDialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // On a network failure the dialog is closed too, with no message.
                        passwordResetDialog.cancel();
                        passwordResetDialog.dismiss();
                    }
                });
            }
        });

        passwordResetDialog.show();
    }

    /**
     * Used by the refresh button: it turns the swipe spinner on by hand, because only a swipe
     * gesture shows it automatically, then fetches.
     */
    private void startRefresh()
    {
        swipeRefreshLayout.setRefreshing(true);
        fetchEvents();
    }

    /**
     * Sends an event code with the given token. A success status fetches the list again so the
     * joined event appears, an error status shows a toast, and any other status does nothing more.
     */
    public void submitEventCode(String bearerToken, String eventCode)
    {
        showLoading();

        ApiClient.getService(bearerToken).submitCode(eventCode).enqueue(new Callback<EventCode>(){
            @Override
            public void onResponse(Call<EventCode> call, Response<EventCode> response) {
                int statusCode = response.code();

                if (statusCode >= 200 && statusCode < 300) //Http response code range 200 - 299 are successful responses
                {
                    if (response.isSuccessful())
                    {
                        EventCode data = response.body();

                        if (data.getStatus().equals("success"))
                        {
                            EventData eventData = data.getData().getEvent();

                            fetchEvents();
                        }
                        else if (data.getStatus().equals("error"))
                        {
                            Toast.makeText(EventsActivity.this, "Please enter a valid Event Code", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                else
                {
                    // Non-2xx codes go to the shared error handler before the loading view is
                    // hidden.
                    errorHandler.handleResponseError(call, response);
                }

                hideLoading();
            }

            @Override
            public void onFailure(Call<EventCode> call, Throwable t) {
                // A failure only hides the loading view; no message is shown.
                hideLoading();
            }
        });

    }

    /**
     * Checks the network first, then that a token exists; with no token nothing happens. A null or
     * empty code gets a toast instead of a request.
     */
    public void onEventCodeEntered(String eventCode)
    {
        if(!BaseActivity.isNetworkReady())
        {
            showNetworkError();
            return;
        }

        if(hasAuthToken()) {
            if (eventCode == null || TextUtils.isEmpty(eventCode)) {
                Toast.makeText(this, "Please enter a valid Event Code", Toast.LENGTH_LONG).show();
            } else {

                String authToken = PreferenceStore.getBearerToken(this);

                submitEventCode(authToken, eventCode);
            }
        }
    }

    /**
     * Same order of checks as onEventCodeEntered; without a stored token the call does nothing.
     */
    public void performLogout()
    {
        if(!BaseActivity.isNetworkReady())
        {
            showNetworkError();
            return;
        }

        if(hasAuthToken())
        {
            String authToken = PreferenceStore.getBearerToken(this);
            logoutUser(authToken);
        }
    }

    /**
     * Asks for confirmation with a yes/no dialog; only the positive button gets a listener, and
     * that listener starts performLogout.
     */
    protected void promptLogout()
    {
        String appName = getResources().getString(R.string.app_name);
        String alertTitle = getResources().getString(R.string.logout_alert_title);
        // The prompt string holds a format placeholder that String.format fills with the app name.
        String alertMessage = String.format(getResources().getString(R.string.logout_alert_prompt), appName);

        String positiveButton = getResources().getString(R.string.dialog_positive_yes);
        String negativeButton = getResources().getString(R.string.dialog_negative_no);

        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                performLogout();
            }
        };

        DialogHelper.showChoiceDialog(this, alertTitle, alertMessage, positiveButton, onClickListener, negativeButton);
    }

    /**
     * Shared entry point for reloading events, used by the swipe gesture, the refresh button,
     * closeSearch, onCreate and submitEventCode. Offline, it stops the spinner and shows the
     * network error; with no stored token it forces logout instead of sending a request.
     */
    public void fetchEvents()
    {
        if(!BaseActivity.isNetworkReady())
        {
            swipeRefreshLayout.setRefreshing(false);
            showNetworkError();
            return;
        }

        if(hasAuthToken())
        {
            String authToken = PreferenceStore.getBearerToken(this);

            loadEvents(authToken);
        }
        else
        {
            forceLogout();
        }
    }

    /**
     * Turns each stored event row into an Event2, reading the columns by name, and hands the whole
     * list to the events fragment. A null or empty cursor, or a missing fragment, leaves the
     * displayed list as it was.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (cursor != null && cursor.moveToFirst()){
            List<Event2> events = new ArrayList<>();
            do {

                Event2 event = new Event2(
                        cursor.getString(cursor.getColumnIndex("event_id")),
                        cursor.getString(cursor.getColumnIndex("event_title")),
                        cursor.getString(cursor.getColumnIndex("event_start")),
                        cursor.getString(cursor.getColumnIndex("event_end")),
                        cursor.getString(cursor.getColumnIndex("event_location")),
                        cursor.getString(cursor.getColumnIndex("event_logo")),
                        cursor.getString(cursor.getColumnIndex("background_hex_color")),
                        cursor.getString(cursor.getColumnIndex("agenda_icon_hex_color")),
                        cursor.getString(cursor.getColumnIndex("text_color")),
                        cursor.getString(cursor.getColumnIndex("nav_icon_hex_color")),
                        cursor.getString(cursor.getColumnIndex("logo_image_url")),
                        cursor.getString(cursor.getColumnIndex("app_background_color")),
                        cursor.getString(cursor.getColumnIndex("app_text_color"))
                );
                events.add(event);
            } while (cursor.moveToNext());

            if (events.size() > 0) {
                EventsFragment eventsFrag = (EventsFragment) getSupportFragmentManager().findFragmentById(R.id.events_frag);
                if (eventsFrag != null){
                    eventsFrag.setEvents(events);
                }
            }
        }


    }

    /**
     * No cursor is kept after onLoadFinished, because the rows are copied into Event2 objects
     * there, so nothing needs releasing here.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Package-visible; does nothing while search is closed.
     */
    void closeSearchIfOpen() {
        if (searchOpen) closeSearch();
    }

    /**
     * Passes state changes from the base class straight to onStateChanged.
     */
    @Override
    protected void handleState(ContentState ct) {
        onStateChanged(ct);
    }


    /**
     * While search is open, Back is swallowed and the activity stays on screen.
     */
    @Override
    public void onBackPressed() {
        if (searchOpen) return;
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_events);

        // Drawing system bar backgrounds and clearing the translucent status flag are both needed
        // for setStatusBarColor to take effect.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(),R.color.colorPrimary));

        // Gives the events fragment its data source, the EVENTS query and both sync types.
        initPresenter(R.id.events_frag, new EventsDataSource(getApplicationContext(), this),
                new EventsDataSource.EventsQuery[] {EventsDataSource.EventsQuery.EVENTS},
                new EventsDataSource.EventsSyncType[] {EventsDataSource.EventsSyncType.EVENTS_SYNC, EventsDataSource.EventsSyncType.EVENTS_CODE});

        //Set Toolbar text
        String userName = PreferenceStore.getUserName(this);
        // The title is only set when a user name is stored; otherwise the toolbar keeps its
        // default title.
        if (userName != null && !TextUtils.isEmpty(userName)){
            setupToolbar().setTitle("Welcome " + userName);
        }

        String searchQuery = getIntent().getStringExtra(SearchManager.QUERY);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchEvents();
            }
        });

        // With an active session and a saved current event, this opens the web view directly and
        // passes the JSON as the current_event extra; FLAG_ACTIVITY_CLEAR_TOP clears activities
        // above an existing web view instance.
        if(PreferenceStore.isSessionActive(this))
        {
            Gson gson = new Gson();

            PreferenceStore.setSessionActive(this, true);
            String eventJson = PreferenceStore.getCurrentEventJson(this);

            if(eventJson != null && !TextUtils.isEmpty(eventJson)) {

                Intent webIntent = new Intent(EventsActivity.this, EventsWebViewActivity.class);
                webIntent.putExtra("current_event", eventJson);
                webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(webIntent);
            }
        }

        // Runs only on first creation, not when the activity is recreated with saved state.
        if(savedInstanceState == null)
        {
            validateSession();
            fetchEvents();
        }

        mRefreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRefresh();
            }
        });

        mLogoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialog();
            }
        });

        // A search query in the launching intent is copied into the search view before closeSearch
        // hides it.
        handleSearchIntent(getIntent());

        // Every creation ends with search closed, which also resets the static flag and starts a
        // fetch.
        closeSearch();
    }

    /**
     * Selects stored events whose title starts with the query in args, because only a trailing %
     * is added; for example Con becomes Con%, which matches Conference but not Big Con. A null
     * sort order leaves ordering to the provider.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(EventsActivity.this,
                PaperlessContract.EventColumns.CONTENT_URI,
                EventsDataSource.EventsQuery.EVENTS.getProjection(), "event_title LIKE ?", new String[] {args.getString("query") + "%"}, null);
    }

    /**
     * setIntent makes later getIntent calls see the new search intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleSearchIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing zero for both animations removes the transition when the activity is finishing.
        if (isFinishing()) overridePendingTransition(0, 0);
        DownloadsActivity.initialDownloadFailed = false;
        DownloadsActivity.resetFailed = false;
        DownloadsActivity.downloadCancelled = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clears the download notification that DownloadsActivity left behind.
        final NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(DownloadsActivity.notificationId);

        // A failed reset takes precedence over a failed initial download, and a cancelled download
        // suppresses both messages.
        if (DownloadsActivity.isResetFailed() && !DownloadsActivity.downloadCancelled){
            DialogHelper.showInfoDialog(this, this.getString(R.string.reset_cancelled_title), this.getString(R.string.server_error_message));
        }
        else if (DownloadsActivity.isInitialDownloadFailed() && ! DownloadsActivity.downloadCancelled)
        {
            Toast.makeText(getApplicationContext(), getString(R.string.initial_download_cancelled_title), Toast.LENGTH_SHORT).show();
        }

        // Clearing the flags after reading them means each outcome is reported once.
        DownloadsActivity.initialDownloadFailed = false;
        DownloadsActivity.resetFailed = false;
        DownloadsActivity.downloadCancelled = false;
    }
}
