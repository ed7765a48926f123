/*
 * Finds the tag button in a FilterTagAdapter row and stores it in the view holder, and clears that
 * field again on unbind.
 */
package com.gallerex.android.webview.directory;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallerex.android.R;

public class FilterTagAdapter$ViewHolder_ViewBinding implements Unbinder {

    private FilterTagAdapter.ViewHolder target;

    public FilterTagAdapter$ViewHolder_ViewBinding(FilterTagAdapter.ViewHolder target, View source) {
        this.target = target;

        // The view is required: if the id is missing, or the view is not a Button, this throws
        // rather than leaving the field null.
        target.tagButton = Utils.findRequiredViewAsType(source, R.id.filter_tag_item, "field 'tagButton'", Button.class);
    }

    @Override
    public void unbind() {
        FilterTagAdapter.ViewHolder target = this.target;
        // Unbinding twice throws, because target has already been set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tagButton = null;
    }
}
