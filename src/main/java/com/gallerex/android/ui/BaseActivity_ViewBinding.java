/*
 * Finds the optional default toolbar under the given view and stores it in the activity; unbind
 * clears the field and throws if called twice.
 */
package com.gallerex.android.ui;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallerex.android.R;

public class BaseActivity_ViewBinding implements Unbinder {
    private BaseActivity target;

    public BaseActivity_ViewBinding(BaseActivity target) {
        // With no source view given, binding searches the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public BaseActivity_ViewBinding(BaseActivity target, View source) {
        this.target = target;

        // An optional lookup: a layout without this id leaves the field null instead of throwing.
        target.mActionBarToolbar = Utils.findOptionalViewAsType(source, R.id.default_toolbar, "field 'mActionBarToolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        BaseActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the field so that a second unbind hits the check above.
        this.target = null;

        target.mActionBarToolbar = null;
    }
}
