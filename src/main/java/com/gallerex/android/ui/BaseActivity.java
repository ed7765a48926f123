/*
 * Base for the app's activities. onCreate sets the orientation from the screen size, registers a
 * receiver that keeps a static network-ready flag current, and registers with the ClientHolder
 * client. onResume and onPause attach and detach a NetworkMonitor listener, which forwards each
 * ContentState to the abstract handleState, and the error tracker. ErrorListener callbacks show
 * dialogs on the UI thread. validateSession asks the server whether the token is still valid; on
 * expiry, the user's OK runs logout, which wipes stored data and opens a login screen.
 * setContentView binds the optional toolbar and installs it as the action bar.
 */
package com.gallerex.android.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import api.ApiClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallerex.android.R;
import com.gallerex.android.api.model.AuthValid;
import com.gallerex.android.login.LoginActivity;
import com.gallerex.android.login.SSOLoginActivity;
import com.gallerex.android.provider.EventWriter;

import app.common.AppFlags;
import app.common.ClientHolder;
import app.common.DialogHelper;
import app.common.NetworkType;
import app.common.PreferenceStore;

import app.error.ErrorListener;
import app.error.LifecycleTracker;

import app.loader.CursorLoaderFactory;
import app.loader.CursorLoaderFragment;
import app.loader.CursorLoaderHost;
import app.loader.Identifiable;
import app.loader.LoaderSpec;

import model.Attendee2;

import state.ContentState;

import app.state.LoadingIndicator;
import app.state.NetworkMonitor;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("NonConstantResourceId")
public abstract class BaseActivity extends AppCompatActivity implements ErrorListener {
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private ConnectivityReceiver connectivityReceiver;
    private Object statusChangeListener;
    /**
     * Attached in onResume and detached in onPause, so it is attached only while the activity is
     * in the foreground.
     */
    protected LifecycleTracker errorHandler;
    private NetworkMonitor networkMonitor;
    private LoadingIndicator loadingIndicator;
    /**
     * Static, so it is shared by every activity instance; whichever instance last ran
     * updateNetworkState sets the value.
     */
    private static boolean networkReady;

    /**
     * Filled by BaseActivity_ViewBinding when setContentView runs ButterKnife.bind. It stays null
     * when the layout has no default_toolbar view.
     */
    @BindView(R.id.default_toolbar)
    Toolbar mActionBarToolbar;
    private StatusListener statusListener;

    public BaseActivity() {
        ContentState initialState = ContentState.UNKNOWN;
    }

    public static boolean isNetworkReady() {
        return networkReady;
    }

    /**
     * smallestScreenWidthDp does not change with rotation: 600 counts as a tablet and 599 as a
     * phone.
     */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Posts to the UI thread so the network callbacks can call it. Pressing OK runs logout, which
     * subclasses may override.
     */
    private void showSessionExpired() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                DialogHelper.showAlertDialog(BaseActivity.this, "", "Your session has expired. Please log in again.", getResources().getString(R.string.dialog_positive_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        BaseActivity.this.logout();
                    }
                });
            }
        });
    }

    /**
     * The fragment at id must implement CursorLoaderHost or the cast throws; if there is no
     * fragment there, the provider is set to null.
     */
    private void bindPresenter(CursorLoaderFragment presenter, FragmentManager manager, @IdRes int id,
                               CursorLoaderFactory factory, LoaderSpec[] specs, Identifiable[] itemSpecs) {
        CursorLoaderHost host = (CursorLoaderHost) manager.findFragmentById(id);
        presenter.setLoaderFactory(factory);
        presenter.setCursorProvider(host);
        presenter.setSpecs(specs);
        presenter.setItemSpecs(itemSpecs);
    }

    /**
     * Called by StatusListener with every state NetworkMonitor reports while the activity is
     * resumed.
     */
    protected abstract void handleState(ContentState state);

    protected void onStateChanged(ContentState state) {
    }

    /**
     * The offline mode flag selects SSOLoginActivity. The clear-task flags empty the back stack so
     * Back cannot return to a logged-out screen.
     */
    private void navigateToLogin() {
        Intent intent;
        if (AppFlags.offlineModeEnabled) {
            intent = new Intent(this, SSOLoginActivity.class);
        } else {
            intent = new Intent(this, LoginActivity.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Reads the event id, registration token and attendee JSON synchronously. The details string
     * is empty when no attendee is stored. Without an event id nothing is sent. The response and
     * any failure are ignored.
     */
    private void reportSession() {
        String currentEventId = PreferenceStore.getCurrentEventId(this);
        String registrationToken = PreferenceStore.getGcmRegistrationToken(this);
        String currentAttendeeJson = PreferenceStore.getCurrentEventAttendee(this);
        Attendee2 currentAttendee = null;

        if(currentAttendeeJson != null && !TextUtils.isEmpty(currentAttendeeJson)) {
            currentAttendee = new com.google.gson.Gson().fromJson(currentAttendeeJson,Attendee2.class);
        }

        String deviceDetails = "";

        if (currentAttendee != null) {
            deviceDetails = currentAttendee.getDetails().toString();
        }

        if(currentEventId == null) {
            return;
        }

        ApiClient.authenticated(PreferenceStore.getBearerToken(this)).registerDevice(currentEventId, deviceDetails, registrationToken).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * The "Presenter" tag lets the same headless fragment be found again after recreation. Both
     * branches rebind, so a new factory and new specs replace the old ones. commit is
     * asynchronous, so a new fragment is configured before it is attached.
     */
    public CursorLoaderFragment initPresenter(@IdRes int id,
                                              CursorLoaderFactory factory, LoaderSpec[] specs, Identifiable[] itemSpecs) {
        CursorLoaderFragment presenter;
        FragmentTransaction transaction;
        FragmentManager manager = getSupportFragmentManager();

        presenter = (CursorLoaderFragment) getSupportFragmentManager().findFragmentByTag("Presenter");
        if (presenter == null) {
            presenter = new CursorLoaderFragment();
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(presenter, "Presenter");
            transaction.commit();
            bindPresenter(presenter, manager, id, factory, specs, itemSpecs);
        } else {
            bindPresenter(presenter, manager, id, factory, specs, itemSpecs);
        }
        return presenter;
    }

    protected String encodeBase64(String s) {
        // One line, URL-safe and without a line break, so it can go into a URL as it is. For
        // example, "abc" gives "YWJj".
        return Base64.encodeToString(s.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
    }

    /**
     * Does nothing when the network is not ready or nobody is logged in. A non-2xx code, an empty
     * body or a status other than "success" shows the expiry dialog. A network failure only prints
     * the stack trace.
     */
    protected void validateSession() {
        if (!isNetworkReady()) {
            return;
        }
        if (PreferenceStore.isLoggedIn(this)) {
            ApiClient.authenticated(PreferenceStore.getBearerToken(this)).checkAuth().enqueue(new Callback<AuthValid>() {

                @Override
                public void onResponse(Call<AuthValid> call, Response<AuthValid> response) {

                    int statusCode = response.code();
                    if (statusCode < 200 || statusCode >= 300 || !response.isSuccessful()) {
                        response.body();
                        showSessionExpired();
                    } else {
                        AuthValid authValidResponse = response.body();
                        if (authValidResponse != null) {
                            if (!authValidResponse.getStatus().equals("success")) {
                                showSessionExpired();
                            }
                        } else {
                            showSessionExpired();
                        }
                    }
                }

                @Override
                public void onFailure(Call<AuthValid> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        }
    }

    /**
     * reportSession must come first: it reads the current event id and attendee, and the event id
     * is set to null on the next lines.
     */
    protected void clearSession() {
        reportSession();
        PreferenceStore.setSessionActive(this, false);
        PreferenceStore.setCurrentEventJson(this, null);
        PreferenceStore.setCurrentEventId(this, null);
        PreferenceStore.setFilterTags(this, null);
    }

    protected Toolbar setupToolbar() {
        if (mActionBarToolbar != null) {
            setSupportActionBar(mActionBarToolbar);
        }
        return mActionBarToolbar;
    }

    /**
     * The session-expired and unexpected-error dialogs call this hook rather than forceLogout, so
     * subclasses can change it.
     */
    protected void logout() {
        forceLogout();
    }

    /**
     * Stored token, preferences, event data and the API client are all cleared before navigating,
     * so the login screen starts without a session.
     */
    protected void forceLogout() {
        PreferenceStore.setBearerToken(this, null);
        PreferenceStore.clear(this);
        EventWriter.deleteAll(this);
        ApiClient.clear();
        navigateToLogin();
    }

    @Override
    public void onClientError(Response response) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                DialogHelper.showInfoDialog(BaseActivity.this,
                        getString(R.string.error_dialog_title), getString(R.string.internal_client_error));
            }
        });
    }

    protected void openUrl(String s) {
        Uri uri = Uri.parse(s);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * The Bundle goes in Browser.EXTRA_HEADERS, which browsers that support it send as extra HTTP
     * request headers.
     */
    protected void openUrlWithHeaders(String s, Bundle headers) {
        Uri uri = Uri.parse(s);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.putExtra(Browser.EXTRA_HEADERS, headers);
        startActivity(intent);
    }

    /**
     * Unhandled responses produce no visible effect: the posted runnable is empty.
     */
    @Override
    public void onUnhandledResponse(Response response) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

    }

    /**
     * Tablets are locked to landscape and phones to portrait, using isTablet's 600dp threshold;
     * onCreate calls this first.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    protected void applyOrientation() {
        if (isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    protected void showNetworkError() {
        Toast.makeText(this, getString(R.string.login_network_error), Toast.LENGTH_SHORT).show();
    }

    /**
     * loadingIndicator is created in onCreate, so before that this and hideLoading do nothing.
     */
    protected void showLoading() {
        if (loadingIndicator != null) {
            loadingIndicator.show();
        }
    }

    protected void hideLoading() {
        if (loadingIndicator != null) {
            loadingIndicator.hide();
        }
    }

    /**
     * Wi-Fi or mobile sets the flag; any other type, including no connection, clears it.
     */
    protected void updateNetworkState(int networkType) {
        if (networkType == NetworkType.WIFI) {
            networkReady = true;
        } else if (networkType == NetworkType.MOBILE) {
            networkReady = true;
        } else {
            networkReady = false;
        }
    }

    /**
     * A token that is null or empty counts as absent.
     */
    protected boolean hasAuthToken() {
        String token = PreferenceStore.getBearerToken(this);
        return token != null && !TextUtils.isEmpty(token);
    }

    @Override
    public void onNetworkError(IOException e) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                DialogHelper.showInfoDialog(BaseActivity.this,
                        getString(R.string.error_dialog_network_title), getString(R.string.network_error));
            }
        });
    }

    @Override
    public void onLoginFailed(Response response) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                    DialogHelper.showInfoDialog(BaseActivity.this,
                            getString(R.string.error_dialog_title), getString(R.string.login_failed));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyOrientation();
        networkMonitor = NetworkMonitor.getInstance();
        loadingIndicator = LoadingIndicator.create();
        statusListener = new BaseActivity.StatusListener();
        errorHandler = new LifecycleTracker<>();

        connectivityReceiver = new ConnectivityReceiver();
        IntentFilter connectivityFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // From here on, every connectivity broadcast re-reads the network type; onStart covers the
        // state at start.
        registerReceiver(connectivityReceiver, connectivityFilter);

        // This is the same client that DownloadService posts its IntPair results to; onDestroy
        // unregisters it.
        ClientHolder.getClient().register(this);

        ActionBar actionBar = getSupportActionBar();
        if ( actionBar != null ) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }
        ClientHolder.getClient().unregister(this);
    }

    /**
     * Removing the listener stops handleState from running while the activity is paused; onResume
     * adds it back.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (networkMonitor != null) {
            networkMonitor.removeListener(statusListener);
        }
        if (statusChangeListener != null) {
            ContentResolver.removeStatusChangeListener(statusChangeListener);
            statusChangeListener = null;
        }
        errorHandler.detach(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (networkMonitor != null) {
            networkMonitor.addListener(statusListener);
        }
        errorHandler.attach(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        /* Query current state at start to ensure network state is present. */
        updateNetworkState(NetworkType.current(BaseActivity.this));
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Binding must follow super.setContentView because the views are looked up in the inflated
     * layout. setupToolbar then installs the toolbar if one was found.
     */
    @Override
    public void setContentView(int layoutResouceId) {
        super.setContentView(layoutResouceId);
        ButterKnife.bind(this);
        setupToolbar();
    }

    /**
     * The dialog's OK button also runs logout, so an unexpected error ends the session.
     */
    @Override
    public void onUnexpectedError(Throwable throwable) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        DialogHelper.showAlertDialog(BaseActivity.this, getResources().getString(R.string.error_dialog_title), getResources().getString(R.string.internal_client_error), getResources().getString(R.string.dialog_positive_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                BaseActivity.this.logout();
                            }
                        });
                    }
                });
    }

    /**
     * Ignores the intent's extras and asks NetworkType for the current type on each broadcast.
     */
    public class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int networkType = NetworkType.current(context);
            updateNetworkState(networkType);
        }
    }

    private class StatusListener implements NetworkMonitor.Listener {
        @Override
        public void onStatus(ContentState state) {
            BaseActivity.this.handleState(state);
        }
    }

}
