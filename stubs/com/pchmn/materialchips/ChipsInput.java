// Stand-in for MaterialChipsInput's ChipsInput view (com.pchmn:materialchips), which is not served:
// a row of chips (a tap removes one) above a text field whose text goes to the listeners.
package com.pchmn.materialchips;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pchmn.materialchips.model.ChipInterface;

import java.util.ArrayList;
import java.util.List;

public class ChipsInput extends LinearLayout {

    public interface ChipsListener {
        void onChipAdded(ChipInterface chip, int newSize);

        void onChipRemoved(ChipInterface chip, int newSize);

        void onTextChanged(CharSequence text);
    }

    public interface ChipValidator {
        boolean areEquals(ChipInterface chip1, ChipInterface chip2);
    }

    private static class Chip implements ChipInterface {
        private final Object id;
        private final TextView view;

        Chip(Object id, TextView view) {
            this.id = id;
            this.view = view;
        }

        @Override
        public Object getId() {
            return id;
        }
    }

    private final List<ChipsListener> listeners = new ArrayList<>();
    private final List<Chip> chips = new ArrayList<>();
    private final LinearLayout chipsRow;
    private ChipValidator chipValidator;

    /**
     * No attributes are read from attrs here, while the library reads its hint and chip styling
     * from them.
     */
    public ChipsInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        chipsRow = new LinearLayout(context);
        addView(chipsRow);
        EditText editText = new EditText(context);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                for (ChipsListener listener : new ArrayList<>(listeners)) {
                    listener.onTextChanged(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        addView(editText);
    }

    public void addChipsListener(ChipsListener listener) {
        listeners.add(listener);
    }

    public void setChipValidator(ChipValidator chipValidator) {
        this.chipValidator = chipValidator;
    }

    /**
     * The icon and info arguments are not used here, while the library's chips show the icon as an
     * avatar and the info in their detail view.
     */
    public void addChip(Object id, Drawable icon, String label, String info) {
        TextView view = new TextView(getContext());
        view.setText(label);
        view.setPadding(16, 8, 16, 8);
        final Chip chip = new Chip(id, view);
        for (Chip other : chips) {
            if (chipValidator != null ? chipValidator.areEquals(other, chip) : other.id.equals(id)) {
                return;
            }
        }
        view.setOnClickListener(v -> removeChip(chip));
        chips.add(chip);
        chipsRow.addView(view);
        for (ChipsListener listener : new ArrayList<>(listeners)) {
            listener.onChipAdded(chip, chips.size());
        }
    }

    public void removeChipById(Object id) {
        for (Chip chip : new ArrayList<>(chips)) {
            if (chip.id.equals(id)) {
                removeChip(chip);
            }
        }
    }

    private void removeChip(Chip chip) {
        chips.remove(chip);
        chipsRow.removeView(chip.view);
        for (ChipsListener listener : new ArrayList<>(listeners)) {
            listener.onChipRemoved(chip, chips.size());
        }
    }
}
