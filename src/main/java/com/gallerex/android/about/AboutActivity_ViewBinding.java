/*
 * Connects AboutActivity's four button fields to their views by id and later clears them. The
 * one-argument constructor searches the activity window's decor view, and the two-argument one
 * fills each field through Utils.findRequiredViewAsType, which names the field in its failure
 * message. unbind nulls the fields once and then lets the parent binding clear its own state.
 */
package com.gallerex.android.about;

import android.view.View;
import android.widget.Button;

import butterknife.internal.Utils;

import com.gallerex.android.R;
import com.gallerex.android.ui.BaseActivity_ViewBinding;

public class AboutActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Holds the bound activity until unbind runs; null afterwards marks the bindings as cleared.
     */
    private AboutActivity target;

    public AboutActivity_ViewBinding(AboutActivity aboutActivity) {
        // The window's decor view is the root of the whole activity layout, so every id lookup
        // below can reach its button.
        this(aboutActivity, aboutActivity.getWindow().getDecorView());
    }

    @Override
    public void unbind() {
        AboutActivity aboutActivity = this.target;
        // A second unbind finds target already null and throws instead of clearing twice.
        if (aboutActivity != null) {
            this.target = null;
            aboutActivity.termsOfServiceButton = null;
            aboutActivity.privacyPolicyButton = null;
            aboutActivity.appTitleVersion = null;
            aboutActivity.openSourceLicenses = null;
            super.unbind();
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }

    public AboutActivity_ViewBinding(AboutActivity aboutActivity, View view) {
        // The parent binding runs first, so the base-class views are bound before these four
        // buttons.
        super(aboutActivity, view);
        this.target = aboutActivity;
        aboutActivity.termsOfServiceButton = Utils.findRequiredViewAsType(view, R.id.button_terms, "field 'termsOfServiceButton'", Button.class);
        aboutActivity.privacyPolicyButton = Utils.findRequiredViewAsType(view, R.id.button_privacy, "field 'privacyPolicyButton'", Button.class);
        aboutActivity.appTitleVersion = Utils.findRequiredViewAsType(view, R.id.button_app_title, "field 'appTitleVersion'", Button.class);
        aboutActivity.openSourceLicenses = Utils.findRequiredViewAsType(view, R.id.button_open_source, "field 'openSourceLicenses'", Button.class);
    }
}
