/*
 * Two paths leave this screen. A stored logged-in flag that passes hasAuthToken restores the API
 * token and opens EventsActivity without ever showing a layout. Otherwise a button tap checks the
 * network, reads the fields and observes the LiveData returned by LoginViewModel. Both paths end
 * in openEvents, which finishes this activity so back does not return to login.
 */
package com.gallerex.android.login;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProvider;

import api.RetrofitClient;

import app.common.DialogHelper;
import app.common.NetworkType;
import app.common.PreferenceStore;

import com.gallerex.android.R;
import com.gallerex.android.api.model.login.LoginData;
import com.gallerex.android.events.EventsActivity;
import com.gallerex.android.ui.BaseActivity;

import state.ContentState;

/**
 * The app's first screen. A stored session goes straight on to the events; otherwise email and
 * password are sent through LoginViewModel, and a successful login stores the session the other
 * screens read.
 */
public class LoginActivity extends BaseActivity {

    private EditText emailField;
    private EditText passwordField;
    private Button loginButton;
    private LoginViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returning before setContentView leaves the view fields unset on this path; nothing after
        // the return uses them.
        if (PreferenceStore.isLoggedIn(this) && hasAuthToken()) {
            // The events load as they open, before any screen has started and read the network.
            updateNetworkState(NetworkType.current(this));
            // The stored bearer token is put on the shared client before EventsActivity starts.
            RetrofitClient.INSTANCE.setAuthToken(PreferenceStore.getBearerToken(this));
            openEvents();
            return;
        }

        setContentView(R.layout.activity_login);
        emailField = findViewById(R.id.login_email);
        passwordField = findViewById(R.id.login_password);
        loginButton = findViewById(R.id.login_btn);

        viewModel = new ViewModelProvider(this).get(LoginViewModel.class);
        // The button stays disabled while a request is in flight, so a second tap cannot send
        // another login; a null loading value enables it.
        viewModel.getLoading().observe(this, loading -> loginButton.setEnabled(!Boolean.TRUE.equals(loading)));
        loginButton.setOnClickListener(v -> login());
    }

    private void login() {
        if (!isNetworkReady()) {
            showNetworkError();
            return;
        }
        // Only the email is trimmed; the password is sent exactly as typed, spaces included.
        String email = emailField.getText().toString().trim();
        String password = passwordField.getText().toString();
        // Each tap attaches an observer to the LiveData that login returns, tied to this
        // activity's lifecycle.
        viewModel.login(email, password).observe(this, response -> {
            // A failed request gives null; a refused login gives a status other than "success".
            if (response != null && "success".equals(response.getStatus()) && response.getData() != null) {
                saveSession(response.getData());
                openEvents();
            } else {
                DialogHelper.showInfoDialog(this, getString(R.string.error_dialog_title), getString(R.string.login_failed));
            }
        });
    }

    private void saveSession(LoginData data) {
        // The same token is stored under both keys. NotificationActivity reads getToken, while
        // onCreate restores a session from getBearerToken.
        String token = data.getToken();
        PreferenceStore.setToken(this, token);
        PreferenceStore.setBearerToken(this, token);
        PreferenceStore.setLoggedIn(this, true);
        // The login answer carries no name, so the email is shown as the user name.
        PreferenceStore.setUserName(this, data.getAttendee().getEmail());
        PreferenceStore.setUserEmail(this, data.getAttendee().getEmail());
        // The attendee id is stored as text, so 42 becomes "42".
        PreferenceStore.setUserId(this, String.valueOf(data.getAttendee().getId()));
        // Setting the client token here means requests from the next screen already carry it.
        RetrofitClient.INSTANCE.setAuthToken(token);
    }

    private void openEvents() {
        startActivity(new Intent(this, EventsActivity.class));
        // finish removes login from the back stack, so back from the events screen leaves the app
        // instead of returning here.
        finish();
    }

    @Override
    protected void handleState(ContentState state) {
        onStateChanged(state);
    }
}
