/*
 * Downloads an event's content and then opens the event in a web view. onCreate reads the event
 * JSON, download type and optional single-file URL from the intent or from saved state, themes the
 * screen from the event, and on Android below Q checks storage permission before startDownload
 * runs. startDownload chooses one of three sync requests or a single-file download. saveSyncData
 * stores each successful sync response, and startFileDownloads starts DownloadService once per
 * collected URL. Progress and failure come back as IntPair events on the Otto handler, which
 * counts finished files and opens EventsWebViewActivity once every file has reported. Static flags
 * hold the download type and its outcome, and static getters expose them after this activity
 * finishes.
 */
package com.gallerex.android.download;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import api.ApiClient;

import butterknife.BindView;

import com.gallerex.android.EventRepository;
import com.gallerex.android.R;
import com.gallerex.android.api.model.GeoNotificationResponse;
import com.gallerex.android.api.model.directories.Attendee;
import com.gallerex.android.api.model.directories.Directory;
import com.gallerex.android.api.model.events.AdminBuilder;
import com.gallerex.android.api.model.events.EventData;
import com.gallerex.android.events.EventsDataSource;
import com.gallerex.android.provider.SyncWriter;
import com.gallerex.android.service.DownloadService;
import com.gallerex.android.ui.BaseActivity;
import com.gallerex.android.webview.EventsWebViewActivity;
import com.gallerex.android.webview.directory.DirectoryParser;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import app.common.AnalyticsLogger;
import app.common.ArrayUtils;
import app.common.CacheCleaner;
import app.common.ColorUtils;
import app.common.DialogHelper;
import app.common.FileUtils;
import app.common.NotificationHelper;
import app.common.PreferenceStore;

import io.sentry.instrumentation.file.SentryFileOutputStream;

import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import menu.MenuGroup;
import sync.SyncAsset;
import sync.SyncGroup;

import org.json.JSONException;
import org.json.JSONObject;

import model.Attendee2;
import metadata.SyncMetadata;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import state.ContentState;

import app.sync.IntPair;

/**
 * Per-download state lives in instance fields. The download type and the outcome flags are static,
 * so they outlive this instance and are overwritten by the next download.
 */
@SuppressLint("NonConstantResourceId")
public class DownloadsActivity extends BaseActivity {

    /**
     * One id serves both the progress notification's notify calls and its cancel call.
     */
    public static int notificationId = 1;
    /**
     * Stays -1 when the intent carries no type, and startDownload then closes the screen. It is
     * static, so getDownloadType can still read it after finish.
     */
    public static int downloadType = -1;
    /**
     * The failure paths set these flags to true. cancelDownload sets refreshFailed and resetFailed
     * back to false, and only cancelDownload sets downloadCancelled.
     */
    public static boolean resetFailed;
    public static boolean refreshFailed;
    public static boolean initialDownloadFailed;
    public static boolean downloadCancelled;
    /**
     * ButterKnife fills these view fields. applyEventTheme uses several of them without null
     * checks, so they must be bound before onCreate calls it.
     */
    @BindView(R.id.download_item_image) ImageView downloadItemImage;
    @BindView(R.id.download_event_title) TextView downloadTitle;
    @BindView(R.id.download_event_date) TextView downloadDate;
    @BindView(R.id.download_event_location) TextView downloadLocation;
    @BindView(R.id.download_event_progress) TextView eventProgress;
    @BindView(R.id.cancel_btn) ImageButton cancelBtn;
    @BindView(R.id.download_event_progressbar_circle) ProgressBar downloadCircleProgressBar;
    @BindView(R.id.main_content) ConstraintLayout mainLayout;

    //Notification
    private NotificationManager notificationManager;
    /**
     * Stays null until showDownloadNotification builds it, which is why onDownloadProgress checks
     * it before use.
     */
    private NotificationCompat.Builder notificationBuilder;
    private NotificationHelper notificationHelper;

    /**
     * One Gson instance reads the event from JSON and writes it back for preferences, saved state
     * and the web view intent.
     */
    Gson gson = new Gson();

    /**
     * The event is parsed from currentEventJson. The raw JSON is kept as well so
     * onSaveInstanceState can store it unchanged.
     */
    private EventsDataSource.Event2 event;
    private String currentEventJson;

    /**
     * fileList holds the parsed sync groups. urlsToDownload is created empty before each sync
     * request and filled by saveSyncData. updatedAtByUrl maps each collected URL to its group's
     * updated value, and assets take their parent group's value.
     */
    private List<SyncGroup> fileList;
    private List<String> urlsToDownload;
    private HashMap<String, String> updatedAtByUrl;
    /**
     * Used only by download type 5, which fetches this one URL.
     */
    private String singleDownloadUrl;

    /**
     * totalFiles is the size of the list handed to startFileDownloads. completedFiles counts
     * progress events. progressPercent is derived from the two for the progress text.
     */
    private int totalFiles = 0;
    private int completedFiles = 0;
    private int progressPercent = 0;

    /**
     * Set by recordStartTime, then passed to every AnalyticsLogger.logFileDownload call so each
     * log can measure time from the start of the download.
     */
    private long startTime;

    @Override
    protected void handleState(ContentState state) {
        // Forwards state changes to onStateChanged, which is inherited from BaseActivity.
        onStateChanged(state);
    }

    /**
     * Otto delivers IntPair events here. A first value of 1 means progress and 2 means failure;
     * any other value is ignored. The method is synchronized, so concurrent posts cannot
     * interleave the completedFiles increment and the completion check.
     */
    @Subscribe
    public synchronized void downloadStatusEvent(final IntPair event) {
        switch (event.first) {
            case 1:
                onDownloadProgress(event);
                break;
            case 2:
                onDownloadFailed(event);
                break;
        }
    }

    /**
     * A single failure ends the whole batch. Types 3 and 5 set no flag. Every type stops the
     * service, clears notifications, logs "failed", hides the spinner and closes the screen.
     */
    private void onDownloadFailed(final IntPair event) {
        // The reset (4), initial (1) and refresh (2) types record a failure flag here.
        if (downloadType == 4) {
            resetFailed = true;
        }
        else if (downloadType == 1) {
            initialDownloadFailed = true;
        }
        else if (downloadType == 2) {
            refreshFailed = true;
        }
        stopDownloadService();
        cancelNotifications();

        AnalyticsLogger.logFileDownload("failed", downloadType, startTime);

        // runOnUiThread runs the view change at once on the main thread and posts it otherwise, so
        // this works whatever thread posted the event.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (downloadCircleProgressBar != null) {
                    downloadCircleProgressBar.setVisibility(View.INVISIBLE);
                }
            }
        });

        finish();
    }

    /**
     * cancelAll removes every notification this app has posted, not only the download one.
     */
    private void cancelNotifications() {
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    /**
     * Each call counts one finished file. The event's second value is not read here.
     */
    private void onDownloadProgress(final IntPair event) {
        completedFiles++;

        // The division is in double, so the result is not truncated to an integer. With 3 files:
        // after 1 it gives 33.33, which rounds to 33; after 2 it gives 66.67, which rounds to 67;
        // after 3 it gives 100.
        progressPercent = (int) Math.round((100.0 / totalFiles) * completedFiles);
        final String progressText = getString(R.string.download_progression,
                String.valueOf(progressPercent) + "%");

        // Null until the notification has been shown, so progress events that arrive earlier
        // update only the on-screen text.
        if (notificationBuilder != null) {
            notificationBuilder.setProgress(totalFiles, completedFiles, false);
            notificationBuilder.setContentText(progressText);
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(progressText));
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (eventProgress != null) {
                    eventProgress.setText(progressText);
                }
            }
        });

        // Once every started download has reported, the screen hides the spinner, stops the
        // service, logs "new_data", stores the finish time and opens the event.
        if (completedFiles >= totalFiles) {
            // Stopping the service and clearing notifications are posted to the UI thread.
            // openEventWebView runs on the calling thread and finishes this activity.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (downloadCircleProgressBar != null) {
                        downloadCircleProgressBar.setVisibility(View.INVISIBLE);
                    }
                    stopDownloadService();
                    cancelNotifications();
                }
            });

            AnalyticsLogger.logFileDownload("new_data", downloadType, startTime);
            // Stores the wall-clock time of this completed download in preferences.
            PreferenceStore.setLastDownload(this, System.currentTimeMillis());

            openEventWebView();
        }

        // Pushes the updated progress under the shared notification id. notificationManager is
        // assigned in onCreate.
        if (notificationManager != null && notificationBuilder != null) {
            notificationManager.notify(notificationId, notificationBuilder.build());
        }
    }

    /**
     * Back logs a cancellation like cancelDownload does, but shows no toast and leaves the failure
     * flags as they are. It finishes directly instead of calling super.
     */
    @Override
    public void onBackPressed() {
        stopDownloadService();
        cancelNotifications();

        AnalyticsLogger.logFileDownload("cancelled", downloadType, startTime);

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_downloads);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationHelper = new NotificationHelper(this);

        // A fresh launch reads intent extras. A recreated instance reads the keys that
        // onSaveInstanceState wrote.
        if (savedInstanceState == null) {
            if (getIntent() != null) {
                currentEventJson = getIntent().getStringExtra("current_event");
                // Gson returns null for a null string, so the caller must pass the current_event
                // extra; the event is dereferenced right after this.
                event = gson.fromJson(currentEventJson, EventsDataSource.Event2.class);
                downloadType = getIntent().getIntExtra("download_type", -1);
                singleDownloadUrl = getIntent().getStringExtra("download_single_file_url");
            }
        } else {
            currentEventJson = savedInstanceState.getString("state_current_event");
            event = gson.fromJson(currentEventJson, EventsDataSource.Event2.class);
            // getInt returns 0 when the key is missing, and 0 matches no branch in startDownload.
            downloadType = savedInstanceState.getInt("state_download_type");
            singleDownloadUrl = savedInstanceState.getString("state_single_download_url");
        }

        String eventId = event.getEventId();
        // Stores the id now so preference readers see this event before the sync. saveSyncData
        // later overwrites it with the id from the response.
        if (eventId != null && !TextUtils.isEmpty(eventId)) {
            PreferenceStore.setCurrentEventId(this, eventId);
        }

        // The screen is themed before any work starts, so the event is shown while files load.
        applyEventTheme();

        checkPermissionsAndDownload();

    }

    private void checkPermissionsAndDownload() {
        // From Q onward no storage permission is checked. Below Q a request is made only when both
        // read and write are denied; if either one is granted, the download starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startDownload();
        } else if (!(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                && !(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {

            //request both storage permissions
            requestStoragePermission();
        } else {
            startDownload();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 0 matches the one used in requestStoragePermission.
        if (requestCode == 0) {
            // Received permission result for storage permission.
            if (ArrayUtils.allZero(grantResults)) {
                // Storage permission was granted

                Snackbar.make(mainLayout, R.string.permission_available_storage, Snackbar.LENGTH_SHORT).show();

                startDownload();
            } else {
                //'Never ask again' was selected, sent user to App Settings
                for (String permission : permissions) {
                    // shouldShowRequestPermissionRationale returns false after a "don't ask again"
                    // denial, so that case offers the app's settings page. Otherwise a snackbar is
                    // shown and the screen closes. The check runs once per requested permission.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        // Permission was denied
                        DialogHelper.showDialogWithButtons(this, "",
                                getResources().getString(R.string.permission_storage_rationale),
                                getResources().getString(R.string.dialog_settings),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent();
                                        intent.setAction(
                                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        // A package URI with this app's name makes the settings
                                        // intent open this app's own details page.
                                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                                        intent.setData(uri);
                                        startActivity(intent);
                                    }
                                }, getResources().getString(R.string.dialog_negative_no),
                                new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Declining the settings offer closes the screen without
                                // downloading.
                                finish();
                            }
                        });
                    } else {
                        Snackbar.make(mainLayout, R.string.permissions_not_granted, Snackbar.LENGTH_SHORT).show();

                        finish();
                    }
                }
            }
        } else {
            // Other request codes are handled by the base class.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The toast text depends on the type: refresh (2), reset (4) or initial (1). Types 3 and 5
     * show no toast. The refresh and reset failure flags are cleared so a cancellation is not read
     * as a failure.
     */
    private void cancelDownload() {
        if (downloadType == 2) {
            Toast.makeText(this, getString(R.string.refresh_canceled_title), Toast.LENGTH_LONG).show();
        }
        else if (downloadType == 4) {
            Toast.makeText(this, getString(R.string.reset_cancelled_title), Toast.LENGTH_LONG).show();
        }
        else if (downloadType == 1) {
            Toast.makeText(this, getString(R.string.initial_download_cancelled_title), Toast.LENGTH_LONG).show();
        }

        refreshFailed = false;
        resetFailed = false;
        downloadCancelled = true;

        stopDownloadService();
        cancelNotifications();

        AnalyticsLogger.logFileDownload("cancelled", downloadType, startTime);
        finish();
    }

    @SuppressLint("SetTextI18n")
    private void applyEventTheme() {
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDownload();
            }
        });

        //apply background color
        String eventBgColorString = event.getAppBackgroundColor();
        // Color.parseColor throws IllegalArgumentException on an unknown format. The catch below
        // then skips the rest of this block, so no window or background change is applied.
        int eventBgColor = Color.BLACK; // default color
        try {
            if (eventBgColorString != null && !TextUtils.isEmpty(eventBgColorString)) {
                eventBgColor = Color.parseColor(eventBgColorString);
            }

            Window window = getWindow();
            // setStatusBarColor only takes effect when the window draws system bar backgrounds and
            // the translucent status flag is cleared. The status bar is set to black whatever the
            // event color.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // finally change the color
            window.setStatusBarColor(Color.BLACK);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setBackgroundDrawable(new ColorDrawable(eventBgColor));
            }

            mainLayout.setBackgroundColor(eventBgColor);
        } catch (Exception e) {
            // an unparsable color leaves the default theme in place
        }

        // text color
        String eventTextColorString = event.getAppTextColor();
        // An explicit text color wins. Without one, a contrast of the background color is used,
        // and with neither the text stays white. If the text color is null and the background
        // string is empty, parseColor("") throws, so the text stays white and nothing is tinted.
        int eventTextColor = Color.WHITE; // default color

        try {
            if (eventTextColorString == null && eventBgColorString != null) {
                eventTextColor = ColorUtils.getContrastColor(Color.parseColor(eventBgColorString));
            } else if (eventTextColorString != null) {
                eventTextColor = Color.parseColor(eventTextColorString);
            }

            // Tints the spinner's indeterminate drawable in the text color so it stays visible on
            // the event background.
            if (downloadCircleProgressBar != null && downloadCircleProgressBar.getIndeterminateDrawable() != null) {
                downloadCircleProgressBar.getIndeterminateDrawable().setColorFilter(eventTextColor, PorterDuff.Mode.SRC_ATOP);
            }

            downloadTitle.setTextColor(eventTextColor);
            downloadDate.setTextColor(eventTextColor);
            downloadLocation.setTextColor(eventTextColor);
            eventProgress.setTextColor(eventTextColor);

            cancelBtn.setColorFilter(eventTextColor);
        } catch (Exception e) {
            // an unparsable color leaves the default text color in place
        }

        // The logo view is shown only when a logo URL exists. Picasso scales the image to 400 by
        // 400, center-cropped, and shows the default event icon while it loads.
        String eventImageUrl = event.getLogo();
        if (eventImageUrl != null && !TextUtils.isEmpty(eventImageUrl)) {
            downloadItemImage.setVisibility(View.VISIBLE);

            Picasso.with(downloadItemImage.getContext()).load(event.getLogo())
                    .resize(400, 400).centerCrop()
                    .placeholder(R.drawable.ic_default_event).into(downloadItemImage);
        }

        String eventTitle = event.getTitle();
        if (eventTitle != null && !TextUtils.isEmpty(eventTitle)) {
            downloadTitle.setText(eventTitle);
        }

        // Unlike title and location, the date text is always set: start and end joined by " - ".
        String eventStartDate = event.getStart();
        String eventEndDate = event.getEnd();
        downloadDate.setText(eventStartDate + " - " + eventEndDate);

        String eventLocation = event.getLocation();
        if (eventLocation != null && !TextUtils.isEmpty(eventLocation)) {
            downloadLocation.setText(eventLocation);
        }

    }

    /**
     * Both branches request with code 0, which onRequestPermissionsResult matches. The permissions
     * requested are those listed in FileUtils.PERMISSIONS.
     */
    private void requestStoragePermission() {
        // Show a rationale first if the user has previously denied the permission
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Provide an additional rationale to the user if the permission was not granted
            // and the user would benefit from additional context for the use of the permission.

            DialogHelper.showAlertDialog(this, "",
                    getResources().getString(R.string.permission_storage_rationale),
                    getResources().getString(R.string.dialog_continue),
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Request the permission. The result will be received in onRequestPermissionResult().
                    ActivityCompat.requestPermissions(DownloadsActivity.this, FileUtils.PERMISSIONS, 0);
                }
            });
        } else {
            // Request the permission. The result will be received in onRequestPermissionResult().
            ActivityCompat.requestPermissions(this, FileUtils.PERMISSIONS, 0);
        }
    }

    private void startDownload() {
        // Recorded first, so every later analytics log for this download measures from here.
        recordStartTime();

        // Offline, type 1 shows a network error, type 4 sets resetFailed, and every other type,
        // including 2, 3, 5 and -1, sets refreshFailed. The screen then closes.
        if (!isNetworkReady()) {
            if (downloadType == 1) {
                showNetworkError();
            }
            else if (downloadType == 4) {
                resetFailed = true;
            }
            else {
                refreshFailed = true;
            }

            finish();

        } else {
            // Without an auth token the download is skipped and logout from BaseActivity runs.
            if (hasAuthToken()) {
                if (downloadType == 1) {
                    // Types 1 and 4 delete the app's internal files directory before a full sync.
                    // Type 2 keeps existing files and downloads only what the parser reports as
                    // changed. Types 1 and 2 send the bearer token; types 4 and 5 send the value
                    // from getToken.
                    FileUtils.deleteRecursive(getFilesDir().getAbsolutePath());
                    fetchEventFilesByGet(PreferenceStore.getBearerToken(this));
                } else if (downloadType == 2) {
                    fetchEventFilesByPost(PreferenceStore.getBearerToken(this));
                } else if (downloadType == 3) {
                    // nothing is downloaded for this type
                } else if (downloadType == 4) {
                    FileUtils.deleteRecursive(getFilesDir().getAbsolutePath());
                    fetchEventFilesByPut(PreferenceStore.getToken(this));
                } else if (downloadType == 5) {
                    downloadSingleFile(PreferenceStore.getToken(this));
                } else {
                    // Any other type, including the -1 default, closes the screen.
                    finish();
                }
            } else {
                logout();
            }
        }

    }

    /**
     * These static getters let other screens read the last download type and outcome after this
     * one has finished.
     */
    public static int getDownloadType() {
        return downloadType;
    }

    public static boolean isInitialDownloadFailed() {
        return initialDownloadFailed;
    }

    public static boolean isRefreshFailed() {
        return refreshFailed;
    }

    public static boolean isResetFailed() {
        return resetFailed;
    }

    /**
     * Sends the initial sync request for the event. A 2xx response is stored by saveSyncData,
     * which fills urlsToDownload before startFileDownloads reads it. Error responses and transport
     * failures go to errorHandler and hide the loading indicator.
     */
    private void fetchEventFilesByGet(String accessToken) {
        showLoading();
        urlsToDownload = new ArrayList<>();
        ApiClient.create(accessToken).getInitialSync(event.getEventId())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        int responseCode = response.code();

                        // Requires both a 2xx code and Retrofit's isSuccessful before the body is
                        // read.
                        if ((responseCode >= 200 && responseCode < 300) && response.isSuccessful()) {
                            // we have some event data to parse and display
                            saveSyncData(call, response);
                            // Runs with whatever URLs saveSyncData collected. An empty list opens
                            // the event at once.
                            startFileDownloads(urlsToDownload);
                        } else {
                            errorHandler.handleResponseError(call, response);

                            hideLoading();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                        hideLoading();
                        errorHandler.handleFailure(call, throwable);
                    }
                });
    }

    /**
     * Sends the refresh sync request. After saveSyncData has run, only the URLs the parser reports
     * as changed are downloaded.
     */
    private void fetchEventFilesByPost(String accessToken) {
        showLoading();
        urlsToDownload = new ArrayList<>();
        ApiClient.create(accessToken).getRefreshSync(event.getEventId())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        int responseCode = response.code();

                        if ((responseCode >= 200 && responseCode < 300) && response.isSuccessful()) {
                            // we have some event data to parse and display
                            saveSyncData(call, response);

                            // The collected URLs and their updated_at map go to the parser, and
                            // only the list it returns is downloaded.
                            List<String> changedSyncUrls = DownloadDataParser.findChangedSyncUrls(
                                    DownloadsActivity.this, urlsToDownload, updatedAtByUrl);
                            for (String urlChanged : changedSyncUrls) {

                            }
                            startFileDownloads(changedSyncUrls);
                        } else {
                            errorHandler.handleResponseError(call, response);

                            hideLoading();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                        hideLoading();
                        errorHandler.handleFailure(call, throwable);
                    }
                });
    }

    /**
     * Sends the reset sync request. The internal files directory was already cleared by
     * startDownload, so every collected URL is downloaded again.
     */
    private void fetchEventFilesByPut(String accessToken) {
        showLoading();
        urlsToDownload = new ArrayList<>();
        ApiClient.create(accessToken).getResetSync(event.getEventId())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        int responseCode = response.code();

                        if ((responseCode >= 200 && responseCode < 300) && response.isSuccessful()) {
                            // we have some event data to parse and display
                            saveSyncData(call, response);

                            startFileDownloads(urlsToDownload);
                        } else {
                            errorHandler.handleResponseError(call, response);

                            hideLoading();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                        hideLoading();
                        errorHandler.handleFailure(call, throwable);
                    }
                });
    }

    /**
     * Wraps the one URL in a list so it follows the same progress path as a full sync. If the URL
     * is null or empty nothing starts and the screen stays open.
     */
    private void downloadSingleFile(String accessToken) {
        List<String> singleFilePath = new ArrayList<>();
        if (singleDownloadUrl != null && !TextUtils.isEmpty(singleDownloadUrl)) {
            singleFilePath.add(singleDownloadUrl);
            startFileDownloads(singleFilePath);
        }
    }

    /**
     * Stores everything a sync response carries: the raw JSON file, event settings, geolocation
     * notifications, the current attendee, navigation and the sync table. It also starts directory
     * fetches and fills urlsToDownload and updatedAtByUrl for the caller. An IOException or
     * JSONException stops the remaining steps, hides loading and reports the response as an error.
     */
    private void saveSyncData(Call<ResponseBody> call, Response<ResponseBody> response) {
        // A new map for each response, so timestamps from an earlier sync never reach the refresh
        // parser.
        updatedAtByUrl = new HashMap<>();
        try {
            // ResponseBody.string reads the whole body and closes it, so the JSON is kept in this
            // string and parsed several times below.
            String jsonString = response.body().string();

            // save to local file
            FileOutputStream outputStream = openFileOutput("files_sync_log.txt", Context.MODE_PRIVATE);
            OutputStreamWriter streamWriter = new OutputStreamWriter(outputStream);
            try {
                streamWriter.write(jsonString);
                streamWriter.flush();
            } finally {
                streamWriter.close();
            }

            EventData eventData = DownloadDataParser.parseEventData(jsonString);
            if (eventData != null) {
                if (eventData.getSideNavigationActive() != null) {
                    PreferenceStore.setNavigationActive(this, eventData.getSideNavigationActive());
                }

                AdminBuilder adminBuilderCss = eventData.getAdminBuilderCss();
                if (adminBuilderCss != null) {
                    String adminBuilderJson = gson.toJson(adminBuilderCss,
                            new TypeToken<AdminBuilder>() {}.getType());
                    PreferenceStore.setAdminBuilderCss(this, adminBuilderJson);
                }

                // Boolean.TRUE.equals turns a missing flag into false. The same values go to the
                // in-memory EventRepository and to preferences.
                EventRepository.INSTANCE.setNativeAgendaScreen(Boolean.TRUE.equals(eventData.getAppNativeAgendaScreen()));
                EventRepository.INSTANCE.setNativeDirScreen(Boolean.TRUE.equals(eventData.getAppNativeDirectoryScreen()));

                PreferenceStore.setNativeAgendaScreen(this, Boolean.TRUE.equals(eventData.getAppNativeAgendaScreen()));
                PreferenceStore.setNativeDirScreen(this, Boolean.TRUE.equals(eventData.getAppNativeDirectoryScreen()));

                JSONObject jsonObject = new JSONObject(jsonString);
                // getString throws JSONException when the key is absent. That jumps to the catch
                // block and skips everything after this line, including URL collection.
                String eventAttendeeId = jsonObject.getString("event_attendee_id");

                PreferenceStore.setCurrentEventId(this, eventData.getId().toString());
                PreferenceStore.setEventAttendeeId(this, eventAttendeeId);
                // The event id from the response replaces the one stored in onCreate, and cache
                // cleaning is keyed by this event and attendee.
                CacheCleaner.clean(eventData.getId(), Integer.parseInt(eventAttendeeId));
            }

            List<GeoNotificationResponse> geoNotificationResponseList
                    = DownloadDataParser.parseGeoNotifications(jsonString);
            String currentGeolocationJson = PreferenceStore.getCurrentGeolocationJson(this);
            // save new list
            String geolocationListJson = gson.toJson(geoNotificationResponseList,
                    new TypeToken<List<GeoNotificationResponse>>() {}.getType());
            if (currentGeolocationJson != null && geolocationListJson != null) {
                currentGeolocationJson.equalsIgnoreCase(geolocationListJson);
            }
            // The geolocation list is written as JSON, replacing the stored one.
            PreferenceStore.setCurrentGeolocationJson(this, geolocationListJson);

            if (geoNotificationResponseList != null && geoNotificationResponseList.size() > 0) {
                for (GeoNotificationResponse geoResponse : geoNotificationResponseList) {
                    List<GeoNotificationResponse.GeoNotification> geoNotificationsList
                            = geoResponse.getNotifications();
                    if (geoNotificationsList != null && geoNotificationsList.size() > 0) {
                        for (GeoNotificationResponse.GeoNotification geoNotification : geoNotificationsList) {

                        }
                    }
                }
            }

            // save user to local storage
            SyncMetadata syncMetadata = DownloadDataParser.parseEventAttendeeData(jsonString);
            if (syncMetadata != null) {
                Attendee2 currentEventAttendee = syncMetadata.getAttendee();

                String currentUserJson = gson.toJson(currentEventAttendee,
                        new TypeToken<Attendee2>() {}.getType());
                // The attendee is stored as JSON for later screens.
                PreferenceStore.setCurrentEventAttendee(this, currentUserJson);
            }

            // save navigation to local storage
            List<MenuGroup> navigationData = DownloadDataParser.parseNavigationData(jsonString);
            String navigationDataJson = gson.toJson(navigationData,
                    new TypeToken<List<MenuGroup>>() {}.getType());
            // The parsed navigation is stored as JSON.
            PreferenceStore.setCurrentNavigationJson(this, navigationDataJson);

            // get file/folder list from response and save
            fileList = DownloadDataParser.parseSyncResponse(jsonString);
            // Full syncs, types 1 and 4, replace the whole stored sync table. A refresh does not.
            if ((downloadType == 1 || downloadType == 4) && fileList != null) {
                SyncWriter.replaceAll(this, fileList);
            }

            if (fileList != null) {
                for (SyncGroup syncFile : fileList) {
                    //Handle directories
                    // look through directories and get files if any changed since android's last fetch

                    String directoriesUrlForCurrentEventId = FileUtils.getServer() + File.separator +
                            "events" + File.separator + PreferenceStore.getCurrentEventId(this) + File.separator + "directories";
                    if (syncFile.getUrl().contains(directoriesUrlForCurrentEventId)) {
                        downloadDirectory(syncFile.getUrl());
                    }
                }

                // The second pass collects downloadable URLs: a group's own URL when
                // FileUtils.findHost returns a host, and each asset on the server or accepted by
                // FileUtils.isAssetFile. A URL found twice is added to the list twice but keeps
                // one map entry.
                for (SyncGroup syncFile : fileList) {
                    // handle files referenced in
                    if (FileUtils.findHost(syncFile.getUrl()) != null) {

                        // ADD URL FOR THE INITIAL SYNC FILES
                        urlsToDownload.add(syncFile.getUrl());
                        updatedAtByUrl.put(syncFile.getUrl(), syncFile.getUpdated());
                    }

                    for (SyncAsset syncAsset : syncFile.getAssets()) {
                        if (syncAsset.getUrl().contains(FileUtils.getServer() + "/") ||
                                FileUtils.isAssetFile(syncAsset.getUrl(), event.getEventId())) {
                            // ADD URL FOR THE ASSET FILES PRESENT IN RESPONSE
                            urlsToDownload.add(syncAsset.getUrl());
                            updatedAtByUrl.put(syncAsset.getUrl(), syncFile.getUpdated());
                        }

                    }
                }
            } else {
                // With no file list, the response is reported as an error. urlsToDownload stays
                // empty, so the caller opens the event straight away.
                errorHandler.handleResponseError(call, response);
            }


            // Push registration happens only on an initial download, and only once both the event
            // id and the attendee id are known.
            if (downloadType == 1 && eventData != null && syncMetadata != null &&
                    syncMetadata.getAttendee() != null) {
                Integer eventId = eventData.getId();
                Integer attendeeId = syncMetadata.getAttendee().getId();
                String registrationId = PreferenceStore.getGcmRegistrationToken(this);
                // The device name is the manufacturer followed by the model.
                String deviceName = Build.MANUFACTURER + " " + Build.MODEL;
                // This platform identifier is sent unchanged as the device type in the
                // registration request.
                String gcmType = "arn:aws:sns:us-east-1:000000000000:app/GCM/APP_PLATFORM_NAME";

                // Registration is skipped until a push registration token has been stored.
                if (registrationId != null && !TextUtils.isEmpty(registrationId)) {
                    ApiClient.create(PreferenceStore.getBearerToken(this)).registerPushDevice(eventId, attendeeId,
                            registrationId, gcmType, deviceName).enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            // Only a 200 status counts as success. Any other code, including other
                            // 2xx codes, is logged as a failure.
                            if (response.code() == 200) {
                                sendPushRegistration(true);
                                // Push notification registration successful!

                            } else {
                                sendPushRegistration(false);
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                            sendPushRegistration(false);
                        }
                    });
                }
            }

        } catch (IOException | JSONException e) {
            e.printStackTrace();

            hideLoading();

            errorHandler.handleResponseError(call, response);
        }
    }

    /**
     * Logs a push_notification analytics event whose aws_enabled parameter is "yes" or "no".
     */
    private void sendPushRegistration(boolean isSuccess) {
        Bundle params = new Bundle();
        params.putString("aws_enabled", isSuccess ? "yes" : "no");
        AnalyticsLogger.logEvent("push_notification", params);
    }

    /**
     * Shows the spinner, sets totalFiles and starts one service request per URL. A null list
     * leaves totalFiles at its last value, which is 0 until a list has been processed.
     */
    private void startFileDownloads(List<String> url_list) {
        downloadCircleProgressBar.setVisibility(View.VISIBLE);

        if (url_list != null) {
            totalFiles = url_list.size();
        }

        // With nothing to download no progress event will come, so the event opens at once.
        if (totalFiles == 0) {
            hideLoading();
            openEventWebView();
            return;
        }

        // Each startService call reaches the same service through another onStartCommand, with the
        // URL and event id in the intent extras.
        for (String current_download_url : url_list) {
            Intent serviceIntent = new Intent(this, DownloadService.class);

            serviceIntent.putExtra("current_download_url", current_download_url);
            serviceIntent.putExtra("current_event_id", event.getEventId());

            startService(serviceIntent);
        }

        // The progress text starts at 0% before any progress event arrives.
        final String downloadProgressionText = getString(R.string.download_progression, "0%" );
        eventProgress.setText(downloadProgressionText);

        // Show notification details
        showDownloadNotification(downloadProgressionText);
    }

    /**
     * Tapping the notification relaunches this activity through a MAIN and LAUNCHER intent.
     * FLAG_ONE_SHOT lets the PendingIntent be used only once. FLAG_IMMUTABLE is added from M
     * onward.
     */
    private void showDownloadNotification(String downloadProgressionText) {
        Intent notificationIntent = new Intent(this, DownloadsActivity.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                    PendingIntent.FLAG_ONE_SHOT);
        }

        // From O onward the helper's download builder is used; earlier versions use its general
        // builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder = notificationHelper.buildDownloadNotification(
                    getResources().getString(R.string.app_name), downloadProgressionText, pendingIntent);
        } else {
            notificationBuilder = notificationHelper.buildNotification(
                    getResources().getString(R.string.app_name), downloadProgressionText, pendingIntent);
        }

        // Makes the bar determinate, from 0 up to totalFiles, to match the counts
        // onDownloadProgress sets later.
        notificationBuilder.setProgress(totalFiles, 0, false);
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * Fetches the directory JSON at the given URL plus "/json", runs it through DirectoryParser,
     * and saves it to a text file only when the status is "success". These fetches run alongside
     * the file downloads and do not count toward totalFiles.
     */
    private void downloadDirectory(String directoryUrl) {
        ApiClient.create(PreferenceStore.getBearerToken(this))
                .getDirectory(directoryUrl + File.separator + "json")
                .enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                int responseCode = response.code();

                if ((responseCode >= 200 && responseCode < 300) && response.isSuccessful()) {
                    try {
                        String directoryString = response.body().string();

                        Directory directory = new Gson().fromJson(directoryString,
                                new TypeToken<Directory>() {}.getType());

                        List<Attendee> list = DirectoryParser.parseAttendees(directoryString);
                        for (Attendee dirModel : list) {

                        }
                        // The parsed attendees are set on the Directory object, but the file below
                        // is written from the raw response string.
                        directory.getData().setAttendees(list);

                        if (directory.getStatus().equals("success")) {
                            // save to local file
                            FileOutputStream outputStream;

                            try {
                                String fileToSaveDirectoryTo
                                        = FileUtils.getLocalDirectory(DownloadsActivity.this,
                                        directoryUrl, PreferenceStore.getCurrentEventId(
                                        DownloadsActivity.this));
                                // split takes a regular expression, and an unquoted "." would
                                // match every character; Pattern.quote makes it a literal dot. A
                                // built name of "a.b.c" becomes "a.txt".
                                String fileName = FileUtils.buildFileName(directoryUrl,
                                        PreferenceStore.getCurrentEventId(DownloadsActivity.this))
                                        .split(Pattern.quote("."))[0] + ".txt";
                                File fileToWrite = new File(fileToSaveDirectoryTo, fileName);
                                outputStream = new FileOutputStream(fileToWrite);

                                // Sentry's factory wraps the stream so Sentry can record this file
                                // write.
                                outputStream = SentryFileOutputStream.Factory.create(outputStream, fileToWrite);

                                OutputStreamWriter streamWriter
                                        = new OutputStreamWriter(outputStream);
                                try {
                                    streamWriter.write(directoryString);
                                    streamWriter.flush();
                                } finally {
                                    streamWriter.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            errorHandler.handleResponseError(call, response);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A non-2xx directory response is reported and hides the loading indicator.
                    // Running file downloads are not stopped.
                    errorHandler.handleResponseError(call, response);

                    hideLoading();
                }
            }

            // A transport failure sets the flag for types 2, 4 and 1, then hides loading and
            // reports. Unlike onDownloadFailed, it neither finishes the screen nor stops the
            // service.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                // trigger download failed
                if (downloadType == 2) {
                    refreshFailed = true;
                }
                else if (downloadType == 4) {
                    resetFailed = true;
                }
                else if (downloadType == 1) {
                    initialDownloadFailed = true;
                }

                hideLoading();
                errorHandler.handleFailure(call, throwable);
            }
        });
    }

    /**
     * Stores the current wall-clock time in startTime.
     */
    private void recordStartTime() {
        startTime = System.currentTimeMillis();
    }

    /**
     * Marks the session active, stores the event JSON for later launches, and opens the event.
     * NEW_TASK together with CLEAR_TOP makes the web view start in a new task or reuse an existing
     * instance in place of any activities above it. This screen then finishes.
     */
    private void openEventWebView() {
        PreferenceStore.setSessionActive(this, true);

        PreferenceStore.setCurrentEventJson(this, gson.toJson(event,
                EventsDataSource.Event2.class));

        Intent intent = new Intent(DownloadsActivity.this, EventsWebViewActivity.class);
        intent.putExtra("current_event", gson.toJson(event));

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);

        finish();
    }

    /**
     * stopService stops the service no matter how many startService calls reached it, so every
     * queued URL is abandoned.
     */
    private void stopDownloadService() {
        // Stop the service
        hideLoading();
        stopService(new Intent(this, DownloadService.class));
    }

    /**
     * The keys written here are the ones onCreate reads when recreated. downloadType is saved as
     * well because static fields are reset if the process is killed.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Save UI state changes to the savedInstanceState.
        // This bundle will be passed to onCreate if the process is
        // killed and restarted.
        savedInstanceState.putString("state_current_event", currentEventJson);
        savedInstanceState.putInt("state_download_type", downloadType);
        savedInstanceState.putString("state_single_download_url", singleDownloadUrl);
    }


}
