/*
 * Shows an event directory of attendees read from a cached JSON file, with search, sorting and an
 * end-side drawer of filters. onCreate takes a directory URL and an optional attendee id from the
 * intent. loadDirectory then reads and parses the cached text off the main thread, and builds the
 * filter groups on the UI thread from the same text. When the directory is ready, showAttendees
 * either lists attendees through a new DirectoryAdapter or, when an attendee id came in, opens
 * that attendee's details and closes this screen. Closing the drawer matches the selections held
 * in FilterValuesAdapter against the raw attendee JSON and lists the matches. The directory, its
 * raw text, the attendee lists, the display fields, the filter keys and the search flag are
 * static, so they are shared by every instance and stay set after the activity finishes.
 */
package com.gallerex.android.webview.directory;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.gallerex.android.EventRepository;
import com.gallerex.android.R;
import com.gallerex.android.api.model.directories.Attendee;
import com.gallerex.android.api.model.directories.Directory;
import com.gallerex.android.api.model.directories.DisplayFields;
import com.gallerex.android.api.model.events.EventTheme;
import com.gallerex.android.ui.BaseActivity;
import com.google.gson.Gson;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.squareup.picasso.Picasso;

import app.common.CacheCleaner;
import app.common.DialogHelper;
import app.common.ImageLoader;
import state.ContentState;
import app.sync.IntPair;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DirectoryActivity extends BaseActivity {

    /**
     * Raw text of the cached directory. It is set by loadDirectory, parsed again by setupFilters
     * and by filterAttendees on each call, and written back by saveDirectoryCache.
     */
    public static String directoryJson;
    /**
     * Attendees behind the current screen: the filtered list itself, a copy of the directory's
     * list, or the directory's own list, depending on which method set it last.
     */
    public static List<Attendee> attendees;
    /**
     * Matches from the last filter pass. When it is non-empty, setupAttendeeList hands this same
     * list object to the new adapter, and onCreateOptionsMenu compares its size with attendees.
     */
    public static List<Attendee> filteredAttendees = new ArrayList<Attendee>();
    /**
     * DirectoryActivity_ViewBinding fills these fields; progressBar, mRecyclerView and
     * filterDrawer are optional lookups and may stay null, and the other views must exist in the
     * layout.
     */
    @BindView(R.id.search_view)
    SearchView mSearchView;
    @BindView(R.id.dir_progress)
    ProgressBar progressBar;
    @BindView(R.id.attendee_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.filter_drawer)
    DrawerLayout filterDrawer;
    @BindView(R.id.filter_recyclerview)
    RecyclerView filterRecyclerView;
    @BindView(R.id.clearAll)
    Button clearFilters;
    @BindView(R.id.closeDrawer)
    Button closeDrawerButton;
    @BindView(R.id.emptyView)
    View emptyViewButton;
    @BindView(R.id.label_no_results)
    TextView labelNoResults;
    @BindView(R.id.filters_label_container)
    View filterLabelContainer;
    private LinearLayoutManager layoutManager;
    private static Directory directory;
    private DirectoryAdapter adapter;
    private FilterGroupAdapter filterAdapter;
    /**
     * Comes from the intent extra "current_directory_attendee" and defaults to 0. With 0,
     * showAttendees builds the list; with any other value it opens that attendee instead.
     */
    private int currentAttendeeId;
    /**
     * True while the inline search box is shown; onBackPressed checks it to close search rather
     * than leave.
     */
    private static boolean searchActive;
    private Menu menu;
    /**
     * Replaced only when a directory supplies display fields, so otherwise the earlier value stays
     * and is still sent to the details screen.
     */
    private static DisplayFields displayFields;
    private String directoryUrl = "";
    /**
     * filterLabels, filterOptionValues, filterKeys and filterValuesJson are parallel: index i of
     * each describes the same filterable field, in the order setupFilters reads them.
     */
    private ArrayList<String> filterLabels = new ArrayList<String>();
    private ArrayList<String> filterOptionValues = new ArrayList<String>();
    private static ArrayList<String> filterKeys = new ArrayList<String>();
    private ArrayList<String> selectedFilters = new ArrayList<>();
    /**
     * onCreateOptionsMenu reads this to show or hide the filter icon. It becomes false when the
     * directory can't be loaded or its JSON fails to parse.
     */
    private boolean filtersEnabled = true;
    private JSONArray filterValuesJson = new JSONArray();
    /**
     * Assigned in onCreateOptionsMenu; showSearchView and hideSearch use it, so the menu must be
     * created before either runs.
     */
    MenuItem searchMenuItem;

    /**
     * Content state changes get no reaction here; loading and the progress bar are handled by
     * loadDirectory.
     */
    @Override
    protected void handleState(ContentState state) {

    }

  /**
   * Offers first name at index 0 and last name at index 1, and passes the chosen index straight to
   * the adapter as its sort mode. Nothing happens when no adapter exists yet.
   */
  private void showSortDialog() {

    DialogHelper.showListDialog(this, getString(R.string.sort_by),
            new String[]{getString(R.string.first_name), getString(R.string.last_name)},
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int arrayIndex) {
                if (arrayIndex == 0) {
                  if (adapter != null) {
                    adapter.setSortMode(arrayIndex);
                  }
                } else if (arrayIndex == 1) {
                  if (adapter != null) {
                    adapter.setSortMode(arrayIndex);
                  }
                }

              }
            });
  }

    /**
     * Rebuilds filteredAttendees from the drawer's selections, one selection at a time in list
     * order. A selected value that matches adds the attendee once. An unselected value that
     * matches removes the attendee, even if an earlier selection added it. So the result is the
     * union of the selected values, minus matches of any unselected value that comes later.
     */
    private void filterAttendees(ArrayList<SelectedFilter> filterSelections) {
        // The parallel filter lists are emptied as well, and they stay empty until setupFilters
        // runs again.
        filterKeys.clear();
        filterLabels.clear();
        filterOptionValues.clear();
        filteredAttendees.clear();

        for (int i = 0; i < filterSelections.size(); i++) {
            try {
                // The whole directory JSON is parsed again for every selection; a JSONException
                // ends only that selection's pass.
                JSONObject obj = new JSONObject(directoryJson);

                if (obj.has("data")) {
                    JSONObject dataObj = obj.getJSONObject("data");

                    if (dataObj.has("attendees")) {
                        JSONArray attendeesArray = dataObj.getJSONArray("attendees");
                        // Element m of the raw "attendees" array is read as the text of attendee
                        // m. The parsed list keeps the JSON order, since the adapter sorts a copy.
                        attendees = directory.getData().getAttendees();
                        // m walks attendeesArray in step with the parsed list. If the array has
                        // fewer elements than the list, getString throws and that selection's pass
                        // stops.
                        int m = 0;
                        for (Attendee a : attendees) {
                            // The three forms cover plain, escaped and unquoted text. For name
                            // city and value Oslo they are "city":"Oslo", then \"city\":\"Oslo\",
                            // then \"city\":Oslo.
                            String filterMatch = "\"" + filterSelections.get(i).getName() + "\":\"" + filterSelections.get(i).getValue() + "\"";//standard match
                            String filterMatchBackslashes = "\\\"" + filterSelections.get(i).getName() + "\\\":\\\"" + filterSelections.get(i).getValue() + "\\\"";//match when the attendee JSON has escaped quotes
                            String filterMatchOtherChars = "\\\"" + filterSelections.get(i).getName() + "\\\":" + filterSelections.get(i).getValue();//escaped key followed by an unquoted value

                            // Each test is a substring search on the element's string text, so a
                            // key with the same name anywhere inside the attendee, even a nested
                            // one, also counts as a match.
                            if (attendeesArray.getString(m).contains(filterMatch) || attendeesArray.getString(m).contains(filterMatchBackslashes) || attendeesArray.getString(m).contains(filterMatchOtherChars)) {
                                if (!filterSelections.get(i).isSelected()) {
                                    filteredAttendees.remove(a);
                                } else if (!filteredAttendees.contains(a)) {
                                    filteredAttendees.add(a);
                                }

                            }
                            m++;

                        }

                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // With no match at all, showAttendees(null) falls back to the full directory rather than
        // an empty list.
        if (filteredAttendees.size() > 0) {
            showAttendees(filteredAttendees);

        } else {
            showAttendees(null);
        }
    }

    /**
     * Leaves the adapter's text filter as it is; both callers first filter with an empty string so
     * the full list returns.
     */
    private void hideSearch() {
        searchActive = false;
        mSearchView.setVisibility(View.GONE);
        searchMenuItem.setVisible(true);
    }

    /**
     * Runs only when an attendee id came in. It takes the directory's own list and hands over to
     * openAttendeeDetails, which closes this screen, so no list view is built. With no directory
     * it leaves attendees empty and does nothing more.
     */
    private void loadAttendeesFromDirectory() {

        attendees = new ArrayList<Attendee>();
        if (directory != null) {

            attendees = directory.getData().getAttendees();

            if (directory.getData().getDisplayFields() != null) {
                displayFields = directory.getData().getDisplayFields();
            }
            openAttendeeDetails();

        }


    }

    /**
     * Sets the action bar title from the directory name, then branches on currentAttendeeId.
     * Non-zero opens that attendee; zero builds the list from the given attendees, where null or
     * empty means all of them. It reads directory before anything else, so directory must not be
     * null.
     */
    private void showAttendees(List<Attendee> filteredAttendees) {

        //set directory title programmatically
        String title = directory.getData().getName();
        if (title != null && !TextUtils.isEmpty(title)) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(title);
            }
        }


        if (currentAttendeeId != 0) {
            loadAttendeesFromDirectory();

        } else {
            setupAttendeeList(filteredAttendees);

            // The listener is attached again after every rebuild, because setupAttendeeList
            // creates a new adapter each time. A tap opens either a web view of the attendee or
            // the native details screen, as EventRepository decides.
            adapter.setItemClickListener(new DirectoryAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    final Attendee attendee = adapter.getAttendee(position);
                    final Integer directoryId = directory.getData().getId();
                    final Integer directoryAttendeeId = attendee.getEventAttendeeId();
                    String eventId = EventRepository.INSTANCE.getEventId();
                    if (!EventRepository.INSTANCE.isNativeDirScreen()) {
                        Intent loadWebDirectory = new Intent(DirectoryActivity.this, DirectoryWebViewActivity.class);
                        loadWebDirectory.putExtra("arg_dir_id", directoryId);
                        loadWebDirectory.putExtra("arg_dir_attendee_id", directoryAttendeeId);
                        startActivity(loadWebDirectory);
                    } else {
                        // Clears the cache path for this attendee before the details open. For
                        // example, event 7, directory 3 and attendee 42 give
                        // events/7/directories/3/attendee/42.
                        CacheCleaner.clean("events/" + eventId + "/" + "directories/" + directoryId + "/attendee/" + directoryAttendeeId);
                        Intent intent = new Intent(DirectoryActivity.this, DirectoryDetails.class);
                        Gson gson = new Gson();
                        // The attendee and display fields travel as Gson JSON strings under the
                        // keys current_attendee and display_fields.
                        intent.putExtra("current_attendee", gson.toJson(attendee));
                        if (displayFields != null) {
                            intent.putExtra("display_fields", gson.toJson(displayFields));
                        }
                        // Shared element transitions need API 21. The photo and name views are
                        // paired with their own transition names so the new screen can animate
                        // them in.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ImageView innerImage = view.findViewById(R.id.attendee_profile);
                            TextView innerName = view.findViewById(R.id.full_name);
                            Pair<View, String> sharedImgName;
                            Pair<View, String> sharedTextName;
                            sharedImgName = Pair.create(innerImage, innerImage.getTransitionName());
                            sharedTextName = Pair.create(innerName, innerName.getTransitionName());
                            ActivityOptionsCompat options =
                                    ActivityOptionsCompat.makeSceneTransitionAnimation(DirectoryActivity.this,
                                            sharedImgName, sharedTextName);
                            startActivity(intent, options.toBundle());
                        } else {
                            startActivity(intent);
                        }
                    }
                }
            });
        }

    }

    /**
     * Opens details for the attendee whose id equals currentAttendeeId, then leaves this screen
     * once. The comparison is Integer.equals on the boxed int, so it compares values.
     */
    private void openAttendeeDetails() {
        // Every attendee with a matching id starts a details screen, so duplicate ids open
        // several. With no match nothing opens, but the screen still closes.
        for (Attendee attendee : attendees) {
            if (attendee.getEventAttendeeId().equals(currentAttendeeId)) {

                Intent intent = new Intent(this, DirectoryDetails.class);
                Gson gson = new Gson();
                intent.putExtra("current_attendee", gson.toJson(attendee));
                if (displayFields != null) {
                    intent.putExtra("display_fields", gson.toJson(displayFields));
                }

                // The full name is built from trimmed first and last names; for example, " Ann "
                // and "Lee" give "Ann Lee".
                attendee.setFullName(attendee.getFirstName().trim() + " " + attendee.getLastName().trim());
                intent.putExtra("current_fullname", attendee.getFullName());
                intent.putExtra("current_directory_attendee", currentAttendeeId);
                startActivity(intent);
            }
        }
        // super.onBackPressed skips this class's override, so the static filter state is not reset
        // on this path.
        super.onBackPressed();
    }

    /**
     * Creates a new layout manager and adapter on every call, so the scroll position and any
     * search text held by the old adapter are lost. A non-empty filter list is used as it is.
     * Otherwise a copy of the directory's list is made, so the adapter never gets the directory's
     * own list object.
     */
    private void setupAttendeeList(List<Attendee> filter) {

        //load attendees in to list
        attendees = new ArrayList<Attendee>();

        if (directory != null) {
            //just load all if no filtering
            if (filter != null && filter.size() > 0) {
                attendees = filter;
            } else {
                attendees = new ArrayList<>(directory.getData().getAttendees());
            }

            if (directory.getData().getDisplayFields() != null) {
                displayFields = directory.getData().getDisplayFields();
            }
            // Tells RecyclerView that changes in the adapter's content don't change the size of
            // the list view itself, so it can skip a relayout.
            mRecyclerView.setHasFixedSize(true);
            // use linearlayoutmanager
            layoutManager = new LinearLayoutManager(this);
            mRecyclerView.setLayoutManager(layoutManager);
            // specify adapter
            adapter = new DirectoryAdapter(attendees);
            mRecyclerView.setAdapter(adapter);

            // The result count is forwarded to updateNoResultsLabel, which shows the no-results
            // label for an empty result.
            adapter.setResultCountListener((int resultsCount) -> {
                DirectoryActivity.this.updateNoResultsLabel(resultsCount);
            });
        }


    }

    private void updateNoResultsLabel(int resultsCount) {
        labelNoResults.setVisibility(resultsCount == 0 ? View.VISIBLE : View.GONE);

    }

    /**
     * Reads data.filterable_fields from the raw JSON into the parallel lists, one entry per field
     * key in the order names() returns, then puts a new FilterGroupAdapter on the drawer's list.
     * Each field object needs "label" and "values" entries; otherwise getString throws and filters
     * are turned off. It runs on the UI thread, from loadDirectory and from the clear-all button.
     */
    private void setupFilters() {
        filterLabels.clear();
        filterOptionValues.clear();
        filterKeys.clear();
        filterValuesJson = new JSONArray();

        try {
            JSONObject obj = new JSONObject(directoryJson);

            if (obj.has("data")) {
                JSONObject dataObj = obj.getJSONObject("data");

                if (dataObj.has("filterable_fields")) {
                    // filtersEnabled becomes true only when filterable_fields exists; without it
                    // the flag keeps its previous value.
                    filtersEnabled = true;
                    JSONObject filterableFields = dataObj.getJSONObject("filterable_fields");
                    JSONArray keysArray = filterableFields.names();

                    // The lists were cleared above, so a rebuild does not repeat groups.
                    for (int m = 0; m < keysArray.length(); m++) {
                        String key = keysArray.getString(m);
                        if (filterableFields.has(key)) {
                            JSONObject fObj = filterableFields.getJSONObject(key);

                            filterLabels.add(fObj.getString("label"));
                            // The values are kept here as text, while buildFilterOptions reads the
                            // same values again from the object stored in filterValuesJson.
                            filterOptionValues.add(fObj.getString("values"));
                            filterKeys.add(key);
                            filterValuesJson.put(fObj);
                        }

                    }

                }

                // The drawer's adapter is rebuilt even when no filterable fields exist, which
                // leaves the drawer with no groups.
                RecyclerView recyclerView = findViewById(R.id.filter_recyclerview);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);

                filterAdapter = new FilterGroupAdapter(buildFilterGroups());
                recyclerView.setAdapter(filterAdapter);
                recyclerView.setLayoutManager(layoutManager);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // On bad JSON the drawer is locked shut and the menu is rebuilt, which hides the
            // filter icon.
            filtersEnabled = false;
            filterDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            invalidateOptionsMenu();
        }


    }

    /**
     * Only opens the drawer from the end side; it never closes a drawer that is already open.
     */
    private void toggleFilterDrawer() {
        if (filterDrawer != null) {
            filterDrawer.openDrawer(GravityCompat.END);
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press closes search and clears its text filter; only a later press leaves
        // the screen.
        if (searchActive) {
            if (adapter != null) {
                adapter.getFilter().filter("");
            }
            hideSearch();
        } else {
            mRecyclerView.removeAllViewsInLayout();
            mRecyclerView.removeAllViews();

            // The static filter state and FilterValuesAdapter's selections outlive this activity, so
            // they are reset before leaving, and the next directory opens unfiltered.
            filteredAttendees.clear();
            selectedFilters.clear();
            FilterValuesAdapter.clearSelectedFilters();

            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directory);

        // The title stays empty until showAttendees sets the directory name.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        // This must follow setDisplayHomeAsUpEnabled, because applyTheme tints the toolbar's
        // navigation icon, which the up arrow supplies.
        applyTheme();

        // The directory loads on a fresh start and again when the activity is recreated.
        if (getIntent() != null) {
            // When the directory_url extra is missing, directoryUrl is null and is passed on to
            // DirectoryParser.readCachedFile as it is.
            directoryUrl = getIntent().getStringExtra("directory_url");
            currentAttendeeId = getIntent().getIntExtra("current_directory_attendee", 0);

            loadDirectory(directoryUrl);
        }


        filterDrawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View view, float v) {

            }

            @Override
            public void onDrawerOpened(View view) {

            }

            @Override
            public void onDrawerClosed(View view) {
                // Closing the drawer applies whatever is selected in FilterValuesAdapter, then reruns
                // menu setup so the filter icon reflects the result.
                filterAttendees(FilterValuesAdapter.getSelectedFilters());
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        // Clears the shared selections, rebuilds the drawer with every option unselected, then
        // empties the parallel lists and filteredAttendees. When the drawer closes afterwards, it
        // finds no selections and shows the full list again.
        clearFilters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FilterValuesAdapter.clearSelectedFilters();
                setupFilters();

                filterKeys.clear();
                filterLabels.clear();
                filterOptionValues.clear();
                filteredAttendees.clear();

            }
        });

        closeDrawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterDrawer.closeDrawers();

            }
        });

        // The empty view closes the drawer too, so the same filtering runs through onDrawerClosed.
        emptyViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterDrawer.closeDrawers();

            }
        });

    }

    /**
     * Runs again after each invalidateOptionsMenu, so the icons follow filtersEnabled and the
     * lists at that moment. The filter icon gets the selected color only when filteredAttendees
     * and attendees have the same size. After a pass that found matches, setupAttendeeList makes
     * attendees that very list, so the sizes match. They also match when both lists are empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_directory, menu);
        this.menu = menu;
        //if filter options are present, show filter icon
        searchMenuItem = menu.findItem(R.id.action_search);
        // The nav bar text color may be null, in which case the search icon is left untinted.
        Integer textColor = EventTheme.INSTANCE.getNavBarTextColor();

      if (textColor != null)
        searchMenuItem.setIconTintList(ColorStateList.valueOf(textColor));

        if (filtersEnabled) {
            MenuItem filterItem = menu.findItem(R.id.action_filter);
            filterItem.setIcon(new IconDrawable(this, FontAwesomeIcons.fa_filter)
                    .color(EventTheme.INSTANCE.getNavBarTextColor())
                    .actionBarSize());
          if (filteredAttendees != null) {
            if (attendees != null) {
              if (filteredAttendees.size() == attendees.size()) {
                MenuItem fitem = this.menu.findItem(R.id.action_filter);
                fitem.setIcon(new IconDrawable(this, FontAwesomeIcons.fa_filter)
                        .colorRes(R.color.filter_item_selected)
                        .actionBarSize());
              }
            }
          }
        } else {
            MenuItem filterItem = menu.findItem(R.id.action_filter);
            filterItem.setVisible(false);
        }
        MenuItem sortItem = menu.findItem(R.id.action_sort);
        sortItem.setIcon(new IconDrawable(this, FontAwesomeIcons.fa_sort_alpha_desc)
                .color(EventTheme.INSTANCE.getNavBarTextColor())
                .actionBarSize());

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_search) {
            showSearchView();
            return true;
        }
      if (id == R.id.action_sort) {
        showSortDialog();
        return true;
      }
        // The up arrow goes through onBackPressed, so it also closes search before leaving.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        if (id == R.id.action_filter) {
            toggleFilterDrawer();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the inline search box and hides the search menu item. The query is passed to the
     * adapter's filter on every text change. The listeners are set again on each call and replace
     * the earlier ones.
     */
    private void showSearchView() {
        searchActive = true;
        mSearchView.setVisibility(View.VISIBLE);
        searchMenuItem.setVisible(false);

        // search_src_text is the inner text field of the appcompat SearchView; it is styled only
        // when it is found.
        EditText searchEditText = mSearchView.findViewById(R.id.search_src_text);

        if (searchEditText != null) {
            searchEditText.setBackgroundColor(Color.parseColor("#FFFFFF"));
            searchEditText.setTextColor(Color.parseColor("#000000"));
            searchEditText.setHintTextColor(getResources().getColor(R.color.dialog_background));
        }

        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Links the view to this activity's searchable configuration; getSearchableInfo returns
        // null when none is declared.
        mSearchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        mSearchView.setIconified(false);
        mSearchView.setQueryHint(getString(R.string.search_hint));

        mSearchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mSearchView.setOnQueryTextListener(
                new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextChange(String s) {
                        if (adapter != null) {
                            adapter.getFilter().filter(s);
                        }
                        return true;
                    }

                    @Override
                    public boolean onQueryTextSubmit(String s) {
                        // Submitting only drops focus, which hides the keyboard, since filtering
                        // already happened as the text changed.
                        mSearchView.clearFocus();
                        return true;
                    }
                });

        mSearchView.setOnCloseListener(
                new SearchView.OnCloseListener() {
                    @Override
                    public boolean onClose() {
                        if (adapter != null) {
                            adapter.getFilter().filter("");
                        }
                        hideSearch();
                        // Returning false lets SearchView also run its own close handling.
                        return false;
                    }
                });
    }

    /**
     * Colors the status bar, toolbar, drawer, buttons, labels and progress bar from EventTheme,
     * and loads the session logo. filterDrawer, progressBar and the navigation icon are used
     * without checks, so they must be present by the time onCreate calls this.
     */
    private void applyTheme() {
        EventTheme theme = EventTheme.INSTANCE;

        ImageLoader.setStatusBarColor(this, theme.getNavBarBackgroundColor(), null);

        Toolbar toolbar = findViewById(R.id.default_toolbar);
        toolbar.setTitleTextColor(theme.getNavBarTextColor());
        toolbar.setBackgroundColor(theme.getNavBarBackgroundColor());
        toolbar.getNavigationIcon().setColorFilter(theme.getNavBarTextColor(), PorterDuff.Mode.SRC_ATOP);

        filterDrawer.setBackgroundColor(theme.getContentBackgroundColor());
        filterLabelContainer.setBackgroundColor(theme.getContentBackgroundColor());
        filterRecyclerView.setBackgroundColor(theme.getContentBackgroundColor());

        TextView label = findViewById(R.id.filters_label);
        label.setTextColor(theme.getPrimaryTextColor());

        clearFilters.setBackgroundTintList(ColorStateList.valueOf(theme.getPrimaryColor()));
        clearFilters.setTextColor(theme.getPrimaryTextColor());

        if (closeDrawerButton.getBackground() != null)
          closeDrawerButton.getBackground().setColorFilter(theme.getPrimaryColor(), PorterDuff.Mode.SRC_ATOP);

        ImageView logo = findViewById(R.id.logo);
        if (logo != null)
          Picasso.with(this).load(EventRepository.INSTANCE.getSession() != null ? EventRepository.INSTANCE.getSession().getLogoImageUrl() : null).into(logo);

        labelNoResults.setTextColor(theme.getPrimaryTextColor());

      progressBar.setIndeterminateTintList(ColorStateList.valueOf(theme.getNavBarBackgroundColor()));
    }

    /**
     * Reads the cached text off the main thread and parses it there. onPostExecute stores the
     * result in the static directory, clears cached data for that directory, shows the attendees
     * and writes the cache back. The progress bar stays visible until onPostExecute runs.
     */
    private void loadDirectory(String directoryUrl) {

        progressBar.setVisibility(View.VISIBLE);

        new AsyncTask<String, Void, Directory>() {
            @Override
            protected Directory doInBackground(String... strings) {

                // directoryJson is set on the background thread before the UI runnable is posted,
                // so setupFilters finds it already set.
                directoryJson = DirectoryParser.readCachedFile(strings[0]);

                if (directoryJson != null) {
                    if (!TextUtils.isEmpty(directoryJson)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setupFilters();
                            }
                        });

                        // Parsing may run while setupFilters reads the same string on the UI
                        // thread; both only read it.
                        return DirectoryParser.parseDirectory(directoryJson);

                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Directory dir) {
                directory = dir;
                // A missing or empty cached file leaves the list empty and the filters off.
                if (dir == null) {
                    filtersEnabled = false;
                    filterDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    invalidateOptionsMenu();
                    progressBar.setVisibility(View.GONE);
                    return;
                }

                // The cleaned path has the form events/<eventId>/directories/<directoryId>, for
                // example events/7/directories/3.
                Integer directoryId = dir.getData().getId();
                CacheCleaner.clean("events/" + EventRepository.INSTANCE.getEventId() + "/" + "directories/" + directoryId);
                // Lists the whole directory, or opens one attendee when an id came in.
                showAttendees(null);
                // The cache write comes after showAttendees, so it saves the attendees that call
                // set.
                saveDirectoryCache();
                progressBar.setVisibility(View.GONE);

            }
        }.execute(directoryUrl);

    }

    /**
     * Passes the raw JSON and the current attendees to ImageLoader.cacheDirectory, but only when
     * both are non-empty. Any exception is swallowed, so a failed write leaves the screen as it
     * is.
     */
    private void saveDirectoryCache() {
        try {
            if (directoryJson != null) {
                if (!directoryJson.isEmpty()) {
                    if (attendees != null) {
                        if (!attendees.isEmpty()) {
                            ImageLoader.cacheDirectory(directoryJson, attendees);

                        }
                    }
                }
            }
        } catch (Exception ex) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds one group per filter field by pairing filterLabels, filterKeys and filterValuesJson
     * at the same index. Returns null if any field's JSON can't be read.
     */
    private List<FilterGroup> buildFilterGroups() {

        List<FilterGroup> groups = new ArrayList<>();

        try {
            for (int i = 0; i < filterLabels.size(); i++) {
                // filterValuesJson holds the whole field object, so buildFilterOptions looks up
                // its "values" array there.
                JSONObject values = filterValuesJson.getJSONObject(i);

                groups.add(new FilterGroup(
                        filterLabels.get(i),
                        buildFilterOptions(values, filterLabels.get(i), filterKeys.get(i))
                ));
            }
            return groups;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Turns each entry of the field's "values" array into an unselected FilterValue tagged with
     * the field key and label. For example, values ["A","B"] under key k give (k, label, "A") and
     * (k, label, "B"). A missing or non-array "values" entry returns null for that group.
     */
    private List<FilterValue> buildFilterOptions(JSONObject values, String filterLabel, String filterKey) {

        List<FilterValue> options = new ArrayList<>();
        try {

            JSONArray valuesArray = values.getJSONArray("values");

            for (int k = 0; k < valuesArray.length(); k++) {
                options.add(new FilterValue(filterKey, filterLabel, valuesArray.getString(k), false));
            }
            return options;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Bus event handler: it acts only when first is 1, an adapter exists and second is not -1, and
     * then passes second to adapter.refreshItem on the UI thread.
     */
    @Subscribe
    public void downloadStatusEvent(final IntPair event) {
        if (event.first == 1) {
            if (adapter != null) {
                if (event.second == -1) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // adapter is read again when the runnable runs, so after a rebuild in
                        // between, the new adapter is refreshed.
                        adapter.refreshItem(event.second);
                    }
                });

            }

        }
    }
}
