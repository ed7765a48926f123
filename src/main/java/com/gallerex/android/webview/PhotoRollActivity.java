/*
 * onCreate rewrites the custom schemes to http or https and, on first creation only, starts
 * savePhoto, which reads all the bytes off the main thread. Back on the UI thread the same byte
 * array is decoded into the image view and written to a new MediaStore image entry, so the image
 * is fetched once. A read failure closes the screen, while a save failure leaves the image
 * showing.
 */
package com.gallerex.android.webview;

import android.content.ContentValues;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import com.gallerex.android.R;
import com.gallerex.android.ui.BaseActivity;

import state.ContentState;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Pattern;

/**
 * Shows the image at photo_roll_url and saves a copy of it to the device's pictures. The url is a
 * savetophotoroll(ssl):// link (fetched over http(s)), a web address, or a path in the app's files.
 */
public class PhotoRollActivity extends BaseActivity {

    private ImageView imageView;

    @Override
    protected void handleState(ContentState state) {
        onStateChanged(state);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        // Reads 8 KB at a time until end of stream, so the whole image is held in memory.
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        in.close();
        return out.toByteArray();
    }

    private byte[] readImage(String url) throws IOException {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            // The custom schemes have already become http or https in onCreate, so those links
            // take this branch too.
            return readAll(new URL(url).openStream());
        }
        // Everything after the first ? is dropped. Pattern.quote is needed because split takes a
        // regex, where a bare ? is a quantifier. For example, docs/a.png?v=2 becomes docs/a.png.
        String path = url.split(Pattern.quote("?"))[0];
        // An absolute path is used as it is; a relative one is resolved under the app's files
        // folder, so docs/a.png becomes files/docs/a.png.
        File file = path.startsWith(File.separator) ? new File(path) : new File(getFilesDir(), path);
        return readAll(new FileInputStream(file));
    }

    private void saveToPictures(String url, byte[] image) throws IOException {
        // The display name is the last path segment once the query is cut, so an address ending in
        // /p/a.png?x=1 gives a.png.
        String fileName = Uri.parse(url.split(Pattern.quote("?"))[0]).getLastPathSegment();
        // The MIME type is guessed from the extension; an unknown extension falls back to
        // image/jpeg below.
        String mimeType = URLConnection.guessContentTypeFromName(fileName);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType != null ? mimeType : "image/jpeg");
        // RELATIVE_PATH exists only from Android 10, so older versions leave the folder to
        // MediaStore.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        // insert creates the picture entry first; the bytes are written into it afterwards.
        Uri imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (imageUri == null) {
            throw new IOException("no picture entry for " + fileName);
        }
        OutputStream out = getContentResolver().openOutputStream(imageUri);
        out.write(image);
        out.close();
    }

    private void savePhoto(final String url) {
        // Reads run on a plain background thread because network access is not allowed on the main
        // thread.
        new Thread(() -> {
            try {
                final byte[] image = readImage(url);
                runOnUiThread(() -> {
                    // Views may only be touched on the UI thread. Bytes that are not an image
                    // decode to null, so the view shows nothing.
                    imageView.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
                    try {
                        saveToPictures(url, image);
                        Toast.makeText(this, R.string.photo_roll_saved, Toast.LENGTH_SHORT).show();
                    } catch (IOException | RuntimeException e) {
                        Toast.makeText(this, R.string.photo_roll_failed, Toast.LENGTH_LONG).show();
                    }
                });
            } catch (IOException e) {
                // A failed read leaves nothing to show, so the screen closes.
                runOnUiThread(() -> {
                    Toast.makeText(this, R.string.photo_roll_failed, Toast.LENGTH_LONG).show();
                    finish();
                });
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_roll);
        imageView = findViewById(R.id.photo_roll_image);
        String url = getIntent().getStringExtra("photo_roll_url");
        if (url == null) {
            finish();
            return;
        }
        url = url.replace("savetophotorollssl://", "https://").replace("savetophotoroll://", "http://");
        // A recreated activity does not fetch or save again, which keeps a rotation from storing a
        // second copy.
        if (savedInstanceState == null) {
            savePhoto(url);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
