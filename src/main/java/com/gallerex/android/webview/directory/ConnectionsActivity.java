/*
 * Shows a directory's attendees as a connections list the user can filter by tag, and lets the
 * user set their own tags on the server. A background task reads and parses a cached directory
 * file. populateViews then builds the tag lists, binds the current user from preferences and calls
 * loadConnections. That method either asks the directory's remote endpoint for nearby attendees
 * and then applies the saved tag filter, or shows every attendee in the directory. The directory,
 * attendees, tag list and selected-tag map are shared by these steps, and the Gson instance exists
 * only after populateViews has run.
 */
package com.gallerex.android.webview.directory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import api.ApiClient;
import api.GallerexApi;

import app.common.PreferenceStore;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallerex.android.R;
import com.gallerex.android.api.model.directories.Attendee;
import com.gallerex.android.api.model.directories.Directory;
import com.gallerex.android.api.model.directories.DisplayField;
import com.gallerex.android.api.model.directories.DisplayFields;
import com.gallerex.android.ui.BaseActivity;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import okhttp3.ResponseBody;

import state.ContentState;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectionsActivity
  extends BaseActivity
{
  /**
   * Raw JSON of the cached directory, written by the background task in loadDirectory.
   */
  private String directoryJson;
  private Gson gson;
  /**
   * The list the tag filter starts from: the directory's attendees or, after a fetch that returned
   * attendees, the nearby ones.
   */
  private List<Attendee> attendees;
  private ConnectionsListAdapter connectionsListAdapter;
  /**
   * Parsed from stored JSON by bindCurrentUser; while it is null, loadConnections skips the remote
   * fetch.
   */
  private Attendee currentAttendee;
  private FlexboxLayoutManager personalTagsLayoutManager;
  private FlexboxLayoutManager filterTagsLayoutManager;
  private FilterTagAdapter personalTagAdapter;
  private FilterTagAdapter filterTagAdapter;
  /**
   * Its keys are looked up as attendee field names when filtering; the map is replaced from the
   * filter adapter on each filter run.
   */
  private Map<String, Tag> selectedTagMap;
  /**
   * Starts empty and is replaced by the directory's tag list in populateViews, which may set it to
   * null.
   */
  private List<Tag> tagList;
  private LinearLayoutManager connectionsLayoutManager;
  /**
   * Holds the directory_url extra, which loadDirectory treats as the path of a cached file.
   */
  private String directoryUrl;
  private Directory directory;
  private String currentAttendeeJson;
  @BindView(R.id.personal_user_image)
  ImageView personalImageView;
  @BindView(R.id.connection_personal_container)
  LinearLayout personalTagsContainer;
  @BindView(R.id.personal_tag_recycler_view)
  RecyclerView personalTagsRecyclerView;
  @BindView(R.id.personal_full_name)
  TextView personalFullName;
  @BindView(R.id.connections_sub_title)
  TextView connectionsTitle;
  @BindView(R.id.connections_list_recycler_view)
  RecyclerView connectionsListRecyclerView;
  @BindView(R.id.connection_filter_container)
  LinearLayout connectionFilterContainer;
  @BindView(R.id.filter_tag_recycler_view)
  RecyclerView filterTagsRecyclerView;
  @BindView(R.id.tags_current)
  TextView currentSelectedTags;
  @BindView(R.id.select_tags_btn)
  Button selectTagsButton;
  @BindView(R.id.connection_user_image)
  ImageView profileImage;
  @BindView(R.id.full_name)
  TextView userFullName;
  @BindView(R.id.tags_selected)
  TextView selectedTags;
  @BindView(R.id.swiperefresh_connections)
  SwipeRefreshLayout swipeRefreshLayout;
  
  public ConnectionsActivity()
  {
    this.directoryJson = "";

    this.tagList = new ArrayList();

    this.directoryUrl = "";

    this.currentAttendeeJson = "";
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_connections);

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    // The directory loads on every creation, so a recreated screen (e.g. after rotation) loads it
    // again from the same intent.
    if (getIntent() != null)
    {
      this.directoryUrl = getIntent().getStringExtra("directory_url");
      loadDirectory(this.directoryUrl);
    }
    // A pull to refresh reruns only the connection load; the cached file is not read again.
    this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
    {
      @Override
      public void onRefresh()
      {
        ConnectionsActivity.this.loadConnections();
      }
    });
  }

  @Override
  protected void handleState(ContentState state) {}

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
    // The toolbar's up arrow acts as back.
    case android.R.id.home:
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  private void fetchWaldoConnections(String waldoEndpoint)
  {
    GallerexApi api = ApiClient.createService(PreferenceStore.getToken(this));

    Map<String, String> requestParams = new HashMap();
    // The server gets the current attendee's id and the directory's last-updated time in seconds;
    // loadConnections only calls here when currentAttendee is non-null.
    requestParams.put("event_attendee_id", String.valueOf(this.currentAttendee.getEventAttendeeId()));
    requestParams.put("time_since", String.valueOf(this.directory.getData().getLastUpdatedFromSeconds()));

    Set<String> fieldKeys = new HashSet();
    for (DisplayField field : this.directory.getData().getDisplayFields().getFields())
    {
      String key = field.getKey();
      if ((key != null) && (!TextUtils.isEmpty(key)) && (!key.equalsIgnoreCase("null"))) {
        fieldKeys.add(key);
      }
    }
    if ((this.attendees != null) && (this.attendees.size() > 0))
    {
      Map<String, String> attendeeFields = this.attendees.get(0).getAllFieldsMap();
      for (String key : attendeeFields.keySet()) {
        fieldKeys.add(key);
      }
    }
    String fields = TextUtils.join(",", fieldKeys);

    Call<ResponseBody> call = api.getConnections(waldoEndpoint, requestParams);
    call.enqueue(new Callback<ResponseBody>()
    {
      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
      {
        // Any non-null body is parsed. A missing body, an unreadable stream or a reply with no
        // usable attendees falls back to every directory attendee.
        if ((response != null) && (response.body() != null)) {
          try
          {
            String responseJson = response.body().string();
            boolean loaded = ConnectionsActivity.this.loadConnectionsFromJson(responseJson);
            if (!loaded) {
              ConnectionsActivity.this.showAllConnections();
            }
          }
          catch (IOException e)
          {
            e.printStackTrace();
            ConnectionsActivity.this.showAllConnections();
          }
        } else {
          ConnectionsActivity.this.showAllConnections();
        }
        // The saved filter is applied after either outcome, before the spinner stops.
        ConnectionsActivity.this.applySelectedTagFilter();


        ConnectionsActivity.this.swipeRefreshLayout.setRefreshing(false);
      }

      @Override
      public void onFailure(Call<ResponseBody> call, Throwable t)
      {
        // A network failure takes the same fallback as an empty reply.
        ConnectionsActivity.this.showAllConnections();
        ConnectionsActivity.this.applySelectedTagFilter();
        ConnectionsActivity.this.swipeRefreshLayout.setRefreshing(false);
      }
    });
  }

  private void showAllConnections()
  {
    if (this.directory == null) {
      return;
    }
    // The directory's attendees replace any nearby list, and tags are assigned to them again on
    // each call.
    this.attendees = this.directory.getData().getAttendees();
    // An empty or missing list leaves the adapter and title unchanged, though attendees now holds
    // that list.
    if ((this.attendees != null) && (this.attendees.size() > 0))
    {
      for (Attendee attendee : this.attendees) {
        DirectoryParser.assignAttendeeTags(attendee, this.tagList);
      }
      this.connectionsListAdapter.setAttendees(this.attendees);
      this.connectionsTitle.setText(getResources().getString(R.string.all_connections));
    }
  }

  /**
   * Returns true only when the reply's status is success, in any case, and at least one attendee
   * parses. That list then becomes attendees, and the title switches to nearby connections. A
   * success reply whose attendees parse empty returns false, so the caller shows the full
   * directory.
   */
  private boolean loadConnectionsFromJson(String json)
  {
    if ((json == null) || (TextUtils.isEmpty(json))) {
      return false;
    }
    JSONObject jsonObject = null;
    try
    {
      jsonObject = new JSONObject(json);
      if ((jsonObject.has("status")) && (jsonObject.getString("status").equalsIgnoreCase("success")))
      {
        List<Attendee> newAttendees = DirectoryParser.parseAttendees(json);
        if ((newAttendees != null) && (newAttendees.size() > 0))
        {
          for (Attendee attendee : newAttendees) {
            DirectoryParser.assignAttendeeTags(attendee, this.tagList);
          }
          this.attendees = newAttendees;
          this.connectionsListAdapter.setAttendees(this.attendees);
          this.connectionsTitle.setText(getResources().getString(R.string.nearby_connections));

          return true;
        }
      }
    }
    catch (JSONException e)
    {
      // A malformed reply is logged and returns false, which triggers the fallback.
      e.printStackTrace();
    }
    return false;
  }

  private void applySelectedTagFilter()
  {
    // Before the directory has loaded there is no adapter or list, so nothing happens.
    if ((this.filterTagAdapter == null) || (this.attendees == null)) {
      return;
    }
    this.selectedTagMap = this.filterTagAdapter.getSelectedTags();
    // With nothing selected, the full list is shown and the stored filter is cleared, so
    // setupFilterTags restores no selection next time.
    if ((this.selectedTagMap == null) || (this.selectedTagMap.isEmpty()))
    {
      this.connectionsListAdapter.setAttendees(this.attendees);
      PreferenceStore.setFilterTags(this, null);

      return;
    }
    List<Tag> filterTags = new ArrayList(this.selectedTagMap.values());
    if (filterTags.size() > 0)
    {
      // The TypeToken keeps the List<Tag> element type, matching the type setupFilterTags uses to
      // read the JSON back.
      Type tagsType = new TypeToken<List<Tag>>() {}.getType();
      String filterTagsJson = this.gson.toJson(filterTags, tagsType);
      PreferenceStore.setFilterTags(this, filterTagsJson);
    }
    // Keep attendees that have at least one of the selected tags set to "yes"
    List<Attendee> filteredAttendees = new ArrayList();
    Map<String, String> attendeeMap = null;
    for (Attendee attendee : this.attendees)
    {
      attendeeMap = attendee.getAllFieldsMap();
      // Example: with vip and speaker selected, an attendee whose speaker field is Yes is kept
      // once, because the break ends the tag loop. One whose fields are No or absent is dropped.
      for (String tagKey : this.selectedTagMap.keySet()) {
        if (attendeeMap.containsKey(tagKey))
        {
          String attendeeTagValue = attendeeMap.get(tagKey);
          if ((attendeeTagValue != null) && (!TextUtils.isEmpty(attendeeTagValue)) && (attendeeTagValue.equalsIgnoreCase("yes")))
          {
            filteredAttendees.add(attendee);
            break;
          }
        }
      }
    }
    // Only the adapter gets the filtered list. attendees keeps the full list, so the next filter
    // starts from all of it.
    this.connectionsListAdapter.setAttendees(filteredAttendees);


    // The count labels are refreshed here only when a filter was applied; the empty-selection path
    // returns before this.
    updateSelectedTagCount();
    updateConnectionsTagCount();
  }

  private void populateViews()
  {
    // Gson is created here, so the click handlers and bindCurrentUser, which use it, depend on
    // this method having run.
    this.gson = new Gson();
    if (this.directory != null)
    {
      // The tag list must be set before the tag adapters are built and before tags are assigned to
      // the current user below.
      this.tagList = this.directory.getData().getTagList();

      String title = this.directory.getData().getName();
      if ((title != null) && (!TextUtils.isEmpty(title))) {
        if (setupToolbar() != null) {
          setupToolbar().setTitle(title);
        }
      }
      setupFilterTags();
      setupPersonalTags();
      setupConnectionsList();



      // The user is bound before loadConnections because the remote fetch requires
      // currentAttendee.
      bindCurrentUser();

      loadConnections();
    }
  }

  private void loadConnections()
  {
    // Both checks cover the pull-to-refresh path, which can fire before the directory has loaded.
    if (this.directory == null) {
      return;
    }
    if (this.directory.getData() == null) {
      return;
    }
    // The network fetch runs only when sync is enabled, an endpoint is set and the current attendee
    // is known. Otherwise every directory attendee is shown and the spinner ends here.
    boolean isConnectionsSyncEnabled = this.directory.getData().isEnabledWaldo();
    String waldoEndpoint = this.directory.getData().getWaldoEndpoint();
    if ((isConnectionsSyncEnabled) && (waldoEndpoint != null) && (!TextUtils.isEmpty(waldoEndpoint)) && (this.currentAttendee != null)) {
      fetchWaldoConnections(waldoEndpoint);
    } else {
      showAllConnections();
      this.swipeRefreshLayout.setRefreshing(false);
    }
  }

  private void loadDirectory(String cachedDirectoryFilePath)
  {
    // The spinner is cleared by loadConnections or the connection callbacks, which run after
    // populateViews reaches loadConnections.
    this.swipeRefreshLayout.setRefreshing(true);
    new AsyncTask<String, Void, Directory>()
    {
      @Override
      protected Directory doInBackground(String... strings)
      {
        // Runs off the main thread. It reads the cached file and parses it, returning null when
        // the file yields no text.
        String cachedFilePath = strings[0];
        ConnectionsActivity.this.directoryJson = DirectoryParser.readCachedFile(cachedFilePath);
        if ((ConnectionsActivity.this.directoryJson == null) || (TextUtils.isEmpty(ConnectionsActivity.this.directoryJson))) {
          return null;
        }
        return DirectoryParser.parseDirectory(ConnectionsActivity.this.directoryJson);
      }

      @Override
      protected void onPostExecute(Directory directory)
      {
        // Runs on the main thread, so the views can be built here; a null directory makes
        // populateViews do nothing.
        ConnectionsActivity.this.directory = directory;

        ConnectionsActivity.this.populateViews();
      }
    }.execute(cachedDirectoryFilePath);
  }

  private void setupConnectionsList()
  {
    this.connectionsListRecyclerView.setHasFixedSize(true);
    this.connectionsLayoutManager = new LinearLayoutManager(this);
    this.connectionsListRecyclerView.setLayoutManager(this.connectionsLayoutManager);

    this.connectionsListAdapter = new ConnectionsListAdapter();
    this.connectionsListRecyclerView.setAdapter(this.connectionsListAdapter);
    this.connectionsListAdapter.setOnItemClickListener(new ConnectionsListAdapter.OnItemClickListener()
    {
      @Override
      public void onItemClick(View view, int position)
      {
        // The tapped attendee and the directory's display fields go to DirectoryDetails as JSON
        // extras; display_fields is left out when absent.
        Attendee attendeeItem = ConnectionsActivity.this.connectionsListAdapter.getAttendee(position);
        Intent directoryDetailsIntent = new Intent(ConnectionsActivity.this, DirectoryDetails.class);
        directoryDetailsIntent.putExtra("current_attendee", ConnectionsActivity.this.gson.toJson(attendeeItem));
        DisplayFields displayFields = ConnectionsActivity.this.directory.getData().getDisplayFields();
        if (displayFields != null) {
          directoryDetailsIntent.putExtra("display_fields", ConnectionsActivity.this.gson.toJson(displayFields));
        }
        ConnectionsActivity.this.startActivity(directoryDetailsIntent);
      }
    });
  }

  private void bindCurrentUser()
  {
    // Also rerun after a tag update stores new attendee JSON, which refreshes this header. If
    // nothing is stored, an attendee bound earlier is kept.
    this.currentAttendeeJson = PreferenceStore.getCurrentEventAttendee(this);
    if ((this.currentAttendeeJson != null) && (!TextUtils.isEmpty(this.currentAttendeeJson)))
    {
      // Gson fills the typed fields. parseFieldMap reads the same JSON again into the map of all
      // fields, the form that tag filtering reads.
      this.currentAttendee = this.gson.fromJson(this.currentAttendeeJson, Attendee.class);
      this.currentAttendee.setAllFieldsMap(DirectoryParser.parseFieldMap(this.currentAttendeeJson));

      DirectoryParser.assignAttendeeTags(this.currentAttendee, this.tagList);
    }
    // Without a stored attendee there is no header to show.
    if (this.currentAttendee == null) {
      return;
    }
    String imageUrl = (String) this.currentAttendee.getUserAvatarUrl();
    // The avatar goes into both the main header and the personal-tags header; with no URL, both
    // views keep what they had.
    if ((imageUrl != null) && (!TextUtils.isEmpty(imageUrl)))
    {
      Picasso.with(this).load(imageUrl).fit().placeholder(R.drawable.default_user_graphic).into(this.profileImage);
      Picasso.with(this).load(imageUrl).fit().placeholder(R.drawable.default_user_graphic).into(this.personalImageView);
    }
    String firstName = this.currentAttendee.getFirstName();
    String lastName = this.currentAttendee.getLastName();
    // The name is set only when both parts are present; otherwise both labels keep their earlier
    // text.
    if ((firstName != null) && (!TextUtils.isEmpty(firstName)) && (lastName != null) && (!TextUtils.isEmpty(lastName)))
    {
      this.userFullName.setText(firstName + " " + lastName);
      this.personalFullName.setText(firstName + " " + lastName);
    }
  }

  private void setupFilterTags()
  {
    this.filterTagsRecyclerView.setHasFixedSize(true);

    this.filterTagsLayoutManager = new FlexboxLayoutManager(this);
    this.filterTagsLayoutManager.setFlexDirection(FlexDirection.ROW);
    this.filterTagsRecyclerView.setLayoutManager(this.filterTagsLayoutManager);

    this.filterTagAdapter = new FilterTagAdapter();
    // Only this adapter is made selectable; its selection becomes the filter when Done is pressed.
    this.filterTagAdapter.setSelectable(true);
    this.filterTagsRecyclerView.setAdapter(this.filterTagAdapter);
    this.filterTagAdapter.setOnItemClickListener(new FilterTagAdapter.FilterTagClickListener()
    {
      @Override
      public void onItemClick(View view, int position)
      {
        // A tap only refreshes the in-panel count; the list is refiltered on Done.
        if (position >= 0)
        {
          ConnectionsActivity.this.updateConnectionsTagCount();
        }
      }
    });
    // Starts empty so the map is non-null before the first filter run replaces it.
    this.selectedTagMap = new HashMap();
    if ((this.tagList != null) && (this.tagList.size() > 0)) {
      this.filterTagAdapter.setTags(this.tagList);
    }
    // A filter saved by applySelectedTagFilter is restored, so the selection survives leaving the
    // screen.
    String filterTagsJson = PreferenceStore.getFilterTags(this);
    if ((filterTagsJson != null) && (!TextUtils.isEmpty(filterTagsJson)))
    {
      Type filterTagsType = new TypeToken<List<Tag>>() {}.getType();
      List<Tag> selectedTags = this.gson.fromJson(filterTagsJson, filterTagsType);
      this.filterTagAdapter.restoreSelectedTags(selectedTags);
    }
  }

  private void setupPersonalTags()
  {
    this.personalTagsRecyclerView.setHasFixedSize(true);

    this.personalTagsLayoutManager = new FlexboxLayoutManager(this);
    this.personalTagsLayoutManager.setFlexDirection(FlexDirection.ROW);
    this.personalTagsRecyclerView.setLayoutManager(this.personalTagsLayoutManager);

    this.personalTagAdapter = new FilterTagAdapter();
    this.personalTagsRecyclerView.setAdapter(this.personalTagAdapter);
    this.personalTagAdapter.setOnItemClickListener(new FilterTagAdapter.FilterTagClickListener()
    {
      @Override
      public void onItemClick(View view, int position)
      {
        // Each tap sends that one tag to the server at once, as Yes or No according to the view's
        // selected state when the callback runs.
        if (position >= 0)
        {
          Tag selectedTag = ConnectionsActivity.this.personalTagAdapter.getTag(position);
          List<Tag> selectedTags = new ArrayList();
          selectedTags.add(selectedTag);
          ConnectionsActivity.this.updateUserTags(selectedTags, view.isSelected());
        }
      }
    });
    if ((this.tagList != null) && (this.tagList.size() > 0)) {
      this.personalTagAdapter.setTags(this.tagList);
    }
  }

  @OnClick(R.id.select_tags_btn)
  public void selectTagsButtonClick()
  {
    setTagSelectionMode(true);
  }

  @OnClick(R.id.personal_selection_done_btn)
  public void personalSelectionTagsDoneClick()
  {
    // Hides the panel without sending anything, since each tap was already sent.
    this.personalTagsContainer.setVisibility(View.GONE);
  }

  @OnClick(R.id.user_connection_tags)
  public void updateUserTagsClick()
  {
    this.personalTagsContainer.setVisibility(View.VISIBLE);
    if ((this.personalTagAdapter != null) && (this.currentAttendee != null))
    {
      // The selection is cleared and rebuilt from the current attendee's tags, so the panel shows
      // the stored state rather than earlier taps.
      this.personalTagAdapter.clearSelectedTags();

      List<Tag> selectedTagsList = this.currentAttendee.getAttendeeTagsList();
      this.personalTagAdapter.restoreSelectedTags(selectedTagsList);
    }
  }

  @OnClick(R.id.selection_done_btn)
  public void selectionDoneButtonClick()
  {
    // Leaving selection mode shows the list again, and the new selection is then applied to it.
    setTagSelectionMode(false);

    updateSelectedTagCount();


    applySelectedTagFilter();
  }

  @OnClick(R.id.clear_selection_btn)
  public void clearSelectionButtonClick()
  {
    if ((this.filterTagAdapter != null) && (this.filterTagsRecyclerView != null))
    {
      this.filterTagAdapter.clearSelectedTags();

      // Re-attach adapter and layout manager so the cleared selection is redrawn
      this.filterTagsRecyclerView.setAdapter(null);
      this.filterTagsRecyclerView.setLayoutManager(null);
      this.filterTagsRecyclerView.setAdapter(this.filterTagAdapter);
      this.filterTagsRecyclerView.setLayoutManager(this.filterTagsLayoutManager);

      this.filterTagAdapter.notifyDataSetChanged();
    }
    // The list itself is not refiltered until Done is pressed.
    updateConnectionsTagCount();
    updateSelectedTagCount();
  }

  private void setTagSelectionMode(boolean enable)
  {
    // In selection mode the button is INVISIBLE, keeping its space, the filter panel shows and the
    // list is GONE. Leaving reverses all three, with the panel GONE.
    int selectTagsButtonVisibility = enable ? View.INVISIBLE : View.VISIBLE;
    int filterControlPanelVisibility = enable ? View.VISIBLE : View.GONE;
    int connectionsListVisibility = enable ? View.GONE : View.VISIBLE;

    this.selectTagsButton.setVisibility(selectTagsButtonVisibility);
    this.connectionFilterContainer.setVisibility(filterControlPanelVisibility);
    this.connectionsListRecyclerView.setVisibility(connectionsListVisibility);
  }

  private void updateUserTags(List<Tag> tags, boolean isChecked)
  {
    GallerexApi api = ApiClient.createService(PreferenceStore.getToken(this));
    String eventId = PreferenceStore.getCurrentEventId(this);

    HashMap<String, String> attendeeParams = new HashMap();
    for (Tag tag : tags)
    {
      String tagKey = tag.getKey();
      // Example: key vip checked gives the form field data[vip] = Yes; unchecked gives No.
      String postParam = "data[" + tagKey + "]";
      String postValue = isChecked ? "Yes" : "No";
      attendeeParams.put(postParam, postValue);
    }
    Call<ResponseBody> call = api.updateAttendee(eventId, attendeeParams);
    call.enqueue(new Callback<ResponseBody>()
    {
      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
      {
        try
        {
          // An error status has no body, and nothing is stored.
          String responseJson = response.body() != null ? response.body().string() : null;
          if ((responseJson != null) && (!TextUtils.isEmpty(responseJson)))
          {
            JSONObject jsonObject = new JSONObject(responseJson);
            // The reply's data object is stored as the current attendee JSON, and bindCurrentUser
            // reads it back to refresh the header and the user's tags.
            if (jsonObject.has("data"))
            {
              String data = jsonObject.getString("data");
              PreferenceStore.setCurrentEventAttendee(ConnectionsActivity.this, data);

              ConnectionsActivity.this.bindCurrentUser();
            }
          }
        }
        catch (JSONException e)
        {
          e.printStackTrace();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }

      // A network failure is ignored: nothing is stored and the tag views are not reverted.
      @Override
      public void onFailure(Call<ResponseBody> call, Throwable t) {}
    });
  }

  @OnClick(R.id.personal_clear_selection_btn)
  public void personalClearSelectionClick()
  {
    if ((this.personalTagAdapter != null) && (this.personalTagsRecyclerView != null))
    {
      // The selected tags are copied before clearing so each can be sent as No; clearing first
      // would leave nothing to send.
      List<Tag> selectedTags = new ArrayList(this.personalTagAdapter.getSelectedTags().values());
      updateUserTags(selectedTags, false);
      this.personalTagAdapter.clearSelectedTags();

      // As in the filter panel, detaching and re-attaching the adapter and layout manager redraws
      // the cleared selection.
      this.personalTagsRecyclerView.setAdapter(null);
      this.personalTagsRecyclerView.setLayoutManager(null);

      this.personalTagsRecyclerView.setAdapter(this.personalTagAdapter);

      this.personalTagsRecyclerView.setLayoutManager(this.personalTagsLayoutManager);

      this.personalTagAdapter.notifyDataSetChanged();
    }
  }

  private void updateConnectionsTagCount()
  {
    if (this.filterTagAdapter != null)
    {
      // Writes to the in-panel label; updateSelectedTagCount writes the same text to the label
      // outside the panel. Example: 1 gives 1 tag selected, while 0 and 3 give 0 tags selected and
      // 3 tags selected.
      int selectionCount = this.filterTagAdapter.getSelectedCount();
      String selectionUpdateText = selectionCount + (selectionCount == 1 ? " tag" : " tags") + " selected";



      this.currentSelectedTags.setText(selectionUpdateText);
    }
  }

  private void updateSelectedTagCount()
  {
    if (this.filterTagAdapter != null)
    {
      int selectionCount = this.filterTagAdapter.getSelectedCount();
      String selectionUpdateText = String.valueOf(selectionCount) + (selectionCount == 1 ? " tag" : " tags") + " selected";

      this.selectedTags.setText(selectionUpdateText);
    }
  }
}
