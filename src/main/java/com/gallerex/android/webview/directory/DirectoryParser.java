/*
 * Turns cached directory JSON into model objects and reads that JSON from disk. readCachedFile
 * maps a page path to a sibling ".txt" file and returns its text. parseDirectory builds the
 * Directory with Gson and then replaces its attendee list with the one from parseAttendees. Each
 * attendee also gets a flat map of every top-level JSON field from parseFieldMap.
 * assignAttendeeTags later reads that map, so it only works on attendees that came through
 * parseAttendees.
 */
package com.gallerex.android.webview.directory;

import android.text.TextUtils;

import com.gallerex.android.api.model.directories.Attendee;
import com.gallerex.android.api.model.directories.Directory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DirectoryParser {
    /**
     * Flattens one attendee object into key to string pairs, so fields the Attendee model does not
     * declare stay reachable by name.
     */
    public static Map<String, String> parseFieldMap(String attendeeJson) {
        Map<String, String> fieldMap = new HashMap<>();

        try {
            JSONObject jObject = new JSONObject(attendeeJson);
            Iterator<String> keys = jObject.keys();

            while( keys.hasNext() ) {
                String key = keys.next();
                // getString turns non-string values into text, so numbers, booleans and nested
                // objects are stored as their JSON text.
                String value = jObject.getString(key);
                fieldMap.put(key, value);
            }

        } catch (JSONException e) {
            // On malformed JSON the map keeps any pairs read before the failure, and may be empty;
            // it is never null.
            e.printStackTrace();
        }

        return fieldMap;
    }

    /**
     * Rebuilds the attendee's tag list from scratch, keeping the order of the given tags. Example:
     * the attendee field "speaker" holds "Yes" and a Tag has key "speaker", so that tag is added.
     */
    public static void assignAttendeeTags(Attendee attendee, List<Tag> tags) {
        Map<String, String> attendeeFields = attendee.getAllFieldsMap();
        List<Tag> attendeeTags = new ArrayList<>();

        // add any tags to an attendee if their value equals 'yes' (ignoring case)
        for (Tag tag : tags) {
            if (attendeeFields.containsKey(tag.getKey())) {
                String tagValue = attendeeFields.get(tag.getKey());
                if (tagValue.equalsIgnoreCase("yes")) {
                    attendeeTags.add(tag);
                }
            }
        }

        attendee.setAttendeeTagsList(attendeeTags);
    }

    /**
     * Returns null for null or empty input. It returns an empty list when there is no "data"
     * object or no "attendees" array. On a parse error it returns the attendees read up to that
     * point.
     */
    public static List<Attendee> parseAttendees(String json){
        if (json == null || TextUtils.isEmpty(json)) {
            return null;
        }

        Gson gson = new Gson();
        List<Attendee> attendeeList = new ArrayList<>();

        try {
            JSONObject jObject = new JSONObject(json);

            if(jObject.has("data")) {
                JSONObject data = jObject.getJSONObject("data");
                if (data.has("attendees")) {
                    JSONArray jArray = data.getJSONArray("attendees");

                    for (int i=0; i < jArray.length(); i++) {
                        // getString on an object element yields that object's JSON text. The same
                        // text feeds both Gson and parseFieldMap.
                        String attendeeJson = jArray.getString(i);
                        Type attendeeType = new TypeToken<Attendee>() {}.getType();
                        Attendee attendee = gson.fromJson(attendeeJson, attendeeType);
                        Map<String, String> attendeeHelperMap = parseFieldMap(attendeeJson);
                        // assignAttendeeTags depends on this map being set.
                        attendee.setAllFieldsMap(attendeeHelperMap);
                        attendeeList.add(attendee);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return attendeeList;
    }

    /**
     * The JSON is parsed twice. Gson fills the Directory, then org.json rebuilds the attendees so
     * each one carries its full field map.
     */
    public static Directory parseDirectory(String cachedJson) {
        if (cachedJson == null || TextUtils.isEmpty(cachedJson)) {
            return null;
        }

        Gson gson = new Gson();
        Type directoryType = new TypeToken<Directory>() {}.getType();

        Directory directory = gson.fromJson(cachedJson, directoryType);
        // Without a data object there is no directory to show, as with empty input.
        if (directory.getData() == null) {
            return null;
        }

        List<Attendee> attendeeList = parseAttendees(cachedJson);

        // Replaces whatever attendee list Gson produced with the enriched one.
        directory.getData().setAttendees(attendeeList);

        return directory;
    }

    public static String readCachedFile(String path) {
        if (path.contains("?")) {
            // remove any query parameters before switching file type
            String[] queryParams = path.split(Pattern.quote("?"));
            if (queryParams.length > 0) {
                path = queryParams[0];
            }
        }

        // replace removes every occurrence of ".html" in the path, not only a trailing one.
        path = path.replace("file://", "").replace(".html", "");
        File file = new File (path + ".txt");
        if (file.exists()) {
            StringBuilder text = new StringBuilder();

            try (FileInputStream fileInputStream = new FileInputStream(file);
                 InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
                 BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
                String line;

                while ((line = bufferedReader.readLine()) != null) {
                    // readLine drops line breaks, so the returned text is every line joined with
                    // nothing between them.
                    text.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // If reading fails partway, the text read so far is returned.
            return text.toString();
        }

        // Null means no cached file exists for this path.
        return null;
    }
}
