/*
 * Shows the values of one filter group as switches and records which ones are on. Each toggle
 * writes into its FilterValue and keeps the static selectedFilters list in step. Turning a switch
 * on adds a SelectedFilter unless one with the same type and value exists; turning it off removes
 * every entry with that type and value. Because the list is static, every instance, and so every
 * filter group, feeds the same list. It lasts until clearSelectedFilters is called.
 */
package com.gallerex.android.webview.directory;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallerex.android.R;
import com.gallerex.android.api.model.events.EventTheme;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FilterValuesAdapter extends RecyclerView.Adapter<FilterValuesAdapter.FilterValuesViewHolder> {

    /**
     * Static, so it outlives any one adapter and is shared by every instance. Callers must clear
     * it before a new filter session.
     */
    public static ArrayList<SelectedFilter> selectedFilters = new ArrayList<>();
    /**
     * Per instance, one value per type: switching on a second value of the same type overwrites
     * the first here, while selectedFilters keeps both.
     */
    public HashMap<String,String> selectedValues = new HashMap<>();
    private List<FilterValue> items;

    /**
     * The list is not copied, so checked flags set here are visible to the caller's FilterValue
     * objects.
     */
    FilterValuesAdapter(List<FilterValue> items) {
        this.items = items;
    }

    public static void clearSelectedFilters(){
        selectedFilters.clear();
    }

    public static ArrayList<SelectedFilter> getSelectedFilters(){
        return selectedFilters;
    }

    @Override
    public void onBindViewHolder(final FilterValuesViewHolder holder, int position) {
        final FilterValue item = items.get(position);
        holder.valueText.setText(item.getValue());
        // on load, set switch as correct toggle position
        // when recycling views, remove listener first to set initial position to not trigger any events
        holder.toggleSwitch.setOnCheckedChangeListener(null);
        holder.toggleSwitch.setChecked(item.isChecked());
        holder.toggleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                int currentItemIndex = holder.getAdapterPosition();
                // Write the new state first, so a rebind of this row shows the switch where the
                // user left it.
                items.get(holder.getAdapterPosition()).setChecked(isChecked);
                // if filter switch toggled
                if (items.get(holder.getAdapterPosition()).isChecked()) {
                    // and filter selectedFilters does not contain the filter value of this type
                    boolean stored = false;
                    for (SelectedFilter selected : selectedFilters) {
                        // Example: selectedFilters holds (name "Country", value "France").
                        // Switching on type "Country", value "France" finds that entry, so nothing
                        // is added; type "Region" with value "France" would still be added.
                        stored |= items.get(currentItemIndex).getValue().equals(selected.getValue()) && items.get(currentItemIndex).getType().equals(selected.getName());
                    }
                    if (!stored) {
                        // add to key-value pair
                        selectedValues.put(items.get(currentItemIndex).getType(),items.get(currentItemIndex).getValue());
                        // then add to list of selected selectedFilters
                        selectedFilters.add(new SelectedFilter(items.get(currentItemIndex).getTitle(),items.get(currentItemIndex).getType(),items.get(currentItemIndex).getValue(),items.get(currentItemIndex).isChecked()));
                    }
                } else if (!items.get(holder.getAdapterPosition()).isChecked()) {
                    // remove item from list if switch turned off
                    for (int x=selectedFilters.size()-1;x>=0;x--) {
                        // Entries match on type and value, so other groups keep the same value.
                        if (items.get(currentItemIndex).getValue().equals(selectedFilters.get(x).getValue()) && items.get(currentItemIndex).getType().equals(selectedFilters.get(x).getName())) {
                            // Going from the end keeps the indices not yet visited valid after a
                            // removal, so two matching entries are both removed.
                            selectedFilters.remove(x);
                        }
                    }
                }
            }
        });
    }

    @Override
    public FilterValuesViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.recyclerview_filtervalues, viewGroup, false);
        return new FilterValuesViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class FilterValuesViewHolder extends RecyclerView.ViewHolder {
        TextView valueText;
        SwitchMaterial toggleSwitch;

        FilterValuesViewHolder(View itemView) {
            super(itemView);
            valueText = itemView.findViewById(R.id.filterValues);
            toggleSwitch = itemView.findViewById(R.id.switch1);

            // set event themes
            EventTheme theme = EventTheme.INSTANCE;
            // theme colors
            Integer contentBackgroundColor = theme.getContentBackgroundColor();
            Integer contentBackgroundTextColor = theme.getContentBackgroundTextColor();
            Integer primaryColor = theme.getPrimaryColor();
            Integer primaryTextColor = theme.getPrimaryTextColor();

            // All four theme colours must be present; if any is null, the row and switch keep
            // their layout defaults.
            if (contentBackgroundTextColor != null && contentBackgroundColor != null && primaryColor != null && primaryTextColor != null) {
                itemView.setBackgroundColor(contentBackgroundColor);

                valueText.setTextColor(contentBackgroundTextColor);

                // The first matching state wins. A disabled switch and a checked switch both get
                // the primary colour; an enabled, unchecked one falls through to the empty state
                // and gets the content text colour.
                ColorStateList thumbColorStateList = new ColorStateList(
                        new int[][]{
                                new int[]{-android.R.attr.state_enabled}, //1
                                new int[]{android.R.attr.state_checked}, //2
                                new int[]{} //3
                        },
                        new int[]{
                                primaryColor, //1
                                primaryColor, //2
                                contentBackgroundTextColor //3
                        }
                );

                toggleSwitch.setThumbTintList(thumbColorStateList);

                // Same state order as the thumb: disabled or checked tracks use the primary text
                // colour, and an enabled, unchecked track is light gray.
                ColorStateList trackColorStateList = new ColorStateList(
                        new int[][]{
                                new int[]{-android.R.attr.state_enabled}, //1
                                new int[]{android.R.attr.state_checked}, //2
                                new int[]{} //3
                        },
                        new int[]{
                                primaryTextColor, //1
                                primaryTextColor, //2
                                Color.LTGRAY //3
                        }
                );
                toggleSwitch.setTrackTintList(trackColorStateList);
            }
        }
    }
}
