/*
 * Backs the attendee directory list and keeps two lists. attendees is the full set that filtering
 * searches, and displayedAttendees is what the RecyclerView shows. Both start as the same list
 * object, so sorting one sorts the other, until a non-empty filter query swaps in a new list. The
 * constructor and updateAttendees fill in each attendee's display names and sort by the current
 * mode. setSortMode re-sorts both lists, the Filter replaces the displayed list, and
 * onBindViewHolder renders each row as "First Last" or "Last, First" depending on sortMode. The
 * caller's list and Attendee objects are changed in place.
 */
package com.gallerex.android.webview.directory;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallerex.android.R;
import com.gallerex.android.api.model.directories.Attendee;
import com.gallerex.android.api.model.events.EventTheme;
import com.amulyakhare.textdrawable.TextDrawable;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("NotifyDataSetChanged") public class DirectoryAdapter extends RecyclerView.Adapter<DirectoryAdapter.ViewHolder> implements Filterable
{

	/**
	 * Source list for filtering and for an empty query; filterAttendees always scans this list,
	 * never the displayed one.
	 */
	private List<Attendee> attendees;
	/**
	 * Every position-based method reads this list, so positions passed to listeners refer to the
	 * filtered order.
	 */
	private List<Attendee> displayedAttendees;
	/**
	 * Package-private so the inner ViewHolder's onClick can reach it.
	 */
	ItemClickListener itemClickListener;
	private ResultCountListener resultCountListener;
	// 0: by first name, 1: by last name
	private int sortMode = 1;

	/**
	 * Derives the names only when both first and last name are non-null. For example, " John " and
	 * "Doe" become "John Doe" and "Doe, John". The list is sorted by first name and then re-sorted
	 * by setSortMode, so with the default mode 1 it ends up ordered by last name.
	 */
	public DirectoryAdapter(List<Attendee> attendees) {
		this.attendees = attendees;
		this.displayedAttendees = attendees;
		for (Attendee attendee: attendees) {
			if (attendee.getFirstName() != null && attendee.getLastName() != null) {
				attendee.setFullName(attendee.getFirstName().trim() + " " + attendee.getLastName().trim());
				attendee.setLastFirstName(attendee.getLastName().trim() + ", " + attendee.getFirstName().trim());
				attendee.setSubtitle(attendee.getSubtitle());

			}
		}
		sortByFirstName(this.attendees);
		sortByFirstName(this.displayedAttendees);
		setSortMode(this.sortMode);
	}

	private static void setAvatarDrawable(ImageView view, TextDrawable drawable) {
		view.setImageDrawable(drawable);
	}

	/**
	 * Builds a round "JD"-style drawable from the first letters of both names when neither is
	 * empty, and otherwise shows the placeholder image. The drawable is applied through view.post,
	 * so it is set on a later main-thread pass, while the placeholder is set at once.
	 */
	private void loadInitialsAvatar(Attendee attendee, ImageView view) {
		EventTheme theme = EventTheme.INSTANCE;

		if (!TextUtils.isEmpty(attendee.getFirstName()) && !TextUtils.isEmpty(attendee.getLastName())) {
			String initials = attendee.getFirstName().toUpperCase().toCharArray()[0] + String.valueOf(attendee.getLastName().toUpperCase().toCharArray()[0]);
			//e.g. JD ( John Doe )

			TextDrawable drawable = TextDrawable.builder().beginConfig().textColor(theme.getPrimaryTextColor()).endConfig().buildRound(initials, theme.getPrimaryColor());

			view.post(() -> setAvatarDrawable(view, drawable));
		} else {
			view.setImageResource(R.drawable.avatar_placeholder);
		}
	}

	/**
	 * These sorts and filterAttendees all synchronize on the adapter, because Filter runs
	 * performFiltering on a worker thread while sorts run on the caller's thread over the same
	 * list.
	 */
	private synchronized void sortByFirstName(List<Attendee> attendees) {

		Collections.sort(attendees, Attendee.FIRST_NAME_SORT);
	}
	private synchronized void sortByLastName(List<Attendee> attendees) {
		Collections.sort(attendees, Attendee.LAST_NAME_SORT);
	}

	/**
	 * Case-insensitive substring match on the first or last name separately, never on the full
	 * name. For example, the query "an" matches both "Anna Smith" and "John Bryant", but "n b"
	 * matches neither. A null name part is skipped, and query must not be null.
	 */
	protected synchronized List<Attendee> filterAttendees(String query) {
		List<Attendee> result = new ArrayList<>();
		for (Attendee attendee: this.attendees) {
			if ((attendee.getFirstName() != null && attendee.getFirstName().toLowerCase().contains(query.toLowerCase())) || (attendee.getLastName() != null && attendee.getLastName().toLowerCase().contains(query.toLowerCase()))) {
				result.add(attendee);
			}
		}
		return result;
	}

	/**
	 * Reads the displayed list, so a click position maps to the attendee under the finger even
	 * while filtered.
	 */
	public Attendee getAttendee(int position) {
		return displayedAttendees.get(position);
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position)
	{
		Attendee attendee = displayedAttendees.get(position);

		final String fullName = attendee.getFullName();
		final String subtitle = attendee.getSubtitle();

		// Visibility follows whether the subtitle is non-empty; the text itself is set in the
		// sort-mode switch below.
		if (holder.attendeeSubtitle != null) {
			if (subtitle != null && !subtitle.isEmpty()) {
				holder.attendeeSubtitle.setVisibility(View.VISIBLE);
			} else {
				holder.attendeeSubtitle.setVisibility(View.GONE);
			}
		}

		if (holder.attendeeImage != null) {
			// A null URL goes straight to initials; a failed Picasso load also falls back to
			// initials through onError.
			final String imageUrl = (String) attendee.getUserAvatarUrl();
			if (imageUrl != null) {
				Picasso.with(holder.attendeeImage.getContext()).load(imageUrl).into(holder.attendeeImage, new Callback() {
					@Override
					public void onSuccess() {
					}

					@Override
					public void onError() {
						loadInitialsAvatar(attendee, holder.attendeeImage);
					}
				});
			} else  {
				loadInitialsAvatar(attendee, holder.attendeeImage);
			}
		}

		// Mode 0 and any mode other than 1 show "First Last"; mode 1 shows "Last, First". Text is
		// set only when the chosen name is non-empty, otherwise the row's text views are left as
		// they were.
		switch (sortMode) {
			case 0:
				if (!TextUtils.isEmpty(fullName)) {
					holder.fullName.setText(fullName);
					holder.attendeeSubtitle.setText(subtitle);
				}
				break;
			case 1: {
				String lastFullName = attendee.getLastFirstName();
				if (lastFullName != null && !TextUtils.isEmpty(lastFullName)) {
					holder.fullName.setText(lastFullName);
					holder.attendeeSubtitle.setText(subtitle);
				}
				break;
			}
			case 2:
			default:
				if (fullName != null && !TextUtils.isEmpty(fullName)) {
					holder.fullName.setText(fullName);
					holder.attendeeSubtitle.setText(subtitle);
				}
				break;
		}

		// The selected state hides the avatar, initial and subtitle and shows the badge and check
		// mark. The unselected branch restores only the avatar, badge and check, so the subtitle
		// keeps the visibility set earlier in this method.
		if (attendee.isSelected()) {
			holder.attendeeImage.setVisibility(View.INVISIBLE);
			holder.attendeeBadge.setVisibility(View.VISIBLE);
			holder.attendeeInitial.setVisibility(View.INVISIBLE);
			holder.attendeeCheck.setVisibility(View.VISIBLE);
			holder.attendeeSubtitle.setVisibility(View.INVISIBLE);
		} else {
			holder.attendeeImage.setVisibility(View.VISIBLE);
			holder.attendeeBadge.setVisibility(View.INVISIBLE);
			holder.attendeeCheck.setVisibility(View.INVISIBLE);
		}
	}

	// inflates the cell layout from xml when needed
	@NonNull @Override public DirectoryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
	{
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.directory_item, parent, false);

		return new ViewHolder(view);
	}

	// stores and recycles views as they are scrolled off screen
	@SuppressLint("NonConstantResourceId")
	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
	{
		@BindView(R.id.attendee_profile) ImageView attendeeImage;
		@BindView(R.id.full_name) TextView fullName;
		@BindView(R.id.attendee_badge) View attendeeBadge;
		@BindView(R.id.attendee_initial) TextView attendeeInitial;
		@BindView(R.id.attendee_check) ImageView attendeeCheck;
		@BindView(R.id.subtitle) TextView attendeeSubtitle;

		/**
		 * Theme colors are applied once per holder, not on each bind. A null color leaves the
		 * layout default, and the card background is set only when the row root is a CardView.
		 */
		public ViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
			itemView.setOnClickListener(this);

			EventTheme theme = EventTheme.INSTANCE;
			Integer cardBackgroundColor = theme.getContentBackgroundColor();
			Integer cardTextColor = theme.getContentBackgroundTextColor();

			if (cardBackgroundColor != null && itemView instanceof CardView) {
				((CardView) itemView).setCardBackgroundColor(cardBackgroundColor);
			}

			if (cardTextColor != null) {
				// Assumes the row layout contains both text views, unlike onBindViewHolder, which
				// null-checks the subtitle.
				fullName.setTextColor(cardTextColor);
				attendeeSubtitle.setTextColor(cardTextColor);
			}
		}

		@Override public void onClick(View view)
		{
			// getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the layout is
			// changing; the listener receives it unchanged.
			if (itemClickListener != null) itemClickListener.onItemClick(view, getAdapterPosition());
		}
	}


	public void setResultCountListener(ResultCountListener resultCountListener) {
		this.resultCountListener = resultCountListener;
	}
	/**
	 * Notified from publishResults with the size of the newly displayed list after each filter
	 * run.
	 */
	public interface ResultCountListener {
		void onResultCountChanged(int resultCount);
	}

	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
	public interface ItemClickListener
	{
		void onItemClick(View view, int position);
	}

	/**
	 * The number is a directory, not a row, so every row is rebound.
	 */
	public void refreshItem(int directoryId) {
		notifyDataSetChanged();
	}

	/**
	 * Replaces both references with the new list, which drops any active filter, and derives names
	 * as the constructor does. The list is sorted by last name and then re-sorted for the current
	 * mode; with mode 0 it ends ordered by first name.
	 */
	public void updateAttendees(List<Attendee> attendees) {
		for (Attendee attendee: attendees) {
			if (attendee.getFirstName() != null && attendee.getLastName() != null) {
				attendee.setFullName(attendee.getFirstName().trim() + " " + attendee.getLastName().trim());
				attendee.setLastFirstName(attendee.getLastName().trim() + ", " + attendee.getFirstName().trim());
				attendee.setSubtitle(attendee.getSubtitle());
			}
		}
		this.attendees = attendees;
		this.displayedAttendees = attendees;
		sortByLastName(attendees);
		sortByLastName(this.displayedAttendees);
		setSortMode(this.sortMode);
		notifyDataSetChanged();
	}

	/**
	 * Only modes 0 and 1 re-sort and refresh. Any other value, such as 2, just stores the mode,
	 * keeps the current order and triggers no rebind, though onBindViewHolder then renders it as
	 * "First Last". When both fields point to one list, that list is sorted twice.
	 */
	public void setSortMode(int mode) {
		this.sortMode = mode;
		switch (sortMode) {
			case 0:
				sortByFirstName(this.attendees);
				sortByFirstName(this.displayedAttendees);
				notifyDataSetChanged();
				break;
			case 1:
				sortByLastName(this.attendees);
				sortByLastName(this.displayedAttendees);
				notifyDataSetChanged();
				break;
			default:
				break;
		}
	}

	@Override public int getItemCount()
	{
		return displayedAttendees.size();
	}

	/**
	 * Each call builds a new Filter. performFiltering runs off the main thread, and publishResults
	 * runs on it.
	 */
	@Override public Filter getFilter()
	{
		return new Filter()
		{
			@Override protected FilterResults performFiltering(CharSequence charSequence)
			{
				List<Attendee> newAttendees;
				// An empty query restores the very same list object as attendees, so later sorts
				// again apply to both at once.
				if (charSequence.length() == 0) {
					newAttendees = attendees;
				} else {
					newAttendees = filterAttendees(charSequence.toString().toLowerCase());
				}

				FilterResults results = new FilterResults();
				results.values = newAttendees;
				return results;
			}

			@Override protected void publishResults(CharSequence charSequence, FilterResults filterResults)
			{
				// The only place the displayed list diverges from attendees; the cast matches what
				// performFiltering stored.
				displayedAttendees = (List<Attendee>) filterResults.values;
				if (resultCountListener != null) resultCountListener.onResultCountChanged(displayedAttendees.size());
				notifyDataSetChanged();
			}
		};
	}

	/**
	 * Ids are positions, so they change whenever the list is filtered or re-sorted.
	 */
	@Override public long getItemId(int position)
	{
		return position;
	}

}
