package app.common;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.gallerex.android.R;

import logging.AppLogger;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Static helpers that map remote asset URLs to local file names and folders under the app's files
 * directory. They also create media files and delete file trees.
 */
public class FileUtils {
    /**
     * These are the legacy storage permissions. The pre-Android 10 branch of createMediaFile
     * writes into the shared Pictures directory.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * The hosts that serve event files besides the server. A URL on the server or on one of these
     * is downloaded, mapped to its local file and routed the same way everywhere.
     */
    private static final List<String> ASSET_HOSTS = Arrays.asList(
            "https://assets-private.sample-app.example",
            "http://s3.amazonaws.com/production-assets.sample-app.example",
            "https://s3.amazonaws.com/production-assets.sample-app.example",
            "http://s3.amazonaws.com/production-assets-public.sample-app.example",
            "https://s3.amazonaws.com/production-assets-public.sample-app.example",
            "http://production-assets.sample-app.example",
            "https://production-assets.sample-app.example",
            "http://production-assets-public.sample-app.example",
            "https://production-assets-public.sample-app.example",
            "https://storage.googleapis.com/develop-assets");

    /**
     * The app's one server setting: the system property gallerex.server (the stand-in server on
     * 127.0.0.1 in runs and tests), otherwise the live API host. No trailing slash.
     */
    public static String getServer() {
        return System.getProperty("gallerex.server", "https://api2.gallerex.co");
    }

    /**
     * The server, then the asset hosts, each with its trailing slash.
     */
    public static List<String> getHosts() {
        List<String> hosts = new ArrayList<>();
        hosts.add(getServer() + "/");
        for (String host : ASSET_HOSTS) {
            hosts.add(host + "/");
        }
        return hosts;
    }

    /**
     * The first known host (with its trailing slash) the URL contains, or null.
     */
    public static String findHost(String url) {
        for (String host : getHosts()) {
            if (url != null && url.contains(host)) {
                return host;
            }
        }
        return null;
    }

    /**
     * True for a URL on one of the asset hosts, not on the server.
     */
    public static boolean isAssetHost(String url) {
        String host = findHost(url);
        return host != null && !host.equals(getServer() + "/");
    }

    /**
     * Replaces every known host in the text, e.g. with "file://<files dir>/".
     */
    public static String replaceHosts(String text, String replacement) {
        for (String host : getHosts()) {
            text = text.replace(host, replacement);
        }
        return text;
    }

    /**
     * Each media type has a name prefix and an extension. createMediaFile puts a timestamp after
     * the prefix.
     */
    public enum MediaType {
        IMAGE("Image_", ".jpg"),
        VIDEO("Video_", ".mp4");

        private final String fileHeader;
        private final String suffix;

        private MediaType(String fileHeader, String suffix) {
            this.fileHeader = fileHeader;
            this.suffix = suffix;
        }

        public String getFileHeader() {
            return fileHeader;
        }

        public String getSuffix() {
            return suffix;
        }
    }

    public static File createMediaFile(Context context, MediaType mediaType) throws IOException {
        // The timestamp has one-second resolution, so two files made within the same second get
        // the same base name, e.g. "Image_" + yyyyMMdd_HHmmss + "_".
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String fileName = mediaType.getFileHeader() + timeStamp + "_";
        // Use Android Q scoped file storage for android 10+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues contentValues = new ContentValues();

            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            // DISPLAY_NAME carries no extension, so this MIME type alone decides the stored file
            // type.
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mediaType == MediaType.IMAGE ? "image/jpeg" : "video/mp4");
            // The entry goes straight into Pictures, without the app-name subfolder that older
            // versions use.
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);

            ContentResolver contentResolver = context.getContentResolver();
            // Opening and closing the stream at once creates an empty entry. The inserted Uri is
            // not kept.
            OutputStream outputStream = contentResolver.openOutputStream(contentResolver.insert(MediaStore.Files.getContentUri("external"), contentValues));
            outputStream.close();

            // return null since there isn't a direct file after scoped storage is implemented
            return null;
        } else {
            File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES
                    + File.separator + context.getResources().getString(R.string.app_name));
            // mkdir creates only the last level, so Pictures must already exist. If mkdir fails,
            // createTempFile throws IOException.
            if (!storageDir.exists())
                storageDir.mkdir();

            // createTempFile adds a random part between prefix and suffix, so names differ even
            // within the same second.
            return File.createTempFile(fileName, mediaType.getSuffix(), storageDir);
        }
    }

    /**
     * Deletes depth-first. The result reflects only the top-level entry, and failures on children
     * are not reported.
     */
    public static boolean deleteRecursive(String filePath) {
        File file = new File(filePath);

        if (file.exists()) {
            File[] files = file.listFiles();
            if (files == null) return file.delete();
            for (File f : files) {
                if (f.isDirectory()) {
                    FileUtils.deleteRecursive(f.getAbsolutePath());
                } else {
                    f.delete();
                }
            }
        }

        // A directory must be emptied first because File.delete fails on non-empty directories. A
        // missing path gives false.
        return file.delete();

    }

    /**
     * True when the URL names a file with an extension after its known host prefix is stripped.
     * The event page itself counts as an asset.
     */
    public static boolean isAssetFile(String str, String eventId) {
        String result = "";

        if (str.replace(getServer() + "/", "").equals("events/" + eventId))
            return true;

        // check if the amazon signed url matches a file extension without any of the query in the url
        if (isAmazonSignedUrl(str)) { // checks if the str has 'X-Amz-Content in it
            // Only the path before the signature query is searched, since the query itself
            // contains dots.
            int index = str.indexOf("?X-Amz-Content");

            if (index >= 0 && index < str.length()) {
                String substr = str.substring(0, index);

                index = substr.lastIndexOf(".");

                // The substring from a found dot always starts with ".", so any dot before the
                // query makes this true, including one in the host name.
                if (index >= 0 && index < substr.length() && !TextUtils.isEmpty(substr.substring(index)))
                    return true;
            }
        }

        // check if the google signed url matches a file extension without any of the query in the url
        if (isGoogleSignedUrl(str)) { // checks if the str has 'GoogleAccessId in it
            int index = str.indexOf("?GoogleAccessId");

            if (index >= 0 && index < str.length()) {
                String substr = str.substring(0, index);

                index = substr.lastIndexOf(".");

                if (index >= 0 && index < substr.length() && !TextUtils.isEmpty(substr.substring(index)))
                    return true;
            }
        }

        // Strips the first matching host prefix. The checks use contains, so their order matters.
        // A URL on none of these hosts leaves result empty and gives false.
        String host = findHost(str);
        if (host != null)
            result = str.replace(host, "");

        // Keeps the text from the last dot onward, e.g. "media/logo.png" -> ".png". A dot inside a
        // query also counts.
        if (result.contains(".")) {
            result = result.substring(result.lastIndexOf("."));
        } else {
            result = "";
        }

        // check if the final result has an extension in it
        return !TextUtils.isEmpty(result);
    }

    /**
     * Local file name for a URL. The event page becomes "index.html", asset files keep their last
     * segment without the query, and other pages on known hosts get ".html" appended.
     */
    public static String buildFileName(String url, String eventId) {
        if (url.equals(getServer() + "/events/" + eventId))
            return "index.html";
        else if (findHost(url) != null || isAmazonSignedUrl(url)) {
            String[] split = splitPathSegments(url);

            // Logs known-host URLs that splitPathSegments could not split.
            if (split == null) AppLogger.d(url);

            // A token-authenticated asset uses its last segment without the query, plus ".html",
            // e.g. "agenda.pdf?api_auth_token=t" -> "agenda.pdf.html".
            if (isAssetFile(url, eventId) && url.contains("?api_auth_token")) {
                split = split[split.length - 1].split(java.util.regex.Pattern.quote("?"));

                return split[0] + ".html";
            } else if (isAssetFile(url, eventId) && url.contains("&downloadable")) {
                return url;
            } else if (isAssetFile(url, eventId)) {
                split = split[split.length - 1].split(java.util.regex.Pattern.quote("?"));

                return split[0];
            }
            // A non-asset page on a known host becomes "<last segment>.html".
            return split[split.length - 1] + ".html";
        } else {
            String[] split = splitPathSegments(url);

            // For a URL on no known host this is the last segment, or "wth" when splitPathSegments
            // returns null or nothing.
            return ((split != null) && (split.length > 0)) ? split[split.length - 1] : "wth";
        }
    }

    /**
     * Mirrors the URL's directory segments under getFilesDir and creates the folder. The event
     * page and unknown hosts map to getFilesDir itself.
     */
    public static String getLocalDirectory(Context context, String url, String eventId) {
        String folder = "";

        if (!url.replace(getServer() + "/", "").equals("events/" + eventId) &&
                (findHost(url) != null
                        || isAmazonSignedUrl(url)
                        || isGoogleSignedUrl(url))
        ) {
            String[] split = splitPathSegments(url);

            if (isAssetFile(url, eventId)) {
                int i = 0;

                if (split != null && split.length > 1) {
                    // The last segment is the file name and is left out, e.g. "media/2/logo.png"
                    // -> "media/2/".
                    for (; i < split.length - 1; i++) {
                        // "." and ".." are skipped so they add no level and cannot move the path
                        // upward.
                        if (isRelativeSegment(split[i]))
                            continue;

                        folder += split[i];
                        folder += File.separator;
                    }
                }
            } else {
                if (split != null && split.length > 1) {
                    for (int i = 0; i < split.length - 1; i++) {
                        if (isRelativeSegment(split[i]))
                            continue;

                        // add on the folder
                        folder += split[i];
                        folder += File.separator;
                    }
                }
            }
        }

        // An empty folder resolves to getFilesDir itself.
        File folderPath = new File(context.getFilesDir(), folder);

        if (!folderPath.exists()) {
            // The result of mkdirs is not checked, so the returned path may not exist.
            folderPath.mkdirs();
        }

        return folderPath.getAbsolutePath();
    }

    private static boolean isRelativeSegment(String segment) {
        return ".".equals(segment) || "..".equals(segment);
    }

    /**
     * Reads the DATA column of the first row returned for the Uri; null with no cursor or no row.
     */
    public static String getRealPathFromUri(Context context, Uri imageUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(imageUri, proj, null, null, null);
        if (cursor == null) return null;
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        String path = cursor.moveToFirst() ? cursor.getString(column_index) : null;
        cursor.close();

        return path;
    }

    public static boolean isAmazonSignedUrl(String url) {
        if (url == null || url.isEmpty())
            return false;

        // This matches only when X-Amz-Content is the first query parameter, right after "?".
        return url.contains("?X-Amz-Content");
    }

    public static boolean isGoogleSignedUrl(String url) {
        if (url == null || url.isEmpty())
            return false;

        return url.contains("?GoogleAccessId");
    }

    public static boolean isImageUrl(String url) {
        // The result depends only on the name's extension, and no request is made.
        String mimeType = URLConnection.guessContentTypeFromName(url);
        return mimeType != null && mimeType.startsWith("image");
    }

    public static boolean isVideoUrl(String url) {
        String mimeType = URLConnection.guessContentTypeFromName(url);
        return mimeType != null && mimeType.startsWith("video");
    }

    /**
     * Splits the path after the first matching known host prefix, e.g.
     * ".../develop-assets/a/b.png?GoogleAccessId=x" -> ["a", "b.png"]. Unknown hosts give null.
     */
    public static String[] splitPathSegments(String str) {
        String[] split = null;

        // A signed Google URL skips this branch, so its query is dropped below first.
        String host = findHost(str);
        if (host != null && !isGoogleSignedUrl(str))
            split = str.replace(host, "").split("/");
        else if (str.contains("https://s3.amazonaws.com/staging-assets-private.sample-app/")) {
            // Staging URLs are split only when signed. Otherwise split stays null.
            if (str.contains("?X-Amz-Content")) {
                // drop the signed query before splitting the path
                int index = str.indexOf("?X-Amz-Content");

                if (index >= 0 && index < str.length()) {
                    str = str.substring(0, index);

                    split = str.replace("https://s3.amazonaws.com/staging-assets-private.sample-app/", "").split("/");
                }
            }
        } else if (str.contains("https://storage.googleapis.com/develop-assets")) {
            if (!isGoogleSignedUrl(str)) {
                split = str.replace("https://storage.googleapis.com/develop-assets/", "").split("/");
            } else {
                // drop the signed query before splitting the path
                int index = str.indexOf("?GoogleAccessId");

                if (index >= 0 && index < str.length()) {
                    str = str.substring(0, index);

                    split = str.replace("https://storage.googleapis.com/develop-assets/", "").split("/");
                }
            }
        }

        return split;
    }

}
