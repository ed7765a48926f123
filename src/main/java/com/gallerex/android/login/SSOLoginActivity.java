/*
 * The single sign-on button hands control to SingleSignOn. Its callback either shows the error
 * message in a dialog, or stores the returned token as both token and bearer token, marks the user
 * logged in and replaces this screen with EventsActivity. The email button opens LoginActivity on
 * top of this screen.
 */
package com.gallerex.android.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.FrameLayout;

import app.common.DialogHelper;
import app.common.PreferenceStore;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallerex.android.R;
import com.gallerex.android.events.EventsActivity;
import com.gallerex.android.ui.BaseActivity;

import sso.SingleSignOn;

import state.ContentState;

/**
 * Login choice shown in offline mode: single sign-on, or email and password on LoginActivity.
 */
@SuppressLint("NonConstantResourceId")
public class SSOLoginActivity extends BaseActivity {

    /**
     * Bound fields are package-private rather than private, because annotation-based view binding
     * assigns them from generated code.
     */
    @BindView(R.id.sso_login_btn)
    Button ssoLoginButton;
    @BindView(R.id.email_login_btn)
    Button emailLoginButton;
    @BindView(R.id.terms_privacy_cont)
    FrameLayout termsPrivacyContainer;
    @BindView(R.id.button_terms)
    Button termsOfServiceButton;
    @BindView(R.id.button_privacy)
    Button privacyPolicyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sso_login);

        // The terms and privacy buttons get listeners in code rather than through @OnClick; each
        // opens a fixed web page through openUrl.
        termsOfServiceButton.setOnClickListener(v -> openUrl("https://www.gallerex.co/terms-of-service"));
        privacyPolicyButton.setOnClickListener(v -> openUrl("https://www.gallerex.co/privacy-policy"));
    }

    @OnClick(R.id.sso_login_btn)
    void setSsoLoginButtonClick() {
        SingleSignOn.signIn(this, new SingleSignOn.Callback() {
            @Override
            public void onSignedIn(String token) {
                // Only the two token keys and the logged-in flag are written here; the user name,
                // email and id keys are left as they were.
                PreferenceStore.setToken(SSOLoginActivity.this, token);
                PreferenceStore.setBearerToken(SSOLoginActivity.this, token);
                PreferenceStore.setLoggedIn(SSOLoginActivity.this, true);
                // finish drops the login choice, so back from the events screen does not come back
                // to it.
                startActivity(new Intent(SSOLoginActivity.this, EventsActivity.class));
                finish();
            }

            @Override
            public void onError(String message) {
                // The message from SingleSignOn is shown exactly as given.
                DialogHelper.showInfoDialog(SSOLoginActivity.this, getString(R.string.error_dialog_title), message);
            }
        });
    }

    @OnClick(R.id.email_login_btn)
    void emailLoginButtonClick() {
        // This screen is not finished here, so back from LoginActivity returns to this choice.
        startActivity(new Intent(this, LoginActivity.class));
    }

    @Override
    protected void handleState(ContentState state) {
        onStateChanged(state);
    }
}
