/*
 * Downloads files named in start intents into a local directory and rewrites downloaded HTML pages
 * so their asset links point into the app's files directory. Each start command's extras travel in
 * a Message to a thread pool, which calls dispatchMessage and then downloadFile. downloadFile only
 * enqueues an OkHttp call, so the transfer and the file write run later in the OkHttp callback.
 * Results are posted as IntPair values to the ClientHolder client, and transport failures can also
 * set flags on DownloadsActivity depending on its download type. onDestroy stops the handler
 * thread and the pool, and cancels the shared client's running and queued calls.
 */
package com.gallerex.android.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.common.AppFlags;
import app.common.ClientHolder;
import app.common.FileUtils;
import app.common.PreferenceStore;
import logging.AppLogger;
import app.sync.IntPair;

import api.ApiClient;

import com.gallerex.android.download.DownloadsActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class DownloadService extends Service {

    private static final String TAG = DownloadService.class.getSimpleName();

    /**
     * Created lazily by the first onStartCommand and reused for every later start, so it stays
     * null until then; onDestroy checks for that.
     */
    private ThreadPoolExecutor executor;

    /**
     * Looper of the HandlerThread started in onCreate; onDestroy quits it to end that thread.
     */
    private Looper looper;
    private ServiceHandler serviceHandler;
    /**
     * Built once in onCreate from the bearer token stored at that moment, and shared by every
     * download this service instance starts.
     */
    private OkHttpClient client;

    @Override
    public void onCreate() {
        super.onCreate();
        // The thread must be started before getLooper, which waits for the looper to be ready and
        // returns null for a thread that was never started.
        HandlerThread thread = new HandlerThread(TAG, Thread.MAX_PRIORITY);
        thread.start();
        looper = thread.getLooper();
        serviceHandler = new ServiceHandler(looper);

        client = ApiClient.okHttpClient(PreferenceStore.getBearerToken(this));
    }

    @Override
    public void onDestroy() {
        // Stops the handler thread. shutdown then lets already queued pool tasks finish but
        // rejects new ones.
        looper.quit();

        if (executor != null) {
            executor.shutdown();
        }

        stopForeground(true);

        // Cancelling makes OkHttp call onFailure with an IOException whose message is "Canceled",
        // which onFailure checks so these cancellations do not set the failure flags.
        for (Call call : client.dispatcher().runningCalls()) {
            call.cancel();
        }

        for (Call call : client.dispatcher().queuedCalls()) {
            call.cancel();
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Pool size is twice the core count, for example 4 cores give 8 threads. The
        // LinkedBlockingQueue is unbounded, so extra downloads wait in the queue instead of being
        // rejected.
        int num = Runtime.getRuntime().availableProcessors();

        if(executor == null) {
            executor = new ThreadPoolExecutor(2 * num, 2 * num, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        }

        // The message only carries startId in arg1 and the intent extras. It is handed to a pool
        // thread rather than sent to serviceHandler.
        Message message = serviceHandler.obtainMessage();

        // Intents that are null or have no extras start no download.
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            message.arg1 = startId;
            message.setData(bundle);

            // The pool thread finishes quickly because downloadFile only enqueues the HTTP call.
            executor.execute(() -> dispatchMessage(message));
        }

        // If the system kills the process, the service is not recreated just to receive a null
        // intent.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding throws, so the service can only be driven through start intents.
        throw new NullPointerException();
    }

    /**
     * Runs on a pool thread. A null or empty URL does nothing, and a missing directory index reads
     * as 0, Bundle.getInt's default.
     */
    private void dispatchMessage(Message message) {

        String url = message.getData().getString("current_download_url");
        String currentEventId = message.getData().getString("current_event_id");
        int directoryNumber = message.getData().getInt("current_directory_index");

        if (url != null && !TextUtils.isEmpty(url)) {
            downloadFile(url, currentEventId, directoryNumber);
        }
    }

    /**
     * Completion and HTTP failures post code 1 with the directory index. Body read, local write,
     * parse or path-check errors post code 2. An error while building the request posts 2 without
     * an index.
     */
    private void downloadFile(String url, String currentEventId, int directoryNumber) {

        PreferenceStore.getBearerToken(this);

        // Directory and file name come from the URL as given, before the "/./" cleanup below.
        String directory = FileUtils.getLocalDirectory(this, url, currentEventId);
        String fileName = FileUtils.buildFileName(url, currentEventId);

        try {

            String requestUrl = url;
            if (url.contains("/./")) {
                requestUrl = url.replace("/./", "/");
            }

            //Building a request
            Request request = new Request.Builder().url(requestUrl).build();

            // enqueue returns at once; onFailure and onResponse then run on OkHttp's dispatcher
            // threads.
            client.newCall(request).enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    AppLogger.logError(e);
                    // Flags are set only for download types 2 and 4 and only when the failure is
                    // not a cancellation. The IntPair is posted in every case.
                    if (DownloadsActivity.getDownloadType() != 1) {
                        if (DownloadsActivity.getDownloadType() == 2 && !("Canceled".equals(e.getLocalizedMessage()))) {
                            DownloadsActivity.refreshFailed = true;
                        } else if (DownloadsActivity.getDownloadType() == 4 && !("Canceled".equals(e.getLocalizedMessage()))) {
                            DownloadsActivity.resetFailed = true;
                        }
                    }
                    ClientHolder.getClient().post(new IntPair(1, directoryNumber));
                }

                @SuppressLint("SetWorldReadable")
                @Override
                public void onResponse(Call call, final Response response) {

                    if (response.isSuccessful()) {

                        File fout;
                        // A file name containing this query text is saved as
                        // notifications-list.html. The HTML check further down still tests the
                        // original fileName.
                        if (fileName.contains("notifications-list?api_auth_token")) {
                            fout = new File(directory, "notifications-list.html");
                        } else {
                            fout = new File(directory, fileName);
                        }

                        BufferedSink sink = null;
                        try {

                            // new File(directory, "") resolves to the directory itself. A name
                            // that escapes it, such as one containing "../", throws here before
                            // any byte is written, and the catch posts code 2.
                            if (!isInsideDirectory(new File(directory, ""), fout)) {
                                throw new IOException("File outside download directory: " + fileName);
                            }

                            fout.setReadable(true, false);

                            // Okio.sink(File) creates the file, or truncates an existing one.
                            sink = Okio.buffer(Okio.sink(fout));

                            /**
                             * Binary files such as media, or PDF are streamed, while HTML is copied in memory.
                             */

                            ResponseBody responseBody = response.body();

                            // PDF bodies are streamed from byteStream straight into the sink
                            // without being held in memory.
                            if(responseBody != null && fileName.contains(".pdf")) {

                                InputStream inputStream = responseBody.byteStream();

                                if(sink.isOpen()) {
                                    sink.writeAll(Okio.source(inputStream));
                                }
                            }

                            if(fileName.contains(".html")) {

                                // If reading fails, the error goes to the catch below, which posts
                                // the failure; no document is written.
                                String content = response.body().string();

                                // The whole page has already been read into content, so the body
                                // cannot be streamed again after this point.
                                Document document = Jsoup.parse(content, "UTF-8");

                                // When the dark theme flag is on, a script is added to the head
                                // that injects a style hiding the .top-nav element when the page
                                // loads.
                                if (AppFlags.darkThemeEnabled) {
                                    document.head().append("<script>var style = document.createElement('style'); style.innerHTML = '.top-nav { visibility: hidden;}'; document.head.appendChild(style);</script>");
                                }

                                //Rewriting remote asset links to the local files directory
                                Elements elements = document.getAllElements();
                                for (Element element : elements) {
                                    for (Attribute anchor : element.attributes()) {

                                        String key = anchor.getKey();

                                        // Values of action, manifest and data-load-url attributes
                                        // are never rewritten.
                                        if (!key.equals("action") && !key.equals("manifest") && !key.equals("data-load-url")) {
                                            String anchorValue = anchor.getValue();
                                            String modifiedAnchorValue = FileUtils.replaceHosts(anchorValue, "file://" + getFilesDir().getAbsolutePath() + File.separator);

                                            //Prefixing root-relative asset paths with the local files directory
                                            if ((key.equalsIgnoreCase("href") || (key.equalsIgnoreCase("src"))) && (modifiedAnchorValue.startsWith("/css/") || modifiedAnchorValue.startsWith("/js/") || modifiedAnchorValue.startsWith("/events/")) && !modifiedAnchorValue.contains("file://" + getFilesDir().getAbsolutePath())) {
                                                modifiedAnchorValue = "file://" + getFilesDir().getAbsolutePath() + modifiedAnchorValue;
                                            }
                                            // A rewritten value that mentions user_avatars is
                                            // discarded and the attribute keeps its original
                                            // value.
                                            if (!modifiedAnchorValue.contains("user_avatars")) {
                                                anchor.setValue(modifiedAnchorValue);
                                            }
                                        }
                                    }
                                }

                                //Writing the modified HTML document to file
                                if(sink != null) {
                                    // document.toString() serialises the whole modified page,
                                    // which is written as UTF-8.
                                    sink.writeUtf8(document.toString());
                                }
                            }
                            else {
                                // Any file that is not HTML is copied from the body's source into
                                // the sink.
                                if (sink != null && response.body() != null) {
                                    if(sink.isOpen()) {
                                        sink.writeAll(response.body().source());
                                    }
                                }
                            }

                            // Closing flushes the buffered bytes, so the file is complete before
                            // code 1 is posted.
                            if (sink.isOpen()) {
                                sink.close();
                            }

                            // Closing the body releases the HTTP connection.
                            if (response.body() != null) {
                                response.body().close();
                            }

                            ClientHolder.getClient().post(new IntPair(1, directoryNumber));

                        } catch (Exception e) {
                            AppLogger.logException(e);
                            // Close errors are ignored here so that the failure result below is
                            // always posted.
                            if (sink != null) {
                                try {
                                    sink.close();
                                } catch (IOException ignored) {
                                }
                            }
                            if (response.body() != null) {
                                response.body().close();
                            }
                            ClientHolder.getClient().post(new IntPair(2, directoryNumber));
                        }
                    } else {
                        // Non-2xx responses are logged with their status code, and the error body
                        // is logged at debug level.
                        AppLogger.logInfo("(%s) Download failed for %s", response.code(), url);
                        try {
                            AppLogger.logDebug(response.body().string());
                        } catch (IOException e) {
                        }
                        ClientHolder.getClient().post(new IntPair(1, directoryNumber));
                    }
                }
            });
        } catch (Exception e) {
            // Reached when building the request throws; for example, a URL that Request.Builder
            // cannot parse throws IllegalArgumentException.
            ClientHolder.getClient().post(new IntPair(2));
        }
    }

    /**
     * Both paths are made canonical first, which resolves ".." and symbolic links. Path.startsWith
     * then compares whole name elements, so "/d/sub/x" is inside "/d" but "/dx/y" is not.
     */
    public static boolean isInsideDirectory(File base, File target) throws IOException {
        return target.getCanonicalFile().toPath().startsWith(base.getCanonicalFile().toPath());
    }


    /**
     * Runs on the HandlerThread's looper and reads the same three extras as dispatchMessage, then
     * calls downloadFile if the URL is not empty.
     */
    private final class ServiceHandler extends Handler {

        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            String url = msg.getData().getString("current_download_url");
            String currentEventId = msg.getData().getString("current_event_id");
            int directoryNumber = msg.getData().getInt("current_directory_index");

            if (url != null && !TextUtils.isEmpty(url)) {
                downloadFile(url, currentEventId, directoryNumber);
            }
        }
    }
}
