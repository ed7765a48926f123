/*
 * Shows the events list in a RecyclerView and opens the downloads screen for a tapped event. The
 * loader host delivers the EVENTS data source through deliverCursor, and that source's events list
 * feeds the adapter; getUri supplies the provider uri the data source queries. Typing in the
 * search field filters the adapter on each change. Tapping the no-results label opens a dialog
 * that passes an event code to the host EventsActivity. View fields are bound in onCreateView and
 * released in onDestroyView, so view-dependent calls belong between those two.
 */
package com.gallerex.android.events;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gallerex.android.R;
import com.gallerex.android.download.DownloadsActivity;
import com.gallerex.android.provider.PaperlessContract;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.common.AnalyticsLogger;
import app.common.FileUtils;
import app.common.ImageLoader;
import app.common.PreferenceStore;

import app.loader.CursorLoaderHost;
import app.loader.LoaderSpec;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NonConstantResourceId")
public class EventsFragment extends Fragment implements CursorLoaderHost<EventsDataSource> {
	@BindView(R.id.user)
	TextView userText;
	@BindView(R.id.events_recycler_view)
	RecyclerView mRecyclerView;
	@BindView(R.id.searchInput)
	TextInputLayout searchText;
	LinearLayoutManager layoutManager;
	@BindView(R.id.label_no_results)
	TextView noResultsLabel;
	private EventsAdapter adapter;
	private Unbinder unbinder;
	/**
	 * Collects listeners handed to setListener; duplicates are kept.
	 */
	private final List<Listener> listeners = new ArrayList();

	@SuppressLint("RestrictedApi")
	private void showEventCodeDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		final EditText input = new EditText(getActivity());
		// Number keyboard that allows a decimal point; the text is passed on as typed and may be
		// empty.
		input.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		input.setHint(getActivity().getResources().getString(R.string.events_code_dialog_hint));
		// Pads the field by 50 pixels on each side; this Builder overload is a restricted API,
		// which the lint suppression above covers.
		builder.setView(input, 50, 50, 50, 50);
		builder.setMessage(getResources().getString(R.string.events_code_dialog_title));
		builder.setCancelable(true);
		builder.setPositiveButton(getResources().getString(R.string.dialog_positive_submit), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog can outlive the fragment's attachment, so the activity is used only
				// while the fragment is still added.
				if (isAdded()) {
					((EventsActivity) getActivity()).onEventCodeEntered(input.getText().toString());
				}
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.dialog_negative_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void openEvent(View itemView, int position) {
		// Negative positions are ignored, so a tap that no longer maps to an adapter item does
		// nothing.
		if (position >= 0) {
			EventsDataSource.Event2 event = adapter.getItem(position);
			// Closing search applies only when the host is an EventsActivity; other hosts skip it.
			if (getActivity() != null && getActivity() instanceof EventsActivity) {
				((EventsActivity) getActivity()).closeSearchIfOpen();
			}
			ImageView eventLogo = itemView.findViewById(R.id.event_item_image);
			TextView eventTitle = itemView.findViewById(R.id.event_title);
			// Each view is paired with its own transition name to build the shared-element scene
			// transition for the next activity.
			Pair<View, String> logoPair = Pair.create(eventLogo, eventLogo.getTransitionName());
			Pair<View, String> titlePair = Pair.create(eventTitle, eventTitle.getTransitionName());
			ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), logoPair, titlePair);
			// The selection is logged before the downloads screen starts.
			logEventSelection(event);
			launchDownloads(event, options);
		}
	}

	private static boolean handleSearchAction(TextInputEditText editText, TextView textView, int actionId, KeyEvent keyEvent) {
		// Only the keyboard's search action is consumed, and it just hides the keyboard because
		// filtering already ran while typing; other actions return false so they get default
		// handling.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			ImageLoader.hideKeyboard(editText);
			return true;
		}

		return false;
	}

	private void launchDownloads(EventsDataSource.Event2 event, ActivityOptionsCompat options) {
		// Earlier content is cleared first: the PaperlessOfficial folder in external storage and
		// then the app's whole internal files directory.
		FileUtils.deleteRecursive(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "PaperlessOfficial");
		FileUtils.deleteRecursive(getActivity().getFilesDir().getAbsolutePath());
		Intent intent = new Intent(getActivity(), DownloadsActivity.class);
		// Gson serializes the event's fields to JSON under current_event for the next activity.
		intent.putExtra("current_event", (new com.google.gson.Gson()).toJson(event));
		intent.putExtra("download_type", 1);
		if (options != null) {
			startActivity(intent, options.toBundle());
		} else {
			startActivity(intent);
		}
	}

	private void logEventSelection(EventsDataSource.Event2 event) {
		AnalyticsLogger.logNamedItemEvent("select_content",
				"event_selection",
				event.getEventId(),
				event.getTitle());
	}

	private static void onItemCountChanged(int count) {
	}

	@SuppressLint("SetTextI18n")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//Create view and inject butter knife views
		View view = inflater.inflate(R.layout.fragment_events, container, false);
		// The Unbinder kept here is released in onDestroyView.
		unbinder = ButterKnife.bind(this, view);

		//Get and show the current user
		String user = PreferenceStore.getUserEmail(getActivity());
		// userText is bound as optional and can be null, so the text is set only when that view
		// exists and the stored email is non-empty.
		if (user != null && !TextUtils.isEmpty(user) && userText != null) {
			userText.setText(user);
		}

		//Create recycler view
		mRecyclerView.setHasFixedSize(true);
		layoutManager = new LinearLayoutManager(getActivity());
		mRecyclerView.setLayoutManager(layoutManager);
		// Each new view gets a new adapter, even though the fragment instance itself is retained.
		adapter = new EventsAdapter();
		mRecyclerView.setAdapter(adapter);

		//Event code dialog listener
		noResultsLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showEventCodeDialog();
			}
		});

		//When the user clicks a card
		adapter.setItemClickListener((itemView, position) -> EventsFragment.this.openEvent(itemView, position));
		adapter.setItemCountListener(EventsFragment::onItemCountChanged);
		//Events search input listener
		TextInputEditText editText = (TextInputEditText) searchText.getEditText();
		if (editText != null) {
			editText.setOnEditorActionListener((textView, actionId, event) -> handleSearchAction(editText, textView, actionId, event));
			editText.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					//We aren't using this method
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Filters on every keystroke using the full current text.
					adapter.getFilter().filter(s);
				}

				@Override
				public void afterTextChanged(Editable s) {
					//We aren't using this method
				}
			});
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unbinding sets the bound view fields back to null.
		if (unbinder != null)
			unbinder.unbind();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void deliverCursor(EventsDataSource cursorData, LoaderSpec loaderSpec) {
		if (EventsDataSource.EventsQuery.EVENTS == loaderSpec) {
			List<EventsDataSource.Event2> events = cursorData.getEvents();
			// Null means isDataValid has not yet run for EVENTS; an empty list, by contrast, still
			// reaches the adapter and clears it.
			if (events == null)
				return;
			showEvents(events);
		}
	}

	private void showEvents(List<EventsDataSource.Event2> events) {
		if (adapter != null && events != null)
			adapter.setEvents(events);
	}

	@Override
	public Context getContext() {
		// Returns the host activity, which is null while the fragment is detached.
		return getActivity();
	}

	@Override
	public void removeLoader(LoaderSpec loaderSpec) {
	}

	@Override
	public void setListener(Listener listener) {
		listeners.add(listener);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public void setEvents(List<EventsDataSource.Event2> events) {
		if (adapter != null && events != null)
			adapter.setEvents(events);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance across configuration changes, although its view is still destroyed
		// and recreated.
		setRetainInstance(true);
	}

	@Override
	public Uri getUri(LoaderSpec specs) {
		// Only EVENTS maps to a provider uri; other specs get Uri.EMPTY.
		if (specs == EventsDataSource.EventsQuery.EVENTS) {
			return PaperlessContract.EventColumns.contentUri;
		}

		return Uri.EMPTY;
	}
}
