/*
 * Keeps an event's offline files in step with the server. A fetch gets the event's sync payload,
 * logs it, stores several parts of it in PreferenceStore, works out which URLs changed, and sends
 * each one to DownloadService by intent. startSync fetches when the last finished sync is over
 * five minutes old or a paused download needs resuming; otherwise a self-reposting Runnable on a
 * Handler fetches later. The downloadActive and resumed flags link these paths: only
 * markSyncComplete clears downloadActive. Callers track progress with incrementCompleted and
 * isAllCompleted against getPendingCount.
 */
package app.sync;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.gallerex.android.api.model.GeoNotificationResponse;
import com.gallerex.android.api.model.directories.Attendee;
import com.gallerex.android.api.model.directories.Directory;
import com.gallerex.android.api.model.events.AdminBuilder;
import com.gallerex.android.api.model.events.EventData;
import com.gallerex.android.download.DownloadDataParser;
import com.gallerex.android.events.EventsDataSource;
import com.gallerex.android.provider.SyncWriter;
import com.gallerex.android.service.DownloadService;
import com.gallerex.android.webview.directory.DirectoryParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import api.ApiClient;

import app.common.FileUtils;
import app.common.PreferenceStore;

import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class SyncManager {

    private Context context;

    /**
     * Its event id is used for the sync request, the asset URL check and every download intent.
     */
    private EventsDataSource.Event2 event;

    /**
     * Only modes 1, 3 and 4 let parsed entries replace the stored ones; the constructor always
     * overwrites the -1 default.
     */
    private int syncMode = -1;

    /**
     * handleSyncResponse uses it to turn parsed parts back into JSON strings for PreferenceStore.
     */
    Gson gson = new Gson();

    /**
     * These are the groups parsed from the latest payload. It is null when the parse gave null or
     * reading the body failed.
     */
    private List<sync.SyncGroup> fileEntries;

    /**
     * Holds the URLs judged changed by the last successful fetch, and its size is what
     * isAllCompleted compares against. It starts empty, so the count is 0 before any fetch.
     */
    private List<String> pendingUrls;

    /**
     * Holds every candidate URL from the current payload in payload order, repeats included.
     */
    private List<String> downloadUrls;

    /**
     * Maps each candidate URL to its group's updated value; it is rebuilt for each response.
     */
    private HashMap<String, String> urlMap;

    /**
     * 300000 ms is five minutes. It is both the minimum gap between syncs and the repeat period of
     * periodicTask.
     */
    private static final Long syncIntervalMs = 300000L;

    /**
     * It is set as soon as any URL is queued and cleared only by markSyncComplete. While it is
     * set, the periodic task skips fetching.
     */
    private boolean downloadActive;

    /**
     * It is false at first and again after pauseSync interrupts active downloads. While it is
     * false and downloadActive is set, isSyncDue returns true at once.
     */
    private boolean resumed;

    /**
     * Holds the time of the last completed sync. It is loaded from and saved to PreferenceStore,
     * so the interval carries over to a new instance.
     */
    private long lastSyncTime;

    /**
     * The Runnable is built once and reused. It reposts itself, so it keeps running until
     * cancelPeriodic removes it.
     */
    private Runnable periodicTask;

    /**
     * Reset to 0 at each fetch and raised only through incrementCompleted.
     */
    private int completedCount;

    /**
     * Holds the time of construction or of the latest fetch start.
     */
    private Long lastActivityTime;

    /**
     * The no-argument constructor binds it to the Looper of the constructing thread, so that
     * thread must have one.
     */
    private Handler handler;

    /**
     * pauseSync sets it and downloadFiles clears it.
     */
    private boolean stopRequested;

    public SyncManager(Context context, EventsDataSource.Event2 event, int syncMode) {
        this.context = context;
        this.event = event;
        this.syncMode = syncMode;
        this.pendingUrls = new ArrayList<>();
        this.lastSyncTime = PreferenceStore.getLastDownload(context);
        this.handler = new Handler();
        this.completedCount = 0;
        this.lastActivityTime = System.currentTimeMillis();
    }

    private void markActivity() {
        lastActivityTime = System.currentTimeMillis();
    }

    private void cancelPeriodic() {
        if (handler != null && periodicTask != null) {
            handler.removeCallbacks(periodicTask);
        }
    }

    /**
     * Example: last sync 120000 ms ago with nothing downloading. Neither return-true case applies,
     * so the task is posted for 180000 ms and false is returned. If a download is active and
     * resumed is true but the interval has not passed, false is returned and nothing is posted.
     */
    private boolean isSyncDue() {
        long delta = System.currentTimeMillis() - lastSyncTime;

        boolean fileDownloadInProgress = downloadActive && !resumed;
        if (fileDownloadInProgress) {
            return true;
        } else if (delta > syncIntervalMs) {
            return true;
        } else {
            if (!downloadActive) {
                schedulePeriodic(syncIntervalMs - delta);
            }
        }

        return false;
    }

    /**
     * A zero or negative delay posts nothing. Only the first call builds the Runnable; later calls
     * post that same instance.
     */
    private void schedulePeriodic(Long postponeMs) {
        if (periodicTask == null) {
            periodicTask = new Runnable() {
                @Override
                public void run() {

                    // The fetch is skipped while a download is active, but the task still reposts
                    // itself below.
                    if (context != null && !downloadActive) {
                        String token = PreferenceStore.getBearerToken(context);
                        fetchSyncData(token);
                    }

                    handler.postDelayed(this, syncIntervalMs);
                }
            };
        }

        if (handler != null && postponeMs > 0L) {
            handler.postDelayed(periodicTask, postponeMs);
        }
    }

    /**
     * The request is asynchronous: this method returns before anything is parsed or queued, and
     * all later work runs in the callback.
     */
    private void fetchSyncData(String token) {
        markActivity();

        // Reset the completion counter
        completedCount = 0;

        // A fresh list for each fetch. handleSyncResponse fills it and urlMap before the
        // changed-URL check reads them, and that check reads the stored entries before they are
        // replaced.
        downloadUrls = new ArrayList<>();

        Call<ResponseBody> call = ApiClient.create(token).getEventSync(event.getEventId());

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                int statusCode = response.code();
                // Only 2xx responses are processed. Other codes and network failures leave
                // pendingUrls, urlMap and the stored entries as they were.
                if (statusCode >= 200 && statusCode < 300) {
                    if (response.isSuccessful()) {
                        handleSyncResponse(call, response);

                        // The result replaces pendingUrls even when it is empty, which also resets
                        // getPendingCount.
                        pendingUrls = DownloadDataParser.findChangedSyncUrls(context, downloadUrls, urlMap);

                        // Replaced only after the payload was compared with them, and only when it
                        // parsed to a non-null list. A null list keeps the existing entries.
                        if ((syncMode == 1 || syncMode == 4 || syncMode == 3) && fileEntries != null) {
                            SyncWriter.replaceAll(context, fileEntries);
                        }

                        // Start downloading files
                        downloadFiles(pendingUrls);
                    }
                }
            }

            // A failure is ignored here; if the periodic task is posted, it tries again one
            // interval later.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) { }
        });
    }

    /**
     * Reads the body once, then pulls several independent parts out of the same JSON string.
     * Settings, geolocation, attendee and navigation data go to PreferenceStore, and the sync
     * groups fill fileEntries, downloadUrls and urlMap. An IOException stops every later step, so
     * later preferences keep their earlier values.
     */
    private void handleSyncResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
        // Both are reset first, so a failed read leaves an empty map and null entries rather than
        // the previous response's data; onResponse then skips replaceAll.
        urlMap = new HashMap<>();
        fileEntries = null;

        try {
            // parse the response into a String
            String responseJson = response.body().string();

            // Save the response into an sync_log file
            FileOutputStream fileOutputStream = context.openFileOutput("files_sync_log.txt", Context.MODE_PRIVATE);
            // MODE_PRIVATE replaces the file, so it holds only the latest payload.
            OutputStreamWriter outputWriter = new OutputStreamWriter(fileOutputStream);
            try {
                outputWriter.write(responseJson);
                outputWriter.flush();
            } finally {
                // Closing in finally releases the stream even if write throws; the exception still
                // reaches the outer catch.
                outputWriter.close();
            }

            // Parse navigation active status
            EventData eventData = DownloadDataParser.parseEventData(responseJson);
            if (eventData != null) {

                // The flag is stored only when present, so an absent value keeps the old
                // preference.
                if (eventData.getSideNavigationActive() != null) {
                    boolean isNavigationActive = eventData.getSideNavigationActive();
                    PreferenceStore.setNavigationActive(context, isNavigationActive);
                }

                AdminBuilder adminBuilderCss = eventData.getAdminBuilderCss();
                if (adminBuilderCss != null) {
                    java.lang.reflect.Type adminBuilderCssType = new TypeToken<AdminBuilder>() {}.getType();
                    String adminBuilderJson = gson.toJson(adminBuilderCss, adminBuilderCssType);
                    PreferenceStore.setAdminBuilderCss(context, adminBuilderJson);
                }
            }

            // Parse geolocation data
            List<GeoNotificationResponse> geoNotifications = DownloadDataParser.parseGeoNotifications(responseJson);
            PreferenceStore.getCurrentGeolocationJson(context);
            // Serialize List<GeoNotificationResponse> to JSON
            java.lang.reflect.Type listType = new TypeToken<List<GeoNotificationResponse>>(){}.getType();
            // This list is stored on every response, whatever the parse returned.
            String geoNotificationJson = gson.toJson(geoNotifications, listType);
            PreferenceStore.setCurrentGeolocationJson(context, geoNotificationJson);
            if (geoNotifications != null && geoNotifications.size() > 0) {
                for (GeoNotificationResponse resp : geoNotifications) {
                    List<GeoNotificationResponse.GeoNotification> list = resp.getNotifications();
                    if (list != null) {
                        list.size();
                    }
                }
            }

            // Parse attendee data
            metadata.SyncMetadata eventAttendeeData = DownloadDataParser.parseEventAttendeeData(responseJson);
            // Get current event attendee
            if (eventAttendeeData != null) {
                model.Attendee2 attendee = eventAttendeeData.getAttendee();
                java.lang.reflect.Type attendeeType = new TypeToken<model.Attendee2>() {}.getType();
                String attendeeJson = gson.toJson(attendee, attendeeType);
                PreferenceStore.setCurrentEventAttendee(context, attendeeJson);
            }

            // Parse navigation data
            List<menu.MenuGroup> menuGroups = DownloadDataParser.parseNavigationData(responseJson);
            // Save current navigation json
            if (menuGroups != null) {
                java.lang.reflect.Type menuGroupType = new TypeToken<List<menu.MenuGroup>>() {}.getType();
                String menuGroupsJson = gson.toJson(menuGroups, menuGroupType);
                PreferenceStore.setCurrentNavigationJson(context, menuGroupsJson);
            }

            // Parse sync data
            fileEntries = DownloadDataParser.parseSyncResponse(responseJson);

            // start by scanning into all Directories
            if (fileEntries != null) {
                // In this first pass, each entry whose URL contains the server, "events",
                // PreferenceStore's current event id and "directories" starts its own directory
                // request. These requests are not awaited.
                for (sync.SyncGroup entry : fileEntries) {
                    String currentDirApi = FileUtils.getServer() + File.separator +
                            "events" + File.separator +
                            PreferenceStore.getCurrentEventId(context) +
                            File.separator +
                            "directories";
                    String dirEndpoint = entry.getUrl();
                    if (dirEndpoint.contains(currentDirApi)) {
                        fetchDirectory(entry.getUrl());
                    }
                }

                // Get asset files from file sync data
                for (sync.SyncGroup entry : fileEntries) {
                    String fileUrl = entry.getUrl();
                    // Group URLs on the known hosts are queued. downloadUrls keeps repeats of a URL,
                    // while urlMap keeps the last updated_at seen for it (assets take their group's).
                    if (FileUtils.findHost(fileUrl) != null) {
                        downloadUrls.add(entry.getUrl());
                        urlMap.put(entry.getUrl(), entry.getUpdated());
                    }

                    // Each entry must supply a non-null asset list, and each asset a non-null URL.
                    for (sync.SyncAsset assetItem : entry.getAssets()) {
                        if (assetItem.getUrl().contains(FileUtils.getServer() + "/") ||
                                FileUtils.isAssetFile(assetItem.getUrl(), event.getEventId())) {
                            downloadUrls.add(assetItem.getUrl());
                            urlMap.put(assetItem.getUrl(), entry.getUpdated());
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * When the sync is not due, isSyncDue may already have posted the periodic task for the
     * remaining time.
     */
    private void syncIfDue(String token) {
        boolean isDue = isSyncDue();
        if (!isDue) {
            // next sync currently postponed, wait for timer
            return;
        }

        fetchSyncData(token);
        // the repeat runs from now on, as it does after a postponed check
        schedulePeriodic(syncIntervalMs);
    }

    /**
     * Fetches url plus "/json". When the body parses to a Directory with a "success" status, the
     * raw body is written to a .txt file in the event's local directory. Failures are only
     * printed, and the caller is not told.
     */
    private void fetchDirectory(final String url) {
        String token = PreferenceStore.getBearerToken(this.context);
        Call<ResponseBody> call = ApiClient.create(token).getDirectory(url + File.separator + "json");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                int statusCode = response.code();
                if (statusCode >= 200 && statusCode < 300) {
                    if (response.isSuccessful()) {
                        try {
                            String result = response.body().string();

                            Gson gson = new Gson();
                            java.lang.reflect.Type type = new TypeToken<Directory>() {}.getType();
                            Directory directory = gson.fromJson(result, type);
                            List<Attendee> attendees = DirectoryParser.parseAttendees(result);
                            // Attendees are parsed separately from the raw body and set on the
                            // data object, so getData must return non-null here.
                            directory.getData().setAttendees(attendees);

                            // The saved file is the raw JSON string, not the Directory with the
                            // attendees set on it.
                            if (directory.getStatus().equals("success")) {
                                // save json to local file
                                try {
                                    String dirPath = FileUtils.getLocalDirectory(context, url, PreferenceStore.getCurrentEventId(context));
                                    String fileName = FileUtils.buildFileName(url, PreferenceStore.getCurrentEventId(context));
                                    // Keeps the text before the first dot: "team.list.json"
                                    // becomes "team", then "team.txt". A name with no dot stays
                                    // whole before ".txt" is added.
                                    String fileNameNoExtension = fileName.split(Pattern.quote("."))[0];
                                    fileName = fileNameNoExtension + ".txt";
                                    File file = new File(dirPath, fileName);
                                    // Opening without append replaces any earlier copy.
                                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                                    OutputStreamWriter outputWriter = new OutputStreamWriter(fileOutputStream);
                                    try {
                                        outputWriter.write(result);
                                        outputWriter.flush();
                                    } finally {
                                        outputWriter.close();
                                    }
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) { }
        });
    }

    /**
     * Shares its lock with stopDownloadService. An empty list queues nothing and leaves
     * downloadActive unchanged.
     */
    private synchronized void downloadFiles(List<String> pendingUrls) {
        if (context == null) {
            return;
        }
        if (stopRequested) {
            stopRequested = false;
        }
        for (String url : pendingUrls) {
            // It is set before each URL is queued, so it is true as soon as anything is queued.
            downloadActive = true;
            queueDownload(url, event.getEventId());
        }
    }

    /**
     * Stops the whole DownloadService, not a single download.
     */
    public synchronized void stopDownloadService() {
        if (context != null) {
            Intent intent = new Intent(context, DownloadService.class);
            context.stopService(intent);
        }
    }

    /**
     * Returns 0 for a null or empty list, and the list's size otherwise.
     */
    public int getPendingCount() {
        return pendingUrls == null || pendingUrls.size() == 0 ? 0 : pendingUrls.size();
    }

    public Long getLastActivityTime() {
        return lastActivityTime;
    }

    public void incrementCompleted() {
        completedCount++;
    }

    /**
     * With no pending URLs and no increments, 0 == 0 makes this true. With 3 pending and 3
     * increments it is true; 4 increments give false.
     */
    public boolean isAllCompleted() {
        return completedCount == getPendingCount();
    }

    /**
     * The saved time restarts the five-minute interval, including for new instances.
     */
    public void markSyncComplete() {
        downloadActive = false;
        resumed = true;
        lastSyncTime = System.currentTimeMillis();
        if(context != null) {
            PreferenceStore.setLastDownload(context, lastSyncTime);
        }
    }

    /**
     * If downloads were active, setting resumed to false makes the next startSync fetch at once
     * instead of waiting for the interval.
     */
    public void pauseSync() {
        stopRequested = true;
        cancelPeriodic();
        if (downloadActive) {
            resumed = false;
        }
        stopDownloadService();
    }

    /**
     * The token is read at the time of this call; each periodic run reads it again.
     */
    public void startSync() {
        String token = PreferenceStore.getBearerToken(context);
        syncIfDue(token);
    }

    /**
     * Queue a file for download
     *
     * @param url   The file to download
     */
    public void queueDownload(String url, String eventId) {
        // Each call sends its own start command to DownloadService, with the URL and event id as
        // extras.
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("current_download_url", url);
        intent.putExtra("current_event_id", eventId);
        context.startService(intent);
    }
}
