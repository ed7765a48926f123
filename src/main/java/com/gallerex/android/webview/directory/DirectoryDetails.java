/*
 * Shows one attendee's detail screen from Intent extras. onCreate decodes the attendee and
 * display-field JSON with Gson, parses the attendee's allFieldsMap from the same JSON by hand,
 * fills the header, and then builds the detail rows through DirectoryDetailsAdapter. Tapping a row
 * opens a mail composer or dialer, and tapping a link in a value opens it in
 * EventsWebViewActivity. The current_directory_attendee extra decides whether back and up simply
 * finish or relaunch EventsWebViewActivity.
 */
package com.gallerex.android.webview.directory;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.gallerex.android.R;
import com.gallerex.android.api.model.directories.Attendee;
import com.gallerex.android.api.model.directories.DisplayFields;
import com.gallerex.android.api.model.events.EventTheme;
import com.gallerex.android.ui.BaseActivity;
import com.gallerex.android.webview.EventsWebViewActivity;
import com.amulyakhare.textdrawable.TextDrawable;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import logging.AppLogger;
import app.common.PreferenceStore;
import state.ContentState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DirectoryDetails extends BaseActivity {

	@BindView(R.id.attendee_detail_profile) ImageView attendeeImage;
	@BindView(R.id.full_name) TextView fullName;
	@BindView(R.id.job_title) TextView jobTitle;

	@BindView(R.id.collapsing_toolbar) CollapsingToolbarLayout collapsingToolbarLayout;

	/**
	 * Rows come from DisplayFields.generateUserData; the adapter below keeps this same list.
	 */
	private List<FilterOption> detailItems;
	private DisplayFields displayFields;
	private Attendee attendee;

	private Gson gson = new Gson();
	private String currentAttendeeJson;
	private String displayFieldsJson;
	/**
	 * 0, also the default when the extra is absent, means back and up finish this screen; any
	 * other value restarts EventsWebViewActivity instead.
	 */
	private int currentDirectoryAttendee;

	private LinearLayoutManager layoutManager;
	private DirectoryDetailsAdapter detailsAdapter;
	@BindView(R.id.attendee_details_recycler_view) RecyclerView mRecyclerView;
	private void setAttendeeImage(TextDrawable drawable) {
		attendeeImage.setImageDrawable(drawable);
	}

	/**
	 * Copies each key of the JSON object "allFieldsMap" as a string into a new map. A missing key
	 * gives an empty map. A JSON error is only printed, and whatever entries were read before it
	 * are still returned.
	 */
	private Map<String, String> parseAllFieldsMap(String jsonString) {
		Map<String, String> allFieldsMap = new HashMap<>();
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonString);
			if (jsonObject.has("allFieldsMap")) {
				JSONObject map = jsonObject.getJSONObject("allFieldsMap");
				Iterator<String> keys = map.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					String value = map.getString(key);
					allFieldsMap.put(key, value);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return allFieldsMap;
	}

	/**
	 * Does nothing without an attendee, which leaves the RecyclerView with no adapter. Without
	 * display fields the list is empty but still attached.
	 */
	private void setupDetailsList() {
		if (attendee != null) {
			if (displayFields != null) {
				detailItems = displayFields.generateUserData(attendee);
			} else {
				detailItems = new ArrayList<>();
			}
			mRecyclerView.setHasFixedSize(true);
			layoutManager = new LinearLayoutManager(this);
			mRecyclerView.setLayoutManager(layoutManager);
			detailsAdapter = new DirectoryDetailsAdapter(detailItems);
			mRecyclerView.setAdapter(detailsAdapter);

			detailsAdapter.setClickListener(new DirectoryDetailsAdapter.DetailsListener() {
				@Override public void onItemClick(View view, int position) {
					FilterOption item = detailsAdapter.getItem(position);
					// "Email" opens a mail composer and "Phone" opens the dialer; other types do
					// nothing. A failed mail or dialer launch is swallowed.
					switch (item.getType()) {
						case "Email":
							Intent intent = new Intent(Intent.ACTION_SENDTO);
							AppLogger.debug(item.getValue());
							// The value is appended raw after "mailto:"; AppLogger writes it to
							// the debug log first.
							intent.setData(Uri.parse("mailto:" + item.getValue()));
							try {
								startActivity(intent);
							} catch (ActivityNotFoundException ex) {
								// ignored
							}
							break;
						case "Phone":
							// Uri.fromParts encodes the number, so characters such as spaces or
							// "#" do not break the tel URI.
							Intent intent2 = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", item.getValue(), null));
							try {
								startActivity(intent2);
							} catch (Exception ex) {
								// ignored
							}
							break;
					}
				}

				// Opens the tapped link inside EventsWebViewActivity along with the stored
				// current-event JSON. CLEAR_TOP with NEW_TASK removes activities above an existing
				// web view instance.
				@Override public void onLinkClick(URLSpan span) {
					String link = span.getURL();
					Intent intent = new Intent(DirectoryDetails.this, EventsWebViewActivity.class);
					intent.putExtra("new_intent_params", link);
					intent.putExtra("current_event", PreferenceStore.getCurrentEventJson(DirectoryDetails.this));
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);

				}
			});
		}
	}

	/**
	 * Initials are drawn only when the avatar URL is null or empty; a missing name part gives no
	 * letter.
	 */
	private void populateHeader() {
		if (this.attendee == null) {
			return;
		}

		// The avatar URL is cast to String, so a non-String value would throw here.
		final String imageUrl = (String) this.attendee.getUserAvatarUrl();
		if (imageUrl != null && !TextUtils.isEmpty(imageUrl)) {
			// The default graphic shows while Picasso loads and stays if the load fails.
			Picasso.with(attendeeImage.getContext()).load(imageUrl).placeholder(R.drawable.default_user_graphic).into(attendeeImage);
		} else {

			EventTheme theme = EventTheme.INSTANCE;
			String firstName = this.attendee.getFirstName();
			String lastName = this.attendee.getLastName();
			String initials = (TextUtils.isEmpty(firstName) ? "" : String.valueOf(firstName.toUpperCase().toCharArray()[0])) + (TextUtils.isEmpty(lastName) ? "" : String.valueOf(lastName.toUpperCase().toCharArray()[0])); //e.g. JD ( John Doe )

			TextDrawable drawable = TextDrawable.builder().beginConfig().textColor(theme.getPrimaryTextColor()).endConfig().buildRound(initials, theme.getPrimaryColor());

			if (this.attendeeImage != null) {
				this.attendeeImage.post(() -> setAttendeeImage(drawable));
			}
		}

		// Falls back to the "current_fullname" extra when the decoded attendee carries no full
		// name; the same text also becomes the collapsed toolbar title.
		String fullNameStr = this.attendee.getFullName();
		if (fullNameStr == null) {
			fullNameStr = getIntent().getStringExtra("current_fullname");
		}
		if (fullNameStr != null && !TextUtils.isEmpty(fullNameStr)) {
			this.fullName.setText(fullNameStr);
			collapsingToolbarLayout.setTitle(fullNameStr);
		}

		String jobTitleStr = "";

		// With display fields, the subtitle joins the values of the two configured top fields. For
		// example, "Engineer" and "Acme" give "Engineer, Acme". If only one is usable it stands
		// alone, and a value that is empty or reads "null" counts as missing.
		if (displayFields != null) {
			String topOne = "";
			String topTwo = "";

			if (displayFields.getTopFieldOne() != null) {
				if (displayFields.getValueForKey(displayFields.getTopFieldOne(), this.attendee) != null) {
					topOne = displayFields.getValueForKey(displayFields.getTopFieldOne(), this.attendee).toString();
					// This visibility is provisional; the check after both branches sets it again
					// from the final text.
					if (!TextUtils.isEmpty(topOne)) {
						this.jobTitle.setVisibility(View.VISIBLE);
					} else this.jobTitle.setVisibility(View.GONE);
				}
			}

			if (displayFields.getTopFieldTwo() != null) {
				if (displayFields.getValueForKey(displayFields.getTopFieldTwo(), this.attendee) != null) {
					topTwo = displayFields.getValueForKey(displayFields.getTopFieldTwo(), this.attendee).toString();
				}
			}
			if (!topOne.equals("null") && !TextUtils.isEmpty(topOne) && !topTwo.equals("null") && !TextUtils.isEmpty(topTwo)) {
				jobTitleStr = topOne + ", " + topTwo;
			} else if (!topOne.equals("null") && !TextUtils.isEmpty(topOne)) {
				jobTitleStr = topOne;
			} else if (!topTwo.equals("null") && !TextUtils.isEmpty(topTwo)) {
				jobTitleStr = topTwo;
			}

		} else {
			// Without display fields, the job title and organization are joined by a line break.
			// For example, "Engineer" and "Acme" give "Engineer\nAcme"; with only one present that
			// one is shown, and with neither the text is empty.
			String jobTitle = (String) this.attendee.getJobTitle();
			String organization = (String) this.attendee.getOrganization();

			boolean hasJobTitle = false;

			if (jobTitle != null && !TextUtils.isEmpty(jobTitle)) {
				hasJobTitle = true;
			} else {
				jobTitle = "";
			}

			boolean hasOrganization = false;
			if (organization != null && !TextUtils.isEmpty(organization)) {
				jobTitleStr = organization;
				hasOrganization = true;
			}

			if (hasJobTitle && hasOrganization) jobTitleStr = jobTitle + "\n" + jobTitleStr;
			else jobTitleStr = jobTitle + jobTitleStr;
		}

		if (jobTitleStr != null && !TextUtils.isEmpty(jobTitleStr)) {
			this.jobTitle.setText(jobTitleStr);
			this.jobTitle.setVisibility(View.VISIBLE);
		} else this.jobTitle.setVisibility(View.GONE);

		// A last guard that hides the line when the shown text reads "null" or "null, null".
		if (this.jobTitle.getText().equals("null") || (this.jobTitle.getText().equals("null, null"))) {
			this.jobTitle.setVisibility(View.GONE);
		}

	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		switch (item.getItemId()) {
			case android.R.id.home:
				// With the flag 0, the up button finishes and consumes the event. Otherwise it
				// relaunches the web view with CLEAR_TOP and SINGLE_TOP and then falls through to
				// super without finishing here.
				if (currentDirectoryAttendee == 0) {
					finish();
					return true;
				} else {

					intent = new Intent(this, EventsWebViewActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}
		}

		return super.onOptionsItemSelected(item);
	}

	@Override public void onBackPressed() {
		// Same rule as the up button: only flag 0 performs the default back, which finishes this
		// screen.
		if (currentDirectoryAttendee == 0) {
			super.onBackPressed();
		} else {

			Intent intent = new Intent(this, EventsWebViewActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
	}

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_directory_details);

		// Assumes the theme supplies an action bar; a null one would throw here.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Extras are read on every creation, so a recreated screen (rotation, process restore)
		// builds the same header, list and back navigation.
		if (getIntent() != null) {
			this.currentAttendeeJson = getIntent().getStringExtra("current_attendee");
			this.displayFieldsJson = getIntent().getStringExtra("display_fields");
			this.currentDirectoryAttendee = getIntent().getIntExtra("current_directory_attendee", 0);
		}

		if (this.displayFieldsJson != null && !TextUtils.isEmpty(this.displayFieldsJson)) {
			this.displayFields = gson.fromJson(this.displayFieldsJson, DisplayFields.class);
		}

		if (this.currentAttendeeJson != null && !TextUtils.isEmpty(this.currentAttendeeJson)) {
			this.attendee = gson.fromJson(this.currentAttendeeJson, Attendee.class);
			// Gson fills the attendee first; the hand-parsed map is set afterwards so it replaces
			// whatever Gson put in allFieldsMap.
			this.attendee.setAllFieldsMap(parseAllFieldsMap(this.currentAttendeeJson));
			// The header is filled only when attendee JSON was supplied; otherwise its views keep
			// their layout defaults.
			populateHeader();
		}

		// A transparent expanded title leaves the fullName view as the only visible name until the
		// toolbar collapses.
		collapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));
		collapsingToolbarLayout.setCollapsedTitleTextColor(getResources().getColor(R.color.app_white));

		// Runs after the attendee and display fields are decoded, because it reads both.
		setupDetailsList();
	}

	/**
	 * Content-state updates from BaseActivity are ignored on this screen.
	 */
	@Override protected void handleState(ContentState state)
	{

	}
}
