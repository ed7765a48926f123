/*
 * Shows an about screen with an up arrow in the action bar and buttons for terms, privacy and
 * open-source licenses. onCreate inflates the layout first, then sets the title button's text from
 * a string resource and a fixed version string, and only then attaches listeners.
 * setupClickListeners dereferences the button fields, so those fields must already be filled from
 * the inflated layout when onCreate reaches it. The terms and privacy buttons pass fixed web
 * addresses to the inherited openUrl, and the licenses button goes through LicensesLauncher.
 */
package com.gallerex.android.about;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import com.gallerex.android.R;
import com.gallerex.android.ui.BaseActivity;

import state.ContentState;

import java.util.Objects;

@SuppressLint("NonConstantResourceId")
public class AboutActivity extends BaseActivity {

    @BindView(R.id.button_terms)
    Button termsOfServiceButton;

    @BindView(R.id.button_privacy)
    Button privacyPolicyButton;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.button_app_title)
    Button appTitleVersion;

    @BindView(R.id.button_open_source)
    Button openSourceLicenses;

    /**
     * Attaches one listener each to three of the four bound buttons; the app title button gets
     * none, so tapping it does nothing here.
     */
    private void setupClickListeners() {
        termsOfServiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl("https://www.gallerex.co/terms-of-service");
            }
        });

        privacyPolicyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl("https://www.gallerex.co/privacy-policy");
            }
        });

        openSourceLicenses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AboutActivity.this is needed because a plain this here would refer to the
                // anonymous listener, not the activity.
                LicensesLauncher.open(AboutActivity.this);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        // Set up action bar
        androidx.appcompat.app.ActionBar ab = getSupportActionBar();
        // Fails fast with NullPointerException when getSupportActionBar() returns null, so this
        // screen needs a theme or a toolbar that provides an action bar.
        Objects.requireNonNull(ab).setDisplayHomeAsUpEnabled(true);

        // Show the app version
        this.appTitleVersion.setText(Html.fromHtml(getString(R.string.about_main, "2.5.1")));

        // Runs after setContentView so that the button fields it reads refer to views of the
        // inflated layout.
        setupClickListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the id the action bar gives the up arrow enabled in onCreate;
        // finishing closes this screen and returning true marks the tap as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Left empty: no ContentState changes anything on this screen.
     */
    @Override
    protected void handleState(ContentState state) {
    }
}
