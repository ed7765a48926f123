/*
 * Lists Tag buttons and tracks which ones are selected. The selected set is a map keyed by tag
 * key, and both the button state and getSelectedCount read from it. setTags replaces the list with
 * a copy but keeps the current selections. restoreSelectedTags brings back saved selections only
 * for tags that are in the current list. A click flips the button and updates the map only when
 * the adapter is selectable, then reports the position to the listener.
 */
package com.gallerex.android.webview.directory;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallerex.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterTagAdapter extends RecyclerView.Adapter<FilterTagAdapter.ViewHolder> {
    FilterTagClickListener listener;
    private List<Tag> tags = new ArrayList<>();
    private boolean selectable = false;
    /**
     * Keyed by Tag.getKey, so one entry per key; putting a second tag with the same key replaces
     * the first.
     */
    private Map<String, Tag> selectedTags = new HashMap<>();

    /**
     * savedSelectedTags must not be null. The stored entry is the matching current tag under its
     * own key's spelling, which binding and deselect look up.
     */
    public void restoreSelectedTags(List<Tag> savedSelectedTags) {
        // Only restore saved tags that are also present in the current list
        for (Tag savedTag : savedSelectedTags) {
            for (Tag currentTag : tags) {
                // Example: a saved key "VIP" matches a current key "vip", and the current tag is
                // stored under "vip". An existing entry under that key is not replaced.
                if (currentTag.getKey().equalsIgnoreCase(savedTag.getKey())
                        && !selectedTags.containsKey(currentTag.getKey())) {
                    selectedTags.put(currentTag.getKey(), currentTag);
                }
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Does not refresh the list; the row's selected state changes only on the next bind, or
     * through the click handler's own toggle.
     */
    public void selectTag(Tag tag) {
        if (selectedTags != null) {
            selectedTags.put(tag.getKey(), tag);
        }
    }

    public void clearSelectedTags() {
        if (selectedTags != null) {
            selectedTags.clear();
        }
    }

    public Tag getTag(int pos) {
        return tags.get(pos);
    }

    public Map<String, Tag> getSelectedTags() {
        return selectedTags;
    }

    public void deselectTag(Tag tag) {
        if (selectedTags != null) {
            selectedTags.remove(tag.getKey());
        }
    }

    public int getSelectedCount() {
        return selectedTags == null ? 0 : selectedTags.size();
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.filter_tag_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int pos) {
        Tag tag = tags.get(pos);
        String label = tag.getLabel();
        // A null or empty label clears the text this recycled button showed before.
        if (label != null && !TextUtils.isEmpty(label)) {
            viewHolder.tagButton.setText(label);
        } else {
            viewHolder.tagButton.setText("");
        }

        // Selection is decided by key lookup, so a tag counts as selected even when a different
        // Tag object with the same key was stored.
        viewHolder.tagButton.setSelected(selectedTags.containsKey(tag.getKey()));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    public void setOnItemClickListener(FilterTagClickListener listener) {
        this.listener = listener;
    }

    public void setTags(List<Tag> tags) {
        // Stores a copy, so later changes to the caller's list do not reach the adapter.
        // selectedTags is left as it is and may hold keys that are no longer listed.
        this.tags = new ArrayList<>(tags);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.filter_tag_item)
        Button tagButton;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The row and the button share one handler, so a click on either flips the clicked
            // view's own selected state.
            itemView.setOnClickListener(this);
            tagButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Tag item = getTag(getAdapterPosition());

            if (selectable) {
                // The state before the flip decides the action: a view that was selected is
                // deselected in the map, and one that was not is added.
                if (v.isSelected()) {
                    deselectTag(item);
                } else {
                    selectTag(item);
                }
            }

            // The view flips even when not selectable, so the visual state can differ from the map
            // until the row is bound again.
            v.setSelected(!v.isSelected()); //reverse state

            if (listener != null) {
                // The listener sees the view after its state has flipped.
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public interface FilterTagClickListener {
        void onItemClick(View view, int position);
    }
}
