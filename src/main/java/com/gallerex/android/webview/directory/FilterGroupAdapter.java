/*
 * Shows each FilterGroup as a heading with its own vertical RecyclerView of switches driven by
 * FilterValuesAdapter. Every bind gives the nested list a fresh layout manager and adapter over
 * the group's FilterValue objects. Switch state lives in those objects, so it survives rebinding.
 * The row colours come from the event theme once, when the view holder is created.
 */
package com.gallerex.android.webview.directory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gallerex.android.R;
import com.gallerex.android.api.model.events.EventTheme;

import java.util.List;

public class FilterGroupAdapter extends RecyclerView.Adapter<FilterGroupAdapter.FilterGroupViewHolder> {
    private List<FilterGroup> groups;

    FilterGroupAdapter(List<FilterGroup> groups) {
        this.groups = groups;
    }

    /**
     * One pool is shared by all nested lists, so value rows scrolled out of one group can be
     * reused by another group instead of being inflated again.
     */
    private RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();

    @Override
    public void onBindViewHolder(FilterGroupViewHolder holder, int position) {
        FilterGroup group = groups.get(position);
        holder.nameText.setText(group.getName());

        LinearLayoutManager layoutManager = new LinearLayoutManager(holder.valuesRecyclerView.getContext(), LinearLayoutManager.VERTICAL, false);
        // Prefetching as many items as the group holds lets a nested list lay out all of its
        // values when it is prefetched.
        layoutManager.setInitialPrefetchItemCount(group.getValues().size());
        // A new adapter on each bind means nested adapters keep no state across binds; checked
        // state is read back from each FilterValue.
        FilterValuesAdapter adapter = new FilterValuesAdapter(group.getValues());
        holder.valuesRecyclerView.setLayoutManager(layoutManager);
        holder.valuesRecyclerView.setAdapter(adapter);
        holder.valuesRecyclerView.setRecycledViewPool(recycledViewPool);
    }

    @Override
    public FilterGroupViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.recyclerview_filter, viewGroup, false);
        return new FilterGroupViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    static class FilterGroupViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        RecyclerView valuesRecyclerView;

        FilterGroupViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.filterName);
            valuesRecyclerView = itemView.findViewById(R.id.filtervalues_recyclerview);

            // set event themes
            EventTheme theme = EventTheme.INSTANCE;
            // theme colors
            Integer contentBackgroundColor = theme.getContentBackgroundColor();
            Integer contentBackgroundTextColor = theme.getContentBackgroundTextColor();

            // When a theme colour is null, the layout's own colour stays.
            if (contentBackgroundColor != null) {
                itemView.setBackgroundColor(contentBackgroundColor);
                valuesRecyclerView.setBackgroundColor(contentBackgroundColor);
            }
            if (contentBackgroundTextColor != null) {
                nameText.setTextColor(contentBackgroundTextColor);
            }
        }
    }
}
