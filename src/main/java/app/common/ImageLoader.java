/*
 * Static helpers for views: Picasso image loading, font and colour lookup, hiding the soft
 * keyboard, and status bar colouring. cacheDirectory writes a directory's JSON and its attendees
 * into the cache tree that CacheCleaner later prunes. It derives the folder from the JSON's data
 * object and writes every file through write(), which creates missing parent folders first.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.annotation.FontRes;
import androidx.core.content.res.ResourcesCompat;

import com.gallerex.android.api.model.directories.Attendee;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.List;

/**
 * Static view helpers: images, fonts, colours, keyboard, status bar, and the directory cache that
 * CacheCleaner empties.
 */
public class ImageLoader {

    public static void load(ImageView imageView, String url) {
        Picasso.with(imageView.getContext()).load(url).into(imageView);
    }

    public static Typeface typeface(Context context, @FontRes int font) {
        return ResourcesCompat.getFont(context, font);
    }

    /**
     * Null when the text is no colour Color.parseColor knows, such as "#12" or "".
     */
    public static Integer parseColor(String color) {
        try {
            // Accepts #RRGGBB, #AARRGGBB and the colour names Color knows; anything else throws,
            // and that becomes null here.
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, and then no keyboard is hidden.
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Colours the window's status bar, or the given view that stands in for it when not null.
     */
    public static void setStatusBarColor(Activity activity, int color, View statusBarView) {
        if (statusBarView != null) {
            statusBarView.setBackgroundColor(color);
        } else {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    /**
     * Writes the directory JSON to "events/E/directories/D/directory.json" in the cache and each
     * attendee to ".../attendee/A", with E, D from the JSON's data and A the event attendee id.
     */
    public static void cacheDirectory(String json, List<Attendee> attendees) throws JSONException, IOException {
        JSONObject data = new JSONObject(json).getJSONObject("data");
        File directory = new File(CacheCleaner.cacheRoot(),
                "events/" + data.get("event_id") + "/directories/" + data.get("id"));
        write(new File(directory, "directory.json"), json);
        Gson gson = new Gson();
        // Each attendee gets its own file, so CacheCleaner can drop one attendee's entry and leave
        // the rest.
        for (Attendee attendee : attendees) {
            write(new File(directory, "attendee/" + attendee.getEventAttendeeId()), gson.toJson(attendee));
        }
    }

    private static void write(File file, String text) throws IOException {
        // mkdirs creates the directory and attendee folders on the first write, and FileWriter
        // replaces any existing file's content.
        file.getParentFile().mkdirs();
        // try-with-resources closes the writer even when write throws, and the IOException still
        // reaches the caller.
        try (Writer writer = new FileWriter(file)) {
            writer.write(text);
        }
    }
}
