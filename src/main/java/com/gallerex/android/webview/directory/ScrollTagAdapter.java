/*
 * Shows tags as coloured cards whose label, text colour and background come from each Tag, and
 * reports row clicks by position to a listener. The adapter holds its own copy of the tag list;
 * setTags replaces it and clearTags empties it, and both refresh the whole list. There is no
 * selection state here, unlike FilterTagAdapter.
 */
package com.gallerex.android.webview.directory;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallerex.android.R;

import java.util.ArrayList;
import java.util.List;

public class ScrollTagAdapter extends RecyclerView.Adapter<ScrollTagAdapter.ViewHolder> {
    ScrollTagClickListener listener;
    private List<Tag> tags = new ArrayList<>();

    /**
     * Only empties the adapter's own copy; the list given to setTags is not touched.
     */
    public void clearTags() {
        if (tags != null) {
            tags.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.tag_button, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int pos) {
        Tag tag = tags.get(pos);
        String label = tag.getLabel();

        // A null or empty label leaves the text view as it is.
        if (label != null && !TextUtils.isEmpty(label)) {
            viewHolder.tagText.setText(label);
        }

        String textColor = tag.getTextColor();
        if (textColor != null && !TextUtils.isEmpty(textColor)) {
            try {
                // parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" or a colour name.
                // Anything else throws, the exception is logged, and the current colour stays.
                int intColor = Color.parseColor(textColor);
                viewHolder.tagText.setTextColor(intColor);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        String backgroundColor = tag.getBgColor();
        // The background follows the same rules: it is set only for a non-empty string that
        // parses.
        if (backgroundColor != null && !TextUtils.isEmpty(backgroundColor)) {
            try {
                int intColor = Color.parseColor(backgroundColor);
                viewHolder.tagCardView.setCardBackgroundColor(intColor);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    public void setOnItemClickListener(ScrollTagClickListener listener) {
        this.listener = listener;
    }

    public void setTags(List<Tag> tags) {
        // Stores a copy, so the caller's list is unaffected by clearTags and later edits to the
        // caller's list do not reach the adapter.
        this.tags = new ArrayList<>(tags);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.tag_card)
        CardView tagCardView;
        @BindView(R.id.tag_text)
        TextView tagText;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Only the row view gets the click handler; clicks on the card or text reach it only
            // if those views do not consume them.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The position can differ from the one at bind time if the list changed since.
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public interface ScrollTagClickListener {
        void onItemClick(View view, int position);
    }
}
