/*
 * Shows the current event's attendee as an editable list and sends the edits back to the server.
 * onCreate reads the attendee JSON from saved instance state or from the preference store.
 * populateFields then turns the attendee's non-empty fields into an ordered map of "Header" and
 * "Item" entries, which ProfileAdapter displays. The save menu action runs saveProfile, which
 * copies the edited row values onto the attendee and calls updateProfile to post it; on success
 * the same JSON replaces the stored attendee. Bus download events redraw the header row so it can
 * pick up a newly cached image.
 */
package com.gallerex.android.webview.profile;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.gallerex.android.R;
import com.gallerex.android.service.DownloadService;
import com.gallerex.android.ui.BaseActivity;
import com.gallerex.android.webview.directory.FilterOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.common.FileUtils;
import app.common.PreferenceStore;
import app.sync.IntPair;

import com.squareup.otto.Subscribe;

import okhttp3.ResponseBody;

import api.ApiClient;
import api.GallerexApi;

import model.Attendee2;

import state.ContentState;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;

public class ProfileActivity extends BaseActivity {

  /**
   * Created in populateFields; it stays null when no attendee was parsed, and saveProfile then
   * does nothing.
   */
  private ProfileAdapter adapter;
  /**
   * Keyed by display title; insertion order fixes the row order, and the header entry is always
   * put first.
   */
  private LinkedHashMap<String, FilterOption> fields;
  /**
   * Raw JSON that onCreate parses into attendee.
   */
  private String attendeeJson;
  /**
   * Changed in place by applyFieldToAttendee and loadHeaderImage, then serialized for the update
   * request and for saved instance state.
   */
  private Attendee2 attendee;
  private Gson gson = new Gson();
  private ProgressDialog progressDialog;
  private LinearLayoutManager layoutManager;

  @BindView(R.id.profile_recycler_view) RecyclerView profileRecyclerView;

  @Override protected void handleState(ContentState state) {
  }

  /**
   * Maps a row title to the matching attendee setter. Titles must match the keys used in
   * populateFields exactly, and any other title, such as "Header", changes nothing.
   */
  private void applyFieldToAttendee(FilterOption field) {

    switch (field.getTitle()) {
      case "First Name":
        attendee.setFirstName(field.getValue());
        break;
      case "Last Name":
        attendee.setLastName(field.getValue());
        break;
      case "Job Title":
        attendee.setJobTitle(field.getValue());
        break;
      case "Bio":
        attendee.setBio(field.getValue());
        break;
      case "Display Email":
        attendee.setDisplayEmail(field.getValue());
        break;
      case "Work Phone":
        attendee.setWorkPhone(field.getValue());
        break;
      case "Mobile Phone":
        attendee.setMobilePhone(field.getValue());
        break;
      case "Company":
        attendee.setCompany(field.getValue());
        break;
    }
  }

  /**
   * Shows a progress dialog that cannot be cancelled, then sends the attendee as JSON
   * asynchronously, addressed by the current event ID and the attendee's numeric ID as a string.
   */
  private void updateProfile() {
    progressDialog = ProgressDialog.show(this, "",
      "Updating profile...", true);
    GallerexApi api = ApiClient.create(PreferenceStore.getToken(this));
    String eventId = PreferenceStore.getCurrentEventId(this);
    // Serialized once here, so the payload that is sent is also exactly what gets stored on
    // success.
    String data = gson.toJson(attendee, new TypeToken<Attendee2>() {}.getType());
    String attendeeId = String.valueOf(attendee.getId());
    Call<ResponseBody> call = api.updateAttendee(eventId, attendeeId, data);
    call.enqueue(new Callback<ResponseBody>() {
      @Override public void onResponse(Call<ResponseBody> call, Response<ResponseBody> resp) {
        int statusCode = resp.code();
        // Only 2xx status codes count as success; every other code goes to the error handler.
        if ((statusCode >= 200 && statusCode < 300) && resp.isSuccessful()) {
          ResponseBody body = resp.body();
          try {
            // Reads the whole body. If the read fails, the IOException branch runs and the stored
            // attendee is left unchanged.
            body.string();
            // Stores the sent JSON, so the next onCreate without saved state shows the updated
            // profile.
            PreferenceStore.setCurrentEventAttendee(ProfileActivity.this, data);
            runOnUiThread(new Runnable() {
              @Override public void run() {
                Toast.makeText(ProfileActivity.this,
                  "Profile updated successfully.",
                  Toast.LENGTH_SHORT).show();
              }
            });
          } catch (IOException e) {
            e.printStackTrace();
            hideLoading();
            errorHandler.handleResponseError(call, resp);
          }
        } else {
          errorHandler.handleResponseError(call, resp);
          hideLoading();
        }
        // Runs after both the success and the error branch, so the dialog is always dismissed, on
        // the UI thread.
        runOnUiThread(new Runnable() {
          @Override public void run() {
            progressDialog.dismiss();
          }
        });
      }

      // Called when no HTTP response arrived, for example on a network error, so no status code is
      // checked.
      @Override public void onFailure(Call<ResponseBody> call, Throwable throwable) {
        hideLoading();
        runOnUiThread(new Runnable() {
          @Override public void run() {
            progressDialog.dismiss();
          }
        });
        if (throwable != null) {
          errorHandler.handleFailure(call, throwable);
        }
      }
    });
  }

  /**
   * Builds rows in a fixed order: header, first name, last name, display email, job title,
   * company, work phone, mobile phone, bio. A null or empty field gets no row and cannot be edited
   * here. For example, an attendee with only a first name and a bio yields the rows Header, First
   * Name, Bio.
   */
  private void populateFields() {
    fields = new LinkedHashMap<>();
    String headerPath = attendee.getHeaderImage();
    // Both branches put the "Header" entry first, so row 0 is always the header;
    // downloadStatusEvent relies on this.
    if (headerPath != null && !TextUtils.isEmpty(headerPath)) {
      loadHeaderImage(headerPath);
    } else {
      FilterOption field = new FilterOption("Header", "", "Header");
      fields.put("Header", field);
    }

    String firstName = attendee.getFirstName();
    if (firstName != null && !TextUtils.isEmpty(firstName)) {
      FilterOption field = new FilterOption("First Name", firstName, "Item");
      fields.put("First Name", field);
    }
    String lastName = attendee.getLastName();
    if (lastName != null && !TextUtils.isEmpty(lastName)) {
      FilterOption field = new FilterOption("Last Name", lastName, "Item");
      fields.put("Last Name", field);
    }
    String displayEmail = attendee.getDisplayEmail();
    if (displayEmail != null && !TextUtils.isEmpty(displayEmail)) {
      FilterOption field = new FilterOption("Display Email", displayEmail, "Item");
      fields.put("Display Email", field);
    }
    String jobTitle = attendee.getJobTitle();
    if (jobTitle != null && !TextUtils.isEmpty(jobTitle)) {
      FilterOption field = new FilterOption("Job Title", jobTitle, "Item");
      fields.put("Job Title", field);
    }
    String company = attendee.getCompany();
    if (company != null && !TextUtils.isEmpty(company)) {
      FilterOption field = new FilterOption("Company", company, "Item");
      fields.put("Company", field);
    }
    String workPhone = attendee.getWorkPhone();
    if (workPhone != null && !TextUtils.isEmpty(workPhone)) {
      FilterOption field = new FilterOption("Work Phone", workPhone, "Item");
      fields.put("Work Phone", field);
    }
    String mobilePhone = attendee.getMobilePhone();
    if (mobilePhone != null && !TextUtils.isEmpty(mobilePhone)) {
      FilterOption field = new FilterOption("Mobile Phone", mobilePhone, "Item");
      fields.put("Mobile Phone", field);
    }
    String bio = attendee.getBio();
    if (bio != null && !TextUtils.isEmpty(bio)) {
      FilterOption field = new FilterOption("Bio", bio, "Item");
      fields.put("Bio", field);
    }
    for (FilterOption field : fields.values()) {

    }
    // The adapter copies the map's values into its own list when it is created, so the map must be
    // complete before this point.
    profileRecyclerView.setHasFixedSize(true);
    layoutManager = new LinearLayoutManager(this);
    profileRecyclerView.setLayoutManager(layoutManager);
    adapter = new ProfileAdapter(this, fields);
    profileRecyclerView.setAdapter(adapter);
  }

  /**
   * Adds the header row and stores the URL on the attendee. If no cached copy of the image exists
   * for the current event, it starts DownloadService with the URL and event ID; until then the
   * adapter loads the image from the URL itself.
   */
  private void loadHeaderImage(String headerUrl) {
    if (headerUrl != null && !TextUtils.isEmpty(headerUrl)) {

      String host = FileUtils.findHost(headerUrl);
      if (host != null) {
        headerUrl.replace(host, "");
      }
      // The cache directory and file name are derived from the URL and the current event ID, in
      // the same way ProfileAdapter looks up the file.
      String cachePath =
        FileUtils.getLocalDirectory(this, headerUrl, PreferenceStore.getCurrentEventId(this));
      String cacheName = FileUtils.buildFileName(headerUrl, PreferenceStore.getCurrentEventId(this));
      File headerImage = new File(cachePath, cacheName);
      FilterOption field = new FilterOption("Header", headerUrl, "Header");
      attendee.setHeaderImage(headerUrl);
      fields.put("Header", field);

      if (!headerImage.exists()) {
        Intent intent = new Intent(this, DownloadService.class);
        intent.putExtra("current_download_url", headerUrl);
        intent.putExtra("current_event_id", PreferenceStore.getCurrentEventId(this));
        startService(intent);
      }
    }
  }

  /**
   * Only "Item" rows are written back and header rows are skipped. The request is sent even when
   * nothing was edited.
   */
  private void saveProfile() {
    if (adapter != null) {
      for (FilterOption filterOption : adapter.getItems()) {
        switch (filterOption.getType()) {
          case "Header":
            break;
          case "Item":
            applyFieldToAttendee(filterOption);
            break;
        }
      }
      updateProfile();
    }
  }

  /**
   * Bus subscriber. When the event's first value is 1, row 0 (the header) is redrawn on the UI
   * thread, so the adapter can switch to the cached image file.
   */
  @Subscribe public void downloadStatusEvent(IntPair statusEvent) {
    if (statusEvent.first == 1 && adapter != null) {
      runOnUiThread(new Runnable() {
        @Override public void run() {
          adapter.notifyItemChanged(0);
        }
      });
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

  }

  /**
   * Saved instance state, when present, is used instead of the attendee stored in preferences.
   * Without parseable JSON no attendee exists, so no list or adapter is built.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_profile);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    if (savedInstanceState == null) {
      attendeeJson = PreferenceStore.getCurrentEventAttendee(this);
    } else {
      attendeeJson = savedInstanceState.getString("state_current_attendee_data");
    }
    if (attendeeJson != null && !TextUtils.isEmpty(attendeeJson)) {
      attendee = gson.fromJson(attendeeJson, Attendee2.class);
    }
    if (attendee != null) {
      populateFields();
    }
    try {
      PackageInfo info = getPackageManager().getPackageInfo(
        "com.paperless",
        PackageManager.GET_SIGNATURES);
      for (Signature signature : info.signatures) {
        MessageDigest md = MessageDigest.getInstance("SHA");
        md.update(signature.toByteArray());
      }
    } catch (PackageManager.NameNotFoundException e) {

    } catch (NoSuchAlgorithmException e) {

    }
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_profile, menu);
    return true;
  }

  /**
   * Up navigation closes the screen without saving; the save action sends the edited profile.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        return true;
      case R.id.action_save_profile:
        saveProfile();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Saves the attendee as JSON under the key that onCreate reads back. It holds only the edits
   * that saveProfile has already applied.
   */
  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    String attendeeJson = gson.toJson(attendee, new TypeToken<Attendee2>() {}.getType());
    outState.putString("state_current_attendee_data", attendeeJson);
  }
}
