/*
 * Shows events in a RecyclerView and filters them by title. setEvents stores a full list and
 * derives the visible list from the last filter text. The Filter from getFilter recomputes the
 * visible list, then publishes it, stores the filter text and notifies the count listener.
 * Binding, item count, getItem and click positions all refer to the visible list, not the full
 * one.
 */
package com.gallerex.android.events;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.common.CornerTransform;

import com.gallerex.android.R;
import com.gallerex.android.events.EventsDataSource.Event2;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NotifyDataSetChanged")
public class EventsAdapter extends RecyclerView.Adapter<EventsAdapter.ViewHolder> implements Filterable {

    /**
     * Receives the clicked row view and its adapter position.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    @SuppressLint("NonConstantResourceId")
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.event_item_image) ImageView itemImage;
        @BindView(R.id.event_title) TextView title;
        @BindView(R.id.event_date) TextView date;
        @BindView(R.id.event_location) TextView location;

        /**
         * Binds the row's views and makes the whole row the click target.
         */
        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the layout is
            // changing, so listeners that pass it to getItem need to check it first.
            if (itemClickListener != null) itemClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    /**
     * Told the size of the visible list each time filter results are published; setEvents does not
     * call it.
     */
    public interface ItemCountListener {
        void onCountChanged(int count);
    }

    /**
     * Full, unfiltered list; only setEvents replaces it.
     */
    private List<Event2> allEvents = new ArrayList<>();

    private List<Event2> visibleEvents = new ArrayList<>();
    /**
     * Last published filter text; it starts empty, so the first setEvents shows every event.
     */
    private CharSequence filterText = "";
    private final CornerTransform cornerTransform = new CornerTransform(30, 0);
    private ItemCountListener itemCountListener;
    ItemClickListener itemClickListener;

    /**
     * Case-insensitive substring match on the title, so the filter con keeps Annual Conference. An
     * empty filter matches every event, because every string contains the empty string, and a new
     * list is returned each time.
     */
    private List<Event2> filterEvents(CharSequence charSequence) {
        String filter = charSequence.toString().toLowerCase();
        final List<Event2> events = new ArrayList<>();
        if (this.allEvents != null && !this.allEvents.isEmpty()) {
            for (final Event2 event : this.allEvents) {
                if (event.getTitle().toLowerCase().contains(filter))
                    events.add(event);
            }
        }

        return events;
    }

    /**
     * Position indexes the visible list, so it matches the row the user clicked while a filter is
     * active.
     */
    public Event2 getItem(int position) { return visibleEvents.get(position); }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Event2 eventModel = visibleEvents.get(position);

        // The image comes from getLogo() and the location text below comes from getLocation(). An
        // empty or null value falls back to the default icon.
        if(eventModel.getLogo() != null && !TextUtils.isEmpty(eventModel.getLogo())) {
            // The error drawable replaces the logo if loading the URL fails.
            Picasso.with(holder.itemImage.getContext())
                    .load(eventModel.getLogo())
                    .transform(cornerTransform)
                    .error(R.drawable.ic_default_event)
                    .into(holder.itemImage);
        }
        else
        {
            Picasso.with(holder.itemImage.getContext())
                    .load(R.drawable.ic_default_event)
                    .transform(cornerTransform)
                    .into(holder.itemImage);
        }

        String eventTitle = eventModel.getTitle();

        holder.title.setText(eventTitle);

        String start = eventModel.getStart();

        String end = eventModel.getEnd();

        // A null start or end prints as the word null, because of string concatenation.
        holder.date.setText(start + " - " + end);

        String location = eventModel.getLocation();

        holder.location.setText(location);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_events_list_item, parent, false);
        return new EventsAdapter.ViewHolder(view);
    }

    public void setItemCountListener(ItemCountListener itemCountListener) {
        this.itemCountListener = itemCountListener;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setEvents(List<Event2> events) {
        // Both lists are copies, so later changes to the caller's list do not affect the adapter.
        // The last filter text is applied again, so new rows keep the search the user typed.
        this.allEvents = new ArrayList<>(events);
        this.visibleEvents = filterEvents(filterText);
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return visibleEvents.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                List<Event2> events;
                // An empty query returns the full list object itself rather than a copy, so
                // visibleEvents shares that object with allEvents until setEvents replaces it.
                if (charSequence.length() == 0) {
                    events = allEvents;
                } else {
                    events = filterEvents(charSequence);
                }
                final FilterResults filterResults = new FilterResults();
                filterResults.values = events;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // publishResults runs on the main thread, so the visible list, the count listener
                // and the change notification are all updated there.
                filterText = charSequence;
                visibleEvents = (List<Event2>)filterResults.values;
                if (itemCountListener != null) {
                    itemCountListener.onCountChanged(visibleEvents.size());
                }
                notifyDataSetChanged();
            }
        };
    }
}
