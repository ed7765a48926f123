/*
 * Decides which sync URLs need downloading again and turns server JSON strings into model objects.
 * findChangedSyncUrls reads each URL's local row through querySyncRecord and compares it with the
 * server timestamp. parseSyncResponse builds SyncGroup and SyncAsset lists by walking the JSON
 * with org.json. The other parse methods read one named field of a response as text and hand it to
 * Gson. Every method is static and shares no state, and each parse method returns null for null or
 * empty input and for the exceptions it catches.
 */
package com.gallerex.android.download;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.gallerex.android.api.model.GeoNotificationResponse;
import com.gallerex.android.api.model.events.EventData;
import com.gallerex.android.provider.PaperlessContract;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.common.DateUtils;
import app.common.FileUtils;
import app.common.PreferenceStore;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import menu.MenuGroup;
import sync.SyncAsset;
import sync.SyncGroup;
import metadata.SyncMetadata;

public class DownloadDataParser {

  /**
   * A URL counts as changed when it has no local row, when its file name contains ".html", or when
   * DateUtils.isAfter finds the server time later than the local "updated" value. Null or empty
   * URLs are skipped, and so is a URL whose query returns a null cursor. updatedAtByUrl must be
   * non-null whenever the list holds a non-empty URL.
   */
  public static List<String> findChangedSyncUrls(Context context, List<String> syncUrlArray, HashMap<String, String> updatedAtByUrl) {
    List<String> changedSyncUrlList = new ArrayList<>();

    if (syncUrlArray != null && !syncUrlArray.isEmpty()) {
      for (String syncUrl : syncUrlArray) {
        if (syncUrl != null && !TextUtils.isEmpty(syncUrl)) {
          String responseUpdatedAt = updatedAtByUrl.get(syncUrl);
          // The file name is built from the URL and the current event id, and it is used only for
          // the ".html" check.
          String fileName = FileUtils.buildFileName(syncUrl, PreferenceStore.getCurrentEventId(context));
          Cursor cursor = querySyncRecord(context, syncUrl);
          if (cursor == null) {
            continue;
          }
          // The cursor is closed on every path, the continues below included.
          try {
            if (cursor.getCount() < 1) {
              changedSyncUrlList.add(syncUrl);
              continue;
            }
            if (cursor.moveToFirst()) {
              // If the file is an HTML file.
              if (fileName.contains(".html")) {
                changedSyncUrlList.add(syncUrl);
                continue;
              }
              // "updated" must be in the projection of querySyncRecord, or getColumnIndex returns
              // -1 and getString fails.
              final String localUpdatedAt = cursor.getString(cursor.getColumnIndex("updated"));
              if (DateUtils.isAfter(responseUpdatedAt, localUpdatedAt)) {
                changedSyncUrlList.add(syncUrl);
              }
            }
          } finally {
            cursor.close();
          }
        }
      }
    }
    return changedSyncUrlList;
  }

  /**
   * Returns rows whose sync_url equals the given URL. findChangedSyncUrls never passes an empty
   * URL, so only the filtered branch runs from there.
   */
  private static Cursor querySyncRecord(Context context, String syncUrl) {
    String[] proj = new String[]{
        "sync_id",
        "sync_url",
        "updated"
    };

    String[] selectionArgs = new String[]{""};
    String selection = null;

    if (TextUtils.isEmpty(syncUrl)) {
      selectionArgs[0] = "";
    } else {
      selection = "sync_url = ?";
      selectionArgs[0] = syncUrl;
    }

    return context.getContentResolver().query(PaperlessContract.SyncColumns.CONTENT_URI, proj, selection, selectionArgs, null);
  }

  /**
   * Expects {"status":..., "data":[{url:{"updated_at":..., "files":[{name:fileUrl}]}}]}, and turns
   * each data element into one SyncGroup. If an element has several keys, each key overwrites the
   * group's url, updatedAt and assets, so the last key read wins. An element with no keys still
   * adds an empty SyncGroup. If "status" or any other required key is missing, a JSONException is
   * raised and the method returns null.
   */
  public static List<SyncGroup> parseSyncResponse(String syncResponse) {
    if (syncResponse != null && !TextUtils.isEmpty(syncResponse)) {
      try {
        JSONObject response = new JSONObject(syncResponse);
        String status = response.getString("status");
        JSONArray dataArray = response.getJSONArray("data");

        List<SyncGroup> syncGroupList = new ArrayList<>();
        for (int i = 0; i < dataArray.length(); i++) {
          JSONObject thisObj = dataArray.getJSONObject(i);
          SyncGroup syncGroup = new SyncGroup();
          Iterator<String> iterator = thisObj.keys();
          while (iterator.hasNext()) {
            String currentKey = iterator.next();
            syncGroup.setUrl(currentKey);
            JSONObject jsonObject = thisObj.getJSONObject(currentKey);
            syncGroup.setUpdatedAt(jsonObject.getString("updated_at"));
            // Each files entry maps file names to URLs, and every asset takes the group's
            // updated_at.
            JSONArray filesArray = jsonObject.getJSONArray("files");
            List<SyncAsset> syncAssetList = new ArrayList<>();
            for (int x = 0; x < filesArray.length(); x++) {
              JSONObject fileObject = filesArray.getJSONObject(x);
              Iterator<String> filesIterator = fileObject.keys();

              while (filesIterator.hasNext()) {
                String currentFileKey = filesIterator.next();
                String currentFileUrl = fileObject.getString(currentFileKey);
                SyncAsset syncAsset = new SyncAsset();
                syncAsset.setFileName(currentFileKey);
                syncAsset.setUrl(currentFileUrl);
                syncAsset.setUpdatedAt(jsonObject.getString("updated_at"));
                syncAssetList.add(syncAsset);
              }
            }
            syncGroup.setAssets(syncAssetList);
          }
          syncGroupList.add(syncGroup);
        }
        return syncGroupList;
      } catch (JSONException e) {
        // A failure discards the partly built list, and the method falls through to return null.
        e.printStackTrace();
      }
    }
    return null;
  }

  /**
   * Reads "event_attendee_data" from a login reply as text and maps it onto SyncMetadata with
   * Gson. Gson errors are caught too, so any failure gives null.
   */
  public static SyncMetadata parseEventAttendeeData(String loginResponse) {
    if (loginResponse != null && !TextUtils.isEmpty(loginResponse)) {
      try {
        JSONObject loginObj = new JSONObject(loginResponse);
        String eventAttendeeData = loginObj.getString("event_attendee_data");
        return new Gson().fromJson(eventAttendeeData, SyncMetadata.class);
      } catch (JSONException e) {
        e.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  /**
   * Follows the same pattern as parseEventAttendeeData, using the "event_data" field and
   * EventData.
   */
  public static EventData parseEventData(String eventDataResponse) {
    if (eventDataResponse != null && !TextUtils.isEmpty(eventDataResponse)) {
      try {
        JSONObject loginObj = new JSONObject(eventDataResponse);
        String eventDataObject = loginObj.getString("event_data");
        return new Gson().fromJson(eventDataObject, EventData.class);
      } catch (JSONException e) {
        e.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  public static List<GeoNotificationResponse> parseGeoNotifications(String loginResponse) {
    if (loginResponse != null && !TextUtils.isEmpty(loginResponse)) {
      try {
        JSONObject loginObj = new JSONObject(loginResponse);
        String notificationObj = loginObj.getString("notification_data");
        // The anonymous TypeToken subclass keeps the List element type, which erasure would
        // otherwise lose, so Gson builds GeoNotificationResponse objects instead of maps.
        Type type = new TypeToken<List<GeoNotificationResponse>>() {
        }.getType();
        return new Gson().fromJson(notificationObj, type);
      } catch (JSONException e) {
        e.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  /**
   * Only JSONException is caught here, so a Gson parse error reaches the caller instead of
   * producing null as it does in the sibling methods.
   */
  public static List<MenuGroup> parseNavigationData(String loginResponse) {
    if (loginResponse != null && !TextUtils.isEmpty(loginResponse)) {
      try {
        JSONObject loginObj = new JSONObject(loginResponse);
        String navigationObj = loginObj.getString("navigation_data");
        Type type = new TypeToken<List<MenuGroup>>() {
        }.getType();
        return new Gson().fromJson(navigationObj, type);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return null;
  }
}
