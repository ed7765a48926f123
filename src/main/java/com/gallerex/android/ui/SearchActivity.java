/*
 * Shows a search screen for events. Each change of the search text goes into search(), which
 * restarts a CursorLoader that matches event titles by prefix, and onLoadFinished turns the loaded
 * rows into Event2 objects for the list adapter. The query can come from the "query" intent extra
 * or from the SearchView. Tapping a result turns that event into JSON and opens DownloadsActivity.
 * On Lollipop and later the panel opens and closes with circular reveal animations, and default
 * window transitions are turned off in onCreate and onPause so only those animations show.
 */
package com.gallerex.android.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.LoaderManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.SearchView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.FileUtils;

import butterknife.BindView;

import com.gallerex.android.R;
import com.gallerex.android.download.DownloadsActivity;
import com.gallerex.android.events.EventsAdapter;
import com.gallerex.android.events.EventsDataSource;
import com.gallerex.android.provider.PaperlessContract;
import com.google.gson.Gson;

import state.ContentState;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NonConstantResourceId")
public class SearchActivity extends BaseActivity
        implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

    @BindView(R.id.scrim)
    View scrim;
    @BindView(R.id.search_view)
    SearchView mSearchView;
    @BindView(R.id.search_results)
    RecyclerView mRecyclerView;
    LinearLayoutManager layoutManager;

    /**
     * The same id is passed to initLoader and restartLoader, so a new query replaces the one
     * loader rather than adding a second.
     */
    int loaderId = 4;

    private EventsAdapter adapter;

    /**
     * The last query passed to search(), which compares against it to choose between reusing and
     * restarting the loader; both places that write it turn null into an empty string.
     */
    private String query = "";

    /**
     * Fades the scrim to full opacity and grows the search panel from a zero radius, both over 500
     * ms; if the layout has no search_panel view, only the scrim fades.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void revealSearchPanel() {
        scrim.animate()
                .alpha(1)
                .setDuration(500)
                .setInterpolator(AnimationUtils.loadInterpolator(this, android.R.interpolator.fast_out_slow_in))
                .start();

        final View searchPanel = findViewById(R.id.search_panel);
        if (searchPanel != null) {
            // The reveal needs the panel's laid-out position and its parent's height, which exist
            // only after layout, so it waits for the next pre-draw pass.
            searchPanel.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removed first so the reveal starts once rather than on every later frame.
                    searchPanel.getViewTreeObserver().removeOnPreDrawListener(this);
                    int width = searchPanel.getRight();
                    int height = ((ViewGroup) searchPanel.getParent()).getHeight();
                    // The end radius equals the parent's height, e.g. 1920 px for a 1920 px tall
                    // parent, with the center given as the panel's right and top values.
                    int endRadius = height;
                    Animator a = ViewAnimationUtils.createCircularReveal(searchPanel, width, searchPanel.getTop(), 0, endRadius);
                    a.setDuration(500);
                    a.setInterpolator(AnimationUtils.loadInterpolator(SearchActivity.this, android.R.interpolator.fast_out_slow_in));
                    a.start();
                    // Returning false cancels this one frame, so the panel is not drawn in full
                    // before the reveal begins.
                    return false;
                }
            });
        }
    }

    /**
     * Shrinks the panel from the length of its diagonal to zero over 350 ms, then hides it and
     * finishes. For a 1080 by 1920 panel the start radius is the square root of 1080 squared plus
     * 1920 squared, about 2202.9, cut to 2202 by the int cast.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void hideSearchPanel() {
        final View searchPanel = findViewById(R.id.search_panel);
        int cx = searchPanel.getWidth();
        int cy = searchPanel.getHeight();
        int initialRadius = (int) Math.sqrt(Math.pow(cx, 2) + Math.pow(cy, 2));
        Animator anim = ViewAnimationUtils.createCircularReveal(searchPanel,
                searchPanel.getRight(), searchPanel.getTop(), initialRadius, 0);
        anim.setDuration(350);
        anim.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.interpolator.fast_out_slow_in));
        // Finishing waits for the animation's end so the collapse is seen before the activity
        // closes.
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                searchPanel.setVisibility(View.INVISIBLE);
                ActivityCompat.finishAfterTransition(SearchActivity.this);
            }
        });
        anim.start();

        // The scrim fades out in 200 ms, faster than the 350 ms panel collapse.
        findViewById(R.id.scrim).animate()
                .alpha(0)
                .setDuration(200)
                .setInterpolator(AnimationUtils.loadInterpolator(this, android.R.interpolator.fast_out_slow_in))
                .start();
    }

    /**
     * A repeat of the current query calls initLoader, which keeps an existing loader and its
     * results, while a different query calls restartLoader, which drops the old loader and queries
     * again. For example, typing "Co" and then "Con" restarts the loader, but setting "Con" a
     * second time reuses it.
     */
    private void search(String query) {
        Bundle b = new Bundle(1);
        // A null query becomes empty, which onCreateLoader turns into the bare pattern "%".
        if (query == null) {
            query = "";
        }
        b.putString("query", query);
        if (TextUtils.equals(query, this.query)) {
            getLoaderManager().initLoader(loaderId, b, this);

        } else {
            getLoaderManager().restartLoader(loaderId, b, this);
        }
        // Stored after the loader call so that the comparison above sees the previous query.
        this.query = query;
    }

    /**
     * Links the SearchView to this activity's searchable configuration and opens it expanded. It
     * sends each text change to search() and passes its close action to dismiss().
     */
    private void setupSearchView() {
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        mSearchView.setIconified(false);
        mSearchView.setQueryHint(getString(R.string.search_hint));
        // Handle search input updates
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Clear the focus from the keyboard once the search button is pressed
                mSearchView.clearFocus();
                // Submitting only hides the keyboard, since results already follow each keystroke
                // through onQueryTextChange.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                search(newText);
                return true;
            }
        });
        // Handle search close
        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                dismiss(null);
                // Returning false lets the SearchView run its own close handling as well.
                return false;
            }
        });
        // Restore the current query
        if (!TextUtils.isEmpty(query)) {
            mSearchView.setQuery(query, false);
        }
    }

    /**
     * Exit path shared by back, the home button and the SearchView close action, each passing
     * null. Before Lollipop there is no circular reveal, so the activity simply finishes.
     */
    public void dismiss(View view) {
        // Exit search function
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            hideSearchPanel();
        } else {
            ActivityCompat.finishAfterTransition(this);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null or empty cursor (no event matching the search query) empties the list.
        if (data == null || !data.moveToFirst()) {
            if (adapter != null) {
                adapter.setEvents(new ArrayList<>());
            }
            return;
        }

        // Each row becomes one Event2, read by column name in the constructor's order. moveToFirst
        // above already placed the cursor on the first row, so the do-while includes it before
        // advancing.
        List<EventsDataSource.Event2> events = new ArrayList<>();
        do {
            EventsDataSource.Event2 event = new EventsDataSource.Event2(
                    data.getString(data.getColumnIndex("event_id")),
                    data.getString(data.getColumnIndex("event_title")),
                    data.getString(data.getColumnIndex("event_start")),
                    data.getString(data.getColumnIndex("event_end")),
                    data.getString(data.getColumnIndex("event_location")),
                    data.getString(data.getColumnIndex("event_logo")),
                    data.getString(data.getColumnIndex("background_hex_color")),
                    data.getString(data.getColumnIndex("agenda_icon_hex_color")),
                    data.getString(data.getColumnIndex("text_color")),
                    data.getString(data.getColumnIndex("nav_icon_hex_color")),
                    data.getString(data.getColumnIndex("logo_image_url")),
                    data.getString(data.getColumnIndex("app_background_color")),
                    data.getString(data.getColumnIndex("app_text_color")));

            events.add(event);

        } while (data.moveToNext());

        if (adapter != null) {
            adapter.setEvents(events);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Nothing to do in here
    }

    @Override
    public void onBackPressed() {
        dismiss(null);
    }

    /**
     * Sets up the list and its click handling, then the SearchView, then the starting query from
     * the "query" extra, and finally the reveal. overridePendingTransition(0, 0) turns off the
     * system enter animation so the reveal is the only visible transition.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mRecyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        adapter = new EventsAdapter();
        mRecyclerView.setAdapter(adapter);

        adapter.setItemClickListener(new EventsAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Negative positions such as -1 are ignored because they name no item.
                if (position >= 0) {
                    EventsDataSource.Event2 event = SearchActivity.this.adapter.getItem(position);

                    openDownloads(event);
                }
            }
        });

        setupSearchView();

        // A missing extra becomes an empty query.
        String query = getIntent().getStringExtra("query");
        if (query == null) {
            query = "";
        }
        this.query = query;
        if (mSearchView != null) {
            mSearchView.setQuery(query, false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            revealSearchPanel();
        }
        overridePendingTransition(0, 0);
    }

    /**
     * Builds a prefix match: the query plus "%" is the LIKE argument, so "Gal" becomes "Gal%" and
     * matches titles starting with it. Passing it as a selection argument keeps quotes typed in
     * the query out of the SQL text. args is the bundle that search() fills with the "query" key.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        return new CursorLoader(this,
                PaperlessContract.EventColumns.CONTENT_URI,
                EventsDataSource.EventsQuery.EVENTS.getProjection(),
                "event_title LIKE ?",
                new String[]{args.getString("query") + "%"},
                null);
    }

    @Override
    protected void handleState(ContentState state) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * A new intent for this running instance searches for its "query" extra and shows the text in
     * the SearchView; an empty or missing query leaves the current results.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra("query")) {
            String q = intent.getStringExtra("query");
            if (!TextUtils.isEmpty(q)) {
                search(q);
                mSearchView.setQuery(q, false);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            dismiss(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Calls deleteRecursive on the PaperlessOfficial folder under external storage and on the
     * app's internal files directory. It then starts DownloadsActivity with the event as JSON in
     * "current_event" and download_type 1.
     */
    private void openDownloads(EventsDataSource.Event2 event) {
        FileUtils.deleteRecursive(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "PaperlessOfficial");
        FileUtils.deleteRecursive(getFilesDir().getAbsolutePath());

        Intent downloads = new Intent(this, DownloadsActivity.class);
        downloads.putExtra("current_event", new Gson().toJson(event));
        downloads.putExtra("download_type", 1);
        startActivity(downloads);
    }

    /**
     * Runs on every pause but acts only when finishing, after hideSearchPanel has already played
     * its own collapse.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Skip the standard activity transition when finishing.
        if (isFinishing()) {
            overridePendingTransition(0, 0);
        }
    }
}
