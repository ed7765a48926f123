/*
 * Lets the user pick event attendees through a chips input. Once more than one character is typed,
 * the remote API is searched for the current event, and each listed result is marked if it is
 * already picked. Tapping a row or removing a chip adds or drops that attendee in a map keyed by
 * event attendee id, which is kept in step with the chips and the rows' selected flags. The Done
 * action returns the picked attendees as JSON under "list_tagged_users", the same key read from
 * the starting intent. Both collections survive recreation as JSON in the saved state.
 */
package com.gallerex.android.webview;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiClient;
import api.GallerexApi;

import app.common.PreferenceStore;

import butterknife.BindView;

import com.gallerex.android.R;
import com.gallerex.android.api.model.directories.Attendee;
import com.gallerex.android.api.model.directories.AttendeeSearch;
import com.gallerex.android.ui.BaseActivity;
import com.gallerex.android.webview.directory.DirectoryAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pchmn.materialchips.ChipsInput;

import com.pchmn.materialchips.model.ChipInterface;

import state.ContentState;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AttendeeSearchActivity extends BaseActivity {

    @BindView(R.id.default_toolbar)
    protected Toolbar toolbar;
    protected MenuItem searchMenuItem;
    @BindView(R.id.attendee_recycler_view)
    protected RecyclerView recyclerView;
    @BindView(R.id.chips_input)
    protected ChipsInput chipsInput;

    private LinearLayoutManager layoutManager;
    /**
     * Picked attendees keyed by event attendee id; the chip ids use the same values, which lets a
     * chip removal find its attendee.
     */
    private Map<Integer, Attendee> selectedAttendees;
    /**
     * Rows currently shown. Each successful search replaces them, and errors or short input clear
     * them.
     */
    private List<Attendee> attendees;
    private DirectoryAdapter directoryAdapter;
    /** The text typed last; answers for an earlier text are dropped. */
    private String searchText;

    /**
     * Empties the list in place and pushes it to the adapter.
     */
    private void clearAttendees() {
        this.attendees.clear();
        refreshList();
    }

    private ChipsInput.ChipsListener chipsListener = new ChipsInput.ChipsListener() {
        @Override
        public void onChipAdded(ChipInterface chipInterface, int i) {

        }

        // The selection changes only if the chip's id is a key in the map, so removing an unknown
        // chip does nothing. The whole list is redrawn because the row's position is not known
        // here.
        @Override
        public void onChipRemoved(ChipInterface chipInterface, int i) {
            Attendee attendee = null;

            if (selectedAttendees.containsKey(chipInterface.getId())) {
                attendee = selectedAttendees.remove(chipInterface.getId());
                attendee.setSelected(false);
                // the listed row may be another object for the same attendee
                for (Attendee row : attendees) {
                    if (chipInterface.getId().equals(row.getEventAttendeeId())) row.setSelected(false);
                }
                directoryAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onTextChanged(CharSequence charSequence) {
            // Stored before searching so that a response for older text can be recognized and
            // dropped. A single character clears the list: "a" clears, while "an" searches.
            searchText = charSequence.toString();
            if (searchText.length() > 1) {
                searchAttendees(searchText);
            } else {
                clearAttendees();
            }
        }
    };

    private ChipsInput.ChipValidator chipValidator = new ChipsInput.ChipValidator() {
        // Two chips count as the same when their ids, which are event attendee ids, are equal.
        @Override
        public boolean areEquals(ChipInterface chip1, ChipInterface chip2) {
            return chip1.getId().equals(chip2.getId());
        }
    };

    private void setupChipsInput() {
        if (chipsInput == null) {
            return;
        }

        chipsInput.addChipsListener(chipsListener);
        chipsInput.setChipValidator(chipValidator);
    }

    /**
     * Marks the attendees passed in by the caller as already picked and shows a chip for each. A
     * chip's label is the full name when that is non-empty and otherwise the first name. Without
     * an intent, extras or this extra, the selection stays empty.
     */
    private void restoreTaggedUsers() {
        if (getIntent() == null) { return; }
        if (getIntent().getExtras() == null) { return; }

        Gson gson = new Gson();
        String jsonTaggedUsers = getIntent().getExtras().getString("list_tagged_users");

        if (jsonTaggedUsers != null) {
            List<Attendee> taggedAttendees = gson.fromJson(
                    getIntent().getExtras().getString("list_tagged_users"),
                    new TypeToken<List<Attendee>>() {}.getType());

            String name;
            for (Attendee taggedAttendee : taggedAttendees) {
                // The map keeps one entry per id, so a repeated id replaces the earlier entry.
                selectedAttendees.put(
                        taggedAttendee.getEventAttendeeId(),
                        taggedAttendee);

                if (chipsInput != null) {
                    name = (taggedAttendee.getFullName() == null || TextUtils.isEmpty(taggedAttendee.getFullName())) ?
                            taggedAttendee.getFirstName() : taggedAttendee.getFullName();

                    chipsInput.addChip(
                            taggedAttendee.getEventAttendeeId(),
                            null,
                            name,
                            null);
                }
            }
        }
    }

    private DirectoryAdapter.ItemClickListener itemClickListener = new DirectoryAdapter.ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (directoryAdapter == null) { return; }
            // Looks up the tapped row's attendee and flips its selection.
            final Attendee attendee = directoryAdapter.getAttendee(position);
            toggleAttendee(attendee, position);
        }
    };

    /**
     * The adapter receives the attendees list object, and later changes reach it through
     * updateAttendees in refreshList. If the optional recycler view is absent, nothing is set up.
     */
    private void setupRecyclerView() {
        if (recyclerView == null) { return; }

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        directoryAdapter = new DirectoryAdapter(attendees);
        recyclerView.setAdapter(directoryAdapter);
        directoryAdapter.setItemClickListener(itemClickListener);
    }

    /**
     * Empty collections for a first start, before restoreTaggedUsers fills the map.
     */
    private void initCollections() {
        selectedAttendees = new HashMap<>();
        attendees = new LinkedList<>();
    }

    /**
     * Reads back the JSON written by onSaveInstanceState. A missing or empty entry means that
     * collection was empty when saved, because only non-empty ones are written, so a fresh
     * collection is made. The TypeTokens give Gson the generic types, which turns the JSON
     * object's string keys back into Integer ids so that lookups by getEventAttendeeId match.
     */
    private void restoreState(Bundle savedInstanceState) {
        Gson gson = new Gson();

        // The selection is restored first so the attendee list can be marked against it
        String selectedAttendeeJson = savedInstanceState.getString("SELECTED_ATTENDEE_SET");
        if (selectedAttendeeJson != null && !TextUtils.isEmpty(selectedAttendeeJson)) {
            TypeToken<HashMap<Integer, Attendee>> mapTypeToken = new TypeToken<HashMap<Integer, Attendee>>() {};
            selectedAttendees = gson.fromJson(selectedAttendeeJson, mapTypeToken.getType());

            for (Attendee selectedAttendee : selectedAttendees.values()) {
                if (chipsInput != null) {
                    String name;
                    name = (selectedAttendee.getFullName() == null || TextUtils.isEmpty(selectedAttendee.getFullName())) ?
                            selectedAttendee.getFirstName() : selectedAttendee.getFullName();

                    chipsInput.addChip(
                            selectedAttendee.getEventAttendeeId(),
                            null,
                            name,
                            null);
                }
            }
        } else {
            selectedAttendees = new HashMap<>();
        }

        String attendeeJson = savedInstanceState.getString("ATTENDEE_LIST");
        if (attendeeJson != null && !TextUtils.isEmpty(attendeeJson)) {
            TypeToken<LinkedList<Attendee>> listTypeToken = new TypeToken<LinkedList<Attendee>>() {};
            attendees = gson.fromJson(attendeeJson, listTypeToken.getType());

            for (Attendee attendee : attendees) {
                // Each restored row takes its flag from the map, not from the stored flag, so rows
                // and chips agree.
                attendee.setSelected( selectedAttendees.containsKey(attendee.getEventAttendeeId()));
            }
        } else {
            attendees = new LinkedList<>();
        }
    }

    private void setupActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.title_activity_attendee_search));
    }

    /**
     * Hides the keyboard, then finishes with RESULT_OK and the picked attendees as a JSON array
     * under "list_tagged_users". The array follows the HashMap's iteration order, not the order in
     * which attendees were picked.
     */
    private void submitSelection() {
        hideKeyboard();

        Intent data = new Intent();

        if (selectedAttendees != null) {
            List<Attendee> selectedAttendeeList = new LinkedList<>(selectedAttendees.values());
            Gson gson = new Gson();
            data.putExtra("list_tagged_users", gson.toJson(selectedAttendeeList));
            setResult(RESULT_OK, data);

        } else {
            setResult(RESULT_CANCELED, data);
        }

        finish();
    }

    private void hideKeyboard() {
        if (chipsInput == null) {
            return;
        }

        // The chips input's window token tells the input method manager which window's keyboard to
        // close.
        InputMethodManager imm  = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(chipsInput.getWindowToken(), 0);
    }

    /**
     * Moves the attendee into or out of the selection and adds or removes its chip under the same
     * id. It then sets the row's flag and redraws only that row. Without the chips input nothing
     * changes, so the map does not get ahead of the chips.
     */
    private void toggleAttendee(Attendee attendee, int adapterPosition) {
        if (chipsInput == null) {
            return;
        }

        boolean selected = false;
        String name;
        // Deselect an attendee
        if (selectedAttendees.containsKey(attendee.getEventAttendeeId())) {
            selectedAttendees.remove(attendee.getEventAttendeeId());
            chipsInput.removeChipById(attendee.getEventAttendeeId());

        // Select an attendee
        } else {
            selectedAttendees.put(attendee.getEventAttendeeId(), attendee);
            selected = true;
            name = (attendee.getFullName() == null || TextUtils.isEmpty(attendee.getFullName())) ?
                    attendee.getFirstName() : attendee.getFullName();
            chipsInput.addChip(
                    attendee.getEventAttendeeId(),
                    null,
                    name,
                    null);
        }

        attendee.setSelected(selected);
        directoryAdapter.notifyItemChanged(adapterPosition);
    }

    /**
     * Needed whenever the list is cleared or replaced by a new object, because the adapter holds
     * its own reference.
     */
    private void refreshList() {
        directoryAdapter.updateAttendees(attendees);
    }

    /**
     * Queries the API for attendees of the current event that match the keywords, with a client
     * built from the stored token. With no current event id, no request is made and the list stays
     * as it is.
     */
    private void searchAttendees(final String keywords) {
        GallerexApi api = ApiClient.create(PreferenceStore.getToken(this));

        String eventId = PreferenceStore.getCurrentEventId(this);
        if (eventId == null) { return; }

        api.searchAttendees(eventId, keywords).enqueue(new Callback<AttendeeSearch>() {
            @Override
            public void onResponse(Call<AttendeeSearch> call, Response<AttendeeSearch> response) {
                // Drops answers for text that is no longer current. After typing "an" and then
                // "ann", a late answer for "an" is ignored so it cannot overwrite the "ann"
                // results.
                if (!keywords.equals(searchText)) { return; }
                // Only status 200 counts as success; any other code, such as 404 or 500, clears
                // the list and shows a toast.
                if (response.code() == 200) {
                    List<Attendee> attendeeList = response.body().getData();
                    for (Attendee attendee : attendeeList) {
                        // New objects from the server take their selected flag from the map, so
                        // picked attendees stay marked across searches.
                        attendee.setSelected(selectedAttendees.containsKey(attendee.getEventAttendeeId()));
                    }

                    attendees = attendeeList;
                    refreshList();

                } else { // negative response received
                    clearAttendees();
                    Toast.makeText(AttendeeSearchActivity.this, "An error occurred while searching for an attendee", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<AttendeeSearch> call, Throwable t) {
                // Network or parsing failures are handled like an error response, after the same
                // check for stale text.
                if (!keywords.equals(searchText)) { return; }
                clearAttendees();
                Toast.makeText(AttendeeSearchActivity.this, "An error occurred while searching for an attendee", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fills the collections first, either fresh ones plus the caller's tags or the saved state.
     * Only then does it create the adapter, so the adapter holds the right list object.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendee_search);

        if (savedInstanceState == null) {
            // freshly started activity, need to instantiate any collections
            initCollections();
            // restore the users already tagged by the caller
            restoreTaggedUsers();

        } else {
            // restore the saved state
            restoreState(savedInstanceState);
        }

        setupRecyclerView();
        setupChipsInput();
        setupActionBar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_attendee_search, menu);
        searchMenuItem = menu.findItem(R.id.action_search);
        return true;
    }

    /**
     * Home hides the keyboard and goes back without setting a result here; Done returns the
     * selection.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            default:
                return super.onOptionsItemSelected(item);

            case android.R.id.home:
                hideKeyboard();
                onBackPressed();
                return true;

            case R.id.action_done:
                submitSelection();
                return true;
        }
    }

    @Override
    protected void handleState(ContentState contentState) {

    }

    /**
     * Writes each collection only when it is non-empty, under the keys that restoreState reads.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Gson gson = new Gson();
        if (attendees != null && !attendees.isEmpty()) {
            outState.putString("ATTENDEE_LIST", gson.toJson(attendees));
        }

        if (selectedAttendees != null && !selectedAttendees.isEmpty()) {
            outState.putString("SELECTED_ATTENDEE_SET", gson.toJson(selectedAttendees));
        }
    }
}
