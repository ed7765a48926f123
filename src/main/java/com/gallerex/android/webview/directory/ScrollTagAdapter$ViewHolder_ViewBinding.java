/*
 * Finds the tag card and tag text in a ScrollTagAdapter row and stores them in its view holder.
 * unbind clears both fields, and a second unbind throws.
 */
package com.gallerex.android.webview.directory;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallerex.android.R;

public class ScrollTagAdapter$ViewHolder_ViewBinding implements Unbinder {

    private ScrollTagAdapter.ViewHolder target;

    public ScrollTagAdapter$ViewHolder_ViewBinding(ScrollTagAdapter.ViewHolder target, View source) {
        this.target = target;

        // Both views are required: if an id is missing, or the view has the wrong type, this
        // throws instead of leaving a field null.
        target.tagCardView = Utils.findRequiredViewAsType(source, R.id.tag_card, "field 'tagCardView'", CardView.class);
        target.tagText = Utils.findRequiredViewAsType(source, R.id.tag_text, "field 'tagText'", TextView.class);
    }

    @Override
    public void unbind() {
        ScrollTagAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tagCardView = null;
        target.tagText = null;
    }
}
