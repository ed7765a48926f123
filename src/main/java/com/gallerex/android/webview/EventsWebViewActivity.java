/*
 * Hosts the current event's downloaded HTML site in a WebView and turns the links its pages raise,
 * through the WebViewCallbacks methods, into native screens: camera, PDF, directory, email, dial,
 * download and external-browser screens. onCreate restores the event from the launching intent or
 * saved state, builds the WebView, the drawer menu and the geofence list from JSON in
 * PreferenceStore, then loads the local index.html. onStart, onResume and onPause then bind custom
 * tabs, attach the NavigationWebViewClient listener, drive SyncManager and the Bluetooth
 * receivers, and reload the page. A geofence add or remove is recorded in geofenceAction so it can
 * be replayed after permission or location-settings prompts, and onComplete persists its outcome.
 * Otto events for downloads, notifications and camera captures arrive on the @Subscribe methods.
 */
package com.gallerex.android.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiClient;
import api.RetrofitClient;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallerex.android.EventRepository;
import com.gallerex.android.R;
import com.gallerex.android.api.model.GeoNotificationResponse;
import com.gallerex.android.api.model.directories.Directory;
import com.gallerex.android.api.model.events.EventTheme;
import com.gallerex.android.api.model.notifications.Notification;
import com.gallerex.android.api.model.notifications.NotificationsResponse;
import com.gallerex.android.download.DownloadsActivity;
import com.gallerex.android.events.EventsActivity;
import com.gallerex.android.events.EventsDataSource;
import com.gallerex.android.geofencing.GeofenceBroadcastReceiver;
import com.gallerex.android.schedule.ScheduleActivity;
import com.gallerex.android.service.DownloadService;
import com.gallerex.android.ui.BaseActivity;
import com.gallerex.android.webview.ble.AdvertiserService;
import com.gallerex.android.webview.directory.ConnectionsActivity;
import com.gallerex.android.webview.directory.DirectoryActivity;
import com.gallerex.android.webview.directory.DirectoryParser;
import com.gallerex.android.webview.notification.NotificationActivity;
import com.gallerex.android.webview.notification.NotificationPlaceholder;
import com.gallerex.android.webview.pdf.PDFActivity;
import com.gallerex.android.webview.profile.ProfileActivity;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import app.common.AnalyticsLogger;
import app.common.AppFlags;
import app.common.ArrayUtils;
import app.common.DialogHelper;
import app.common.FileUtils;
import app.common.PreferenceStore;

import customtabs.CustomTabsConnection;
import customtabs.CustomTabsHelper;
import customtabs.ServiceConnectionCallback;

import geofence.GeofenceErrorMessages;

import logging.AppLogger;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import menu.MenuGroup;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import state.ContentState;

import app.sync.IntPair;
import app.sync.SyncManager;

/**
 * Implements three interfaces. WebViewCallbacks receives the actions NavigationWebViewClient
 * decodes from page URLs. ServiceConnectionCallback lets the custom tabs connection hand its
 * client back through setServiceBinding and clearServiceBinding. OnCompleteListener<Void> receives
 * the result of both geofence add and remove tasks in onComplete.
 */
@SuppressLint("NonConstantResourceId")
public class EventsWebViewActivity extends BaseActivity implements WebViewCallbacks, ServiceConnectionCallback, OnCompleteListener<Void> {
	/**
	 * Created once in onCreate for the current event. onResume calls startSync and onPause calls
	 * pauseSync. Every exit path, plus refresh, calls stopDownloadService so no download keeps
	 * running for an event that is being left.
	 */
	SyncManager offlineManager;
	@BindView(R.id.default_toolbar)
	Toolbar defaultToolbar;
	@BindView(R.id.banner_image_view)
	ImageView bannerImageView;
	@BindView(R.id.webview)
	WebView myWebView;
	@BindView(R.id.drawer_layout)
	DrawerLayout drawerLayout;
	@BindView(R.id.nav_recyclerview)
	RecyclerView navigationRecyclerView;
	/**
	 * Registered in onResume and unregistered in onPause, both only when AppFlags.analyticsEnabled
	 * is set. Turning the adapter on restarts advertising through the same checks onResume uses,
	 * and turning it off stops the advertiser service.
	 */
	private final BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
				// A missing extra defaults to ERROR, which matches neither case, so transitional
				// states and malformed broadcasts are ignored.
				final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);

				switch (state) {
					case BluetoothAdapter.STATE_ON:
						checkBluetoothAdvertising();
						break;
					case BluetoothAdapter.STATE_OFF:
						stopAdvertiser();
						break;
				}
			}
		}
	};
	/**
	 * Assigned at the start of onCreate. setupNavigation and loadGeofences both parse with it, so
	 * neither may run before onCreate has set it.
	 */
	private Gson gson;
	private NavigationAdapter navigationAdapter;
	private NavigationWebViewClient webClient;
	private List<MenuGroup> navigationItems;
	/**
	 * Deserialized from the "current_event" extra on a fresh start, or from "state_current_event"
	 * after recreation. It is null when that JSON is absent, which is why the toolbar, menu and
	 * navigation code check it first.
	 */
	private EventsDataSource.Event2 currentEvent;
	/**
	 * The raw JSON behind currentEvent, kept so onSaveInstanceState can store exactly what was
	 * received without serializing again.
	 */
	private String currentEventData;
	/**
	 * Resolved lazily by bindSessionService. serviceConnection is kept for unbinding in onDestroy,
	 * and a non-null serviceBinding stops bindSessionService from binding a second time.
	 */
	private String customTabsPackageName;
	private CustomTabsServiceConnection serviceConnection;
	private CustomTabsClient serviceBinding;
	private BluetoothAdapter bluetoothAdapter;
	private BroadcastReceiver advertisingFailureReceiver;
	private ArrayList<Geofence> geofences;
	private PendingIntent geofencePendingIntent;
	private GeofencingClient geofencingClient;
	/**
	 * The geofence operation still to be completed. It is set before any permission check so
	 * handlePendingGeofenceAction can replay it after a grant or a settings resolution. It goes
	 * back to NONE when the task completes or when location permission is denied.
	 */
	private GeofenceAction geofenceAction = GeofenceAction.NONE;
	/**
	 * Makes checkLocationSettings run only on the first onResume of this activity instance.
	 * Without it, every return to the screen would trigger the settings prompt again.
	 */
	private boolean locationRequested = false;
	/**
	 * Set just before the file chooser starts, so that the next onResume skips its reload. A
	 * reload there would replace the page that is waiting on filePathCallback.
	 */
	private boolean fileChooserOpened = false;
	// for camera
	String currentPhotoPath;
	/**
	 * FileProvider URI of the file the camera writes to. onActivityResult hands it to the page
	 * when the camera returns without a parseable result.
	 */
	Uri photoUri;
	/**
	 * The WebView's pending file-chooser callback. It must be answered exactly once, with URIs or
	 * null; WebView asks for no further chooser until the previous one has been answered.
	 */
	public ValueCallback<Uri[]> filePathCallback;
	private void configureToolbar() {
		if (defaultToolbar != null) {
			setSupportActionBar(defaultToolbar);
			if (getSupportActionBar() != null) {
				getSupportActionBar().setDisplayShowTitleEnabled(false);
			}
			if (currentEvent != null) {
				final String bannerUrl = this.currentEvent.getLogoImageUrl();
				if (bannerUrl == null) return;
				final String localImageUrl1 = "file://" + this.getFilesDir().getAbsolutePath() + File.separator;
				final String adminAppUrl = FileUtils.replaceHosts(bannerUrl, localImageUrl1);
				if (bannerImageView != null) {
					Picasso.with(this)
							.load(adminAppUrl)
							.into(bannerImageView);
				}

			}

		}

	}
	private File createImageFile() throws IOException {
		// File.createTempFile adds a random part between the prefix and ".jpg", so two photos
		// taken in the same second still get distinct files in the app-specific Pictures
		// directory.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		File image = File.createTempFile(
				imageFileName,  /* prefix */
				".jpg",         /* suffix */
				storageDir      /* directory */
		);
		// onActivityResult treats a non-null currentPhotoPath as the sign that a camera capture
		// may have produced the photo at photoUri.
		currentPhotoPath = image.getAbsolutePath();
		return image;
	}
	private void showInternetRequiredDialog() {
		DialogHelper.showInfoDialog(this, getString(R.string.error_dialog_title), getResources().getString(R.string.internet_required));
	}
	// called when a new data download has finished
	private void handleNewDataDownload(IntPair pair) {
		// Hops to the main thread before touching SyncManager, because the bus can deliver this
		// event from the download side. New-data downloads finish in one step with no page reload.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (offlineManager != null) {
					offlineManager.stopDownloadService();
					offlineManager.markSyncComplete();
					AnalyticsLogger.logFileDownload("new_data", 3, offlineManager.getLastActivityTime());
				}
			}
		});
	}
	// called for each finished refresh download; reloads once all of them are done
	private void handleDataRefresh(IntPair pair) {
		// Each refresh download reports separately. Every event increments the counter, and only
		// the one that makes isAllCompleted true reloads the page, rebuilds the drawer (its
		// navigation JSON may have been refreshed) and stops the service. For example, with three
		// outstanding files, the first two events only count.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (offlineManager != null) {
					offlineManager.incrementCompleted();
					if (offlineManager.isAllCompleted()) {
						if (myWebView != null) {
							myWebView.reload();
							setupNavigation();
						}
						offlineManager.stopDownloadService();
						offlineManager.markSyncComplete();
						AnalyticsLogger.logFileDownload("new_data", 3, offlineManager.getLastActivityTime());
					}
				}
			}
		});
	}
	/**
	 * Returns the PendingIntent that delivers geofence transitions to the broadcast receiver.
	 */
	private PendingIntent getGeofencePendingIntent() {
		// Reuse the PendingIntent if we already have it.
		if (geofencePendingIntent != null) {
			return geofencePendingIntent;
		}
		// Request code 0 with FLAG_UPDATE_CURRENT always yields the same broadcast intent, so
		// removeGeofences targets exactly what addGeofences registered. FLAG_IMMUTABLE is added
		// from API 23 on, where the platform supports it. onCreate resets the cached field to
		// null.
		Intent intent = new Intent(this, GeofenceBroadcastReceiver.class);
		int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
		geofencePendingIntent = PendingIntent.getBroadcast(this, 0, intent, flags);
		return geofencePendingIntent;
	}
	/**
	 * Returns true if geofences were added, otherwise false.
	 */
	private boolean isGeofenceRegistered() {
		// The only record of registration is this preference, written by saveGeofenceState after a
		// successful add or remove. It reflects the last completed task, not a live query of the
		// geofencing service.
		return PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean("com.google.android.gms.location.Geofence.GEOFENCES_ADDED_KEY", false);
	}
	/**
	 * Builds and returns a GeofencingRequest.
	 */
	private GeofencingRequest buildGeofencingRequest() {
		GeofencingRequest.Builder builder = new GeofencingRequest.Builder(); // The INITIAL_TRIGGER_ENTER flag indicates that geofencing service should trigger a
		// GEOFENCE_TRANSITION_ENTER notification when the geofence is added and if the device
		// is already inside that geofence.
		builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER); // Add the geofences to be monitored by geofencing service.
		// The geofences list must not be empty, because GeofencingRequest.Builder rejects a build
		// with no geofences; addGeofences checks this before calling here.
		builder.addGeofences(geofences);
		return builder.build();
	}
	private void refreshNotificationBadge() {
		// Asynchronous Retrofit call for the current event's notifications. On a 2xx reply it
		// counts the entries not yet read, for example 2 unread out of 5 gives "2". It stores that
		// string, or null when nothing is unread, in PreferenceStore. The drawer adapter is
		// updated here only for counts above zero; a drop to zero reaches it when onResume or
		// setupNavigation reads the stored null back.
		Call<NotificationsResponse> notifications = ApiClient.getService(PreferenceStore.getToken(this)).getNotifications(PreferenceStore.getCurrentEventId(this));
		notifications.enqueue(new Callback<NotificationsResponse>() {
			@Override
			public void onResponse(Call<NotificationsResponse> call, Response<NotificationsResponse> response) {
				int statusCode = response.code();
				if (statusCode >= 200 && statusCode < 300) {
					if (response.isSuccessful()) {
						NotificationsResponse payload = response.body();
						List<Notification> notifications = payload.getData();
						int notificationBadge = 0;
						for (Notification notification : notifications) {
							if (!notification.getWasRead()) {
								notificationBadge = notificationBadge + 1;
							}
						}
						PreferenceStore.setNotificationBadge(EventsWebViewActivity.this, notificationBadge > 0 ? String.valueOf(notificationBadge) : null);
						if (notificationBadge > 0 && navigationAdapter != null) {
							navigationAdapter.setNotificationBadge(String.valueOf(notificationBadge));
						}
					}
				}
			}
			@Override
			public void onFailure(Call<NotificationsResponse> call, Throwable t) {
				// Clears any loading indicator BaseActivity may be showing; the badge and stored
				// count stay as they were.
				hideLoading();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}
				});
			}
		});
	}
	private static Intent createAdvertiserIntent(Context context) {
		return new Intent(context, AdvertiserService.class);
	}
	/**
	 * Feeds the "new_intent_params" extra, converted by toLocalUrl, into the client's
	 * shouldOverrideUrlLoading as if the page had followed that link, so the usual URL dispatch
	 * opens the requested screen. An empty or missing value does nothing.
	 */
	private void handleNewIntentParams(Intent intent) {
		if (intent.getExtras() != null) {
			String urlParams = intent.getStringExtra("new_intent_params");
			if (urlParams != null && !urlParams.isEmpty()) {
				webClient.shouldOverrideUrlLoading(myWebView, NavigationWebViewClient.toLocalUrl(urlParams, this));
			}
		}
	}
	private void openConnections(String directoryUrl) {
		Intent intent = new Intent(this, ConnectionsActivity.class);
		intent.putExtra("directory_url", directoryUrl);
		startActivity(intent);
	}
	private void loadLocalIndex() {
		// index.html in the files root marks a downloaded event. If it is missing, switchEvent
		// tears this screen down and returns to the event list instead of showing a blank page.
		File indexFile = new File(this.getFilesDir(), "index.html");
		if (indexFile.exists()) {
			String eventPath = "file://" + this.getFilesDir().getAbsolutePath() + File.separator + "index.html";
			myWebView.loadUrl(eventPath);
		} else {
			switchEvent();
		}
	}
	private void openDirectoryList(String directoryUrl) {
		Intent intent = new Intent(this, DirectoryActivity.class);
		intent.putExtra("directory_url", directoryUrl);
		startActivity(intent);
	}
	/**
	 * Only ever opens the drawer at the END edge, and does nothing while navigation is disabled in
	 * PreferenceStore.
	 */
	private void toggleNavigationDrawer() {
		if (PreferenceStore.isNavigationActive(this)) {
			if (drawerLayout != null) {
				drawerLayout.openDrawer(GravityCompat.END);
			}
		}
	}
	private void handlePendingGeofenceAction() {
		// Replays the operation recorded in geofenceAction; NONE does nothing. It is called from
		// onStart when permission is already held, after a location-settings check succeeds, and
		// after the settings resolution returns with request code 35.
		if (geofenceAction == GeofenceAction.ADD) {
			addGeofences();
		} else if (geofenceAction == GeofenceAction.REMOVE) {
			removeGeofences();
		}
	}
	/**
	 * Turns the stored geolocation JSON into enter-only circular geofences whose request id is the
	 * entry id. Latitude and longitude arrive as strings and go through Double.parseDouble, so a
	 * malformed value throws. intValue truncates the radius, so 150.7 becomes 150 metres. Fences
	 * are appended, so onCreate resets the list before calling this.
	 */
	private void loadGeofences() {
		String json = PreferenceStore.getCurrentGeolocationJson(this);
		List<GeoNotificationResponse> geolocations = gson.fromJson(json, new TypeToken<List<GeoNotificationResponse>>() {
		}.getType());
		if (geolocations != null && geolocations.size() > 0) {
			for (GeoNotificationResponse eachGeoLocation : geolocations) {
				Geofence fence = new Geofence.Builder()
						// Set the request ID of the geofence. This is a string to identify this
						// geofence.
						.setRequestId(String.valueOf(eachGeoLocation.getId()))
						// Set the circular region of this geofence.
						.setCircularRegion(Double.parseDouble(eachGeoLocation.getLatitude()), Double.parseDouble(eachGeoLocation.getLongitude()), eachGeoLocation.getRadius().intValue())
						// The geofence never expires.
						.setExpirationDuration(Geofence.NEVER_EXPIRE)
						// Only entry transitions are tracked.
						.setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
						// Create the geofence.
						.build();
				geofences.add(fence);
			}
		}
	}
	private void removeGeofences() {
		// The displayed-notification record is cleared and the registered flag set to false before
		// the permission check. Even when removal cannot run, the stored state no longer claims
		// the fences are active.
		PreferenceStore.setGeolocationNotificationDisplayed(this, null);
		geofenceAction = GeofenceAction.REMOVE;
		saveGeofenceState(false);
		if (!hasLocationPermission()) {
			showSnackbar(getString(R.string.insufficient_permissions));
			return;
		}
		// The task result comes back to onComplete, which keeps the flag false because
		// geofenceAction is REMOVE.
		geofencingClient.removeGeofences(getGeofencePendingIntent()).addOnCompleteListener(this);
	}
	private void requestCameraPermission() {
		final String permission = Manifest.permission.CAMERA;
		// Request code 1 is answered in onRequestPermissionsResult. The rationale dialog only
		// appears after an earlier denial, when the system says a rationale should be shown.
		if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
			// Provide an additional rationale to the user if the permission was not granted
			// and the user would benefit from additional context for the use of the permission.
			// Display a dialog with rationale.
			DialogHelper.showAlertDialog(this, "", getResources().getString(R.string.permission_camera_rationale), getResources().getString(R.string.dialog_continue), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Request permission to access the camera.
					ActivityCompat.requestPermissions(EventsWebViewActivity.this, new String[]{permission}, 1);
				}
			});
		} else {
			// Camera permission has not been granted yet. Request it directly.
			ActivityCompat.requestPermissions(this, new String[]{permission}, 1);
		}
	}
	private void requestLocationPermission() {
		// Permission has not been granted and must be requested.
		if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
			// Display a dialog with rationale.
			DialogHelper.showDialogWithButtons(this, "", getResources().getString(R.string.permission_rationale),
					getResources().getString(R.string.dialog_positive_ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Request the permission. The result will be received in onRequestPermissionResult().
							ActivityCompat.requestPermissions(EventsWebViewActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
									34);
						}
					}, getResources().getString(R.string.dialog_negative_cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		} else {
			// Request the permission. It's possible this can be auto answered if device policy sets the permission in a given state or the user denied the permission
			// previously and checked "Never ask again".
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
					34);
		}
	}
	private void requestStoragePermission() {
		// Asks directly only when neither storage permission needs a rationale; otherwise the
		// rationale dialog leads to the same request with code 0.
		if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) &&
				!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			// Request the storage permissions directly
			ActivityCompat.requestPermissions(this, FileUtils.PERMISSIONS,
					0);
		} else {
			// show a rationale first
			DialogHelper.showAlertDialog(this, "", getResources().getString(R.string.permission_storage_rationale), getResources().getString(R.string.dialog_continue), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ActivityCompat.requestPermissions(EventsWebViewActivity.this, FileUtils.PERMISSIONS, 0);
				}
			});
		}
	}
	/**
	 * Shared teardown for switchEvent, resetSettings, logout and the back-button confirmation. It
	 * stops downloads, removes geofences (which also clears their stored flag) and then calls
	 * clearSession from BaseActivity.
	 */
	private void releaseResourcesBeforeExit() {
		if (offlineManager != null) {
			offlineManager.stopDownloadService();
		}
		removeGeofences();
		clearSession();
	}
	private void setupNavigation() {
		// Rebuilds the drawer from the stored navigation JSON each time it runs, including after a
		// refresh. When navigation is disabled or the menu is empty, the drawer is locked closed.
		// When currentEvent is null, it returns without an adapter and leaves the lock mode
		// unchanged.
		if (PreferenceStore.isNavigationActive(this)) {
			String json = PreferenceStore.getCurrentNavigationJson(this);
			navigationItems = gson.fromJson(json, new TypeToken<List<MenuGroup>>() {
			}.getType());
			if (navigationItems != null && navigationItems.size() > 0) {
				if (currentEvent == null) return;
				String banner = currentEvent.getLogo();
				if (banner == null) banner = "";
				navigationRecyclerView.setHasFixedSize(true);
				navigationAdapter = new NavigationAdapter(this, banner);
				navigationRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
				navigationRecyclerView.setAdapter(navigationAdapter);
				navigationAdapter.setMenu(navigationItems);
				// set calculated notification badge
				navigationAdapter.setNotificationBadge(PreferenceStore.getNotificationBadge(this));
				// A tapped item goes through the same handleMenuAction path the WebView client
				// uses for page links. The drawer is then closed and the item's label is logged.
				navigationAdapter.setOnItemClickListener(new NavigationAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						WebViewAction action = navigationAdapter.getItem(position);
						webClient.handleMenuAction(myWebView, action);
						drawerLayout.closeDrawer(GravityCompat.END);
						// log the selected navigation item
						AnalyticsLogger.logItemEvent("select_content", "side_navigation", action.getLabel());
					}
				});
				// Opens the drawer automatically once per install so the menu gets noticed; the
				// stored flag stops it happening again.
				if (PreferenceStore.isNavigationFirstTime(this)) {
					drawerLayout.openDrawer(GravityCompat.END);
					PreferenceStore.setNavigationFirstTime(this, false);
				}
			} else {
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			}
		} else {
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}
	}
	private void showSnackbarWithAction(final int rationaleId, final int actionId, View.OnClickListener listener) {
		// LENGTH_INDEFINITE keeps the message until the user presses the action, used here for the
		// settings shortcut after a location denial.
		Snackbar.make(findViewById(R.id.events_webview_content), getString(rationaleId), Snackbar.LENGTH_INDEFINITE)
				.setAction(getString(actionId), listener).show();
	}
	/**
	 * Shows a {@link Snackbar}.
	 *
	 * @param message The Snackbar text.
	 */
	private void showSnackbar(final String message) {
		// Skips the Snackbar when the content view is not in the layout, rather than passing a
		// null parent to Snackbar.make.
		View view = findViewById(R.id.events_webview_content);
		if (view != null) {
			Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
		}
	}
	private void startAdvertiser() {
		startService(createAdvertiserIntent(this));
	}
	private void openNewCamera(final String url, int actionType) {
		Intent intent = new Intent(this, NewCameraActivity.class);
		// Type 3 is the gallery path taken by pickFromGallery; takePhoto sends 1 and takeVideo
		// sends 2 to the same camera activity.
		intent.putExtra("camera_intent_type", 3);
		intent.putExtra("camera_action_type", actionType);
		intent.putExtra("camera_url", url);
		startActivity(intent);
	}
	private void openEvents() {
		startActivity(new Intent(this, EventsActivity.class));
	}
	private void stopAdvertiser() {
		stopService(createAdvertiserIntent(this));
	}
	private void unbindSessionService() {
		// Does nothing if bindSessionService never created a connection, for example when no
		// custom-tabs provider was found.
		if (this.serviceConnection == null) return;
		this.unbindService(this.serviceConnection);
		this.serviceBinding = null;
	}
	private void saveGeofenceState(boolean state) {
		PreferenceManager.getDefaultSharedPreferences(this)
				.edit()
				.putBoolean("com.google.android.gms.location.Geofence.GEOFENCES_ADDED_KEY", state)
				.apply();
	}
	private void checkBluetoothAdvertising() {
		// Advertising starts only with an enabled adapter that supports multiple advertisements. A
		// disabled adapter is skipped silently here, since onCreate already asked the user to
		// enable it. A device without an adapter gets a toast.
		if (bluetoothAdapter != null) {
			if (bluetoothAdapter.isEnabled()) {
				if (bluetoothAdapter.isMultipleAdvertisementSupported()) {
					startAdvertiser();
				} else {
					Toast.makeText(this, R.string.bt_ads_not_supported, Toast.LENGTH_LONG).show();
				}
			}
		} else {
			Toast.makeText(this, R.string.bt_not_supported, Toast.LENGTH_LONG).show();
		}
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView() {
		myWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				setProgress(progress * 1000);
			}
		});
		final WebSettings settings = myWebView.getSettings();
		settings.setDomStorageEnabled(true);
		settings.setSaveFormData(false);
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setDefaultTextEncodingName("utf-8");
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setAllowFileAccess(true);
		settings.setAllowUniversalAccessFromFileURLs(false);
		myWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		ApplicationInfo appInfo = getApplicationInfo();
		boolean debuggable = (0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
		// Enable remote debugging via chrome://inspect if we're running a debug build.
		if (debuggable) {
			WebView.setWebContentsDebuggingEnabled(true);
		}
		myWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		myWebView.setScrollbarFadingEnabled(true);
		myWebView.requestFocus(View.FOCUS_DOWN);
		// The client is created here but its listener is attached in onResume and cleared in
		// onPause, so link callbacks reach this activity only while it is in the foreground.
		webClient = new NavigationWebViewClient();
		myWebView.setWebViewClient(webClient);
		myWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onShowFileChooser(
					WebView webView, ValueCallback<Uri[]> filePathCallback,
					FileChooserParams fileChooserParams) {
				// The chooser offers the camera, so camera permission is required first. Without
				// it, permission is requested with code 256 and false is returned, so the WebView
				// does not wait on this callback; the user has to pick again after granting.
				if (ContextCompat.checkSelfPermission(EventsWebViewActivity.this, Manifest.permission.CAMERA)
						!= PackageManager.PERMISSION_GRANTED) {
					// Request permission to access the camera.
					ActivityCompat.requestPermissions(EventsWebViewActivity.this, new String[]{Manifest.permission.CAMERA}, 256);
					return false;
				}
				// Cancels an earlier callback that was never answered. WebView allows only one
				// outstanding chooser, and an unanswered one would stop every later file input
				// from opening.
				if (EventsWebViewActivity.this.filePathCallback != null) {
					EventsWebViewActivity.this.filePathCallback.onReceiveValue(null);
					EventsWebViewActivity.this.filePathCallback = null;
				}
				EventsWebViewActivity.this.filePathCallback = filePathCallback;
				// camera
				Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
					// Create the File where the photo should go
					File photoFile = null;
					try {
						// A failed temp-file creation is ignored; the camera intent is then
						// offered without EXTRA_OUTPUT.
						photoFile = createImageFile();
					} catch (IOException ignored) {
					}
					// Continue only if the File was successfully created
					if (photoFile != null) {
						photoUri = FileProvider.getUriForFile(EventsWebViewActivity.this,
								getString(R.string.file_provider),
								photoFile);
						takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
					}
				}
				Intent intentArray[];
				intentArray = new Intent[]{takePictureIntent};
				fileChooserParams.createIntent();
				// get additional sources from file picker
				Intent contentIntent = new Intent(Intent.ACTION_GET_CONTENT);
				contentIntent.addCategory(Intent.CATEGORY_OPENABLE);
				contentIntent.setType("image/*");
				Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
				chooserIntent.putExtra(Intent.EXTRA_INTENT, contentIntent);
				chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
				try {
					// Set before startActivityForResult, because the activity pauses as soon as
					// the chooser opens and the matching onResume must see the flag.
					fileChooserOpened = true;
					startActivityForResult(chooserIntent, 100);
					return true;
				} catch (ActivityNotFoundException e) {
					// With no activity to handle the chooser, the stored callback is dropped and
					// false is returned, so the WebView does not keep waiting on it.
					EventsWebViewActivity.this.filePathCallback = null;
					Toast.makeText(EventsWebViewActivity.this, "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
					return false;
				}
			}
		});
	}
	// To enable geofencing we need to add all of our geofences + activate the client
	private void addGeofences() {
		// Recorded before the checks, so a missing permission leaves ADD pending for onStart or a
		// settings resolution to replay. Without permission it returns quietly, and an empty fence
		// list registers nothing.
		geofenceAction = GeofenceAction.ADD;
		if (!hasLocationPermission()) {
			return;
		}
		if (geofences == null || geofences.isEmpty()) return;
		geofencingClient.addGeofences(buildGeofencingRequest(), getGeofencePendingIntent()).addOnCompleteListener(this);
	}
	private void bindSessionService() {
		// One binding per activity. setServiceBinding fills serviceBinding once the connection
		// reports back; until then a second call may bind again.
		if (this.serviceBinding != null) {
			return;
		}
		if (TextUtils.isEmpty(this.customTabsPackageName)) {
			// The provider package is resolved once and cached. Null means no installed browser
			// supports custom tabs, and nothing is bound.
			this.customTabsPackageName = CustomTabsHelper.getPackageNameToUse(this);
			if (this.customTabsPackageName == null) {
				return;
			}
		}
		CustomTabsConnection connection = new CustomTabsConnection(this);
		this.serviceConnection = connection;
		CustomTabsClient.bindCustomTabsService(this, customTabsPackageName, connection);
	}
	private boolean hasLocationPermission() {
		int permissionState = ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION);
		return permissionState == PackageManager.PERMISSION_GRANTED;
	}
	/**
	 * Only asks when an adapter exists and is off. The answer returns to onActivityResult with
	 * request code 1, where RESULT_OK starts advertising.
	 */
	@SuppressLint("MissingPermission")
	private void requestBluetoothEnable() {
		if (bluetoothAdapter == null || bluetoothAdapter.isEnabled()) {
			return;
		}
		Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		startActivityForResult(enableBtIntent, 1);
	}
	/**
	 * Tints the toolbar icons with the event's nav icon color, for example "#FF8800". An
	 * unparseable color falls back to gray, while a null color or missing event leaves the icons
	 * untouched.
	 */
	private void tintMenuItems(MenuItem... menuItems) {
		if (currentEvent == null) return;
		int color = Color.GRAY;
		String rgbColor = currentEvent.getNavIconColor();
		if (rgbColor == null) return;
		try {
			color = Color.parseColor(rgbColor);
		} catch (Exception e) {
		}
		for (MenuItem menuItem : menuItems) {
			menuItem.getIcon().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		}
	}
	@Override
	public void openExternalUrl(String url) {
		if (!BaseActivity.isNetworkReady()) {
			showInternetRequiredDialog();
			return;
		}
		final String userId = PreferenceStore.getUserId(this);
		final String salt = "SALT_PLACEHOLDER";
		final String combination = userId + salt;
		final String encoded = encodeBase64(combination);
		String finalEndpoint;
		if (url.contains("?")) {
			finalEndpoint = url +
					"&api_auth_token=" + PreferenceStore.getToken(this) +
					"&eid=" + encoded;
		} else
			finalEndpoint = url +
					"?api_auth_token=" + PreferenceStore.getToken(this) +
					"&eid=" + encoded;
		Intent intent = new Intent(this, ExternalLinkWebViewActivity.class);
		intent.putExtra("external_url", finalEndpoint);
		startActivity(intent);
	}
	@Override
	public void openProfile() {
		startActivity(new Intent(this, ProfileActivity.class));
	}
	@Override
	public void openNotifications() {
		startActivity(new Intent(this, NotificationActivity.class));
	}
	@Override
	public void navigate(final String url) {
		String endpoint = url.replace("paperlessevents://goto/", "");
		String host = FileUtils.findHost(endpoint);
		if (host != null) {
			endpoint = endpoint.replace(host, "");
		}

		final String userId = PreferenceStore.getUserId(this);
		final String salt = "SALT_PLACEHOLDER";
		final String combination = userId + salt;
		final String encoded = encodeBase64(combination);
		String finalEndpoint;
		if (endpoint.contains("?")) {
			finalEndpoint = endpoint +
					"&api_auth_token=" + PreferenceStore.getToken(this) +
					"&eid=" + encoded;
		} else
			finalEndpoint = endpoint +
					"?api_auth_token=" + PreferenceStore.getToken(this) +
					"&eid=" + encoded;
		String local_url = "file://" + this.getFilesDir().getAbsolutePath() + File.separator + finalEndpoint;
		// only pages inside the files folder are loaded
		try {
			// Uri.getPath drops the query before DownloadService.isInsideDirectory checks the
			// path. A path that resolves outside the files directory, or one whose check throws,
			// is never opened.
			if (!DownloadService.isInsideDirectory(getFilesDir(), new File(Uri.parse(local_url).getPath()))) {
				return;
			}
		} catch (IOException e) {
			return;
		}
		Intent intent = new Intent(this, ExternalLinkWebViewActivity.class);
		intent.putExtra("external_url", local_url);
		startActivity(intent);
	}
	/**
	 * Without camera permission this only requests it; the page action has to be repeated after
	 * the grant.
	 */
	@Override
	public void takeVideo(String url) {
		int hasCameraPermission = ContextCompat.checkSelfPermission(this,
				Manifest.permission.CAMERA);
		if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
			requestCameraPermission();
		} else {
			Intent intent = new Intent(this, NewCameraActivity.class);
			intent.putExtra("camera_intent_type", 2);
			intent.putExtra("camera_url", url);
			startActivity(intent);
		}
	}
	@Override
	public void saveToPhotoRoll(String url) {
		Intent intent = new Intent(this, PhotoRollActivity.class);
		intent.putExtra("photo_roll_url", url);
		startActivity(intent);
	}
	public EventsDataSource.Event2 getCurrentEvent() {
		return this.currentEvent;
	}
	@Override
	public void openPdf(String url) {
		String endpoint = url;
		if (url.contains("file://")) {
			endpoint = url.replace("file://", "");
		}
		String host = FileUtils.findHost(url);
		if (host != null) {
			endpoint = url.replace(host, this.getFilesDir().getAbsolutePath() + File.separator);
		}
		String localUrl = endpoint;
		if (endpoint.contains("?")) {
			String[] split = endpoint.split(Pattern.quote("?"));
			localUrl = split[0];
		}
		final File file = new File(localUrl);
		if (!file.exists()) {
			return;
		}
		Intent intent = new Intent(this, PDFActivity.class);
		intent.putExtra("pdf_path", file.getAbsolutePath());
		startActivity(intent);
	}
	@SuppressLint("QueryPermissionsNeeded")
	@Override
	public void dialPhone(String url) {
		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(Uri.parse(url));
		// resolveActivity is checked first, because devices without a dialer (many tablets) would
		// otherwise throw ActivityNotFoundException; the user gets a dialog instead.
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivity(intent);
		} else {
			DialogHelper.showInfoDialog(this, getString(R.string.error_dialog_title), getString(R.string.alert_no_telephone));
		}
	}
	@Override
	public void openImage(String url) {
		String endpoint = url;
		// might actually be remote url
		if (url.contains(FileUtils.getServer())) {
			endpoint = url.replace(FileUtils.getServer() + "/", "");
		}
		// or local file
		final String finalEndpoint = endpoint.replace("file://", "");
		if (url.contains("gif")) {
			Intent intent = new Intent(this, ImageWebViewActivity.class);
			intent.putExtra("image_url", url);
			startActivity(intent);
		} else {
			saveToPhotoRoll(finalEndpoint);
		}
	}
	@Override
	public void openUserProfile(int directoryId, int attendeeId) {
		// Points at the cached directory file for this event:
		// <files>/events/<eventId>/directories/<directoryId>?api_auth_token, the same form of URL
		// openDirectory receives from pages. If readCachedFile finds nothing, a toast replaces
		// navigation.
		final String directoryUrl = "file://" + this.getFilesDir().getAbsolutePath() + File.separator +
				"events" + File.separator +
				PreferenceStore.getCurrentEventId(this) + File.separator +
				"directories" + File.separator +
				directoryId +
				"?api_auth_token";
		Bundle bundle = new Bundle();
		String currentDirectoryJson = DirectoryParser.readCachedFile(directoryUrl);
		if (currentDirectoryJson != null) {
			Intent intent = new Intent(this, DirectoryActivity.class);
			bundle.putString("directory_url", directoryUrl);
			bundle.putInt("current_directory_attendee", attendeeId);
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			Toast.makeText(this, "No directory found for this speaker", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void playMedia(String url) {
		// Links containing "downloadfile" are not played here; those arrive through downloadFile
		// instead.
		if (!url.contains("downloadfile")) {
			Intent intent = new Intent(this, VideoViewActivity.class);
			intent.putExtra("video_url", url);
			startActivity(intent);
		}
	}
	@Override
	public void scanQrCode(String url) {
		final IntentIntegrator integrator = new IntentIntegrator(this);
		integrator.initiateScan();
	}
	@Override
	public void composeEmail(String url) {
		String emailAddress = null;
		String subject = "";
		if (url.contains("mailto://")) {
			emailAddress = url.replace("mailto://", "").trim();
		} else if (url.contains("mailto:")) {
			emailAddress = url.replace("mailto:", "").trim();
		}
		String[] emailQuery = emailAddress.split(Pattern.quote("?"));
		String email = emailQuery[0];
		if (emailQuery.length > 0) {
			for (int i = 1; i < emailQuery.length; i++) {
				String queryString = emailQuery[i];
				if (queryString.contains("subject")) {
					String[] paramSetting = queryString.split(Pattern.quote("="));
					subject = paramSetting[1];
				}
			}
		}
		// ACTION_SENDTO with a mailto: URI limits the targets to email apps. Nothing starts if no
		// app can handle it.
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
		emailIntent.setDataAndType(Uri.parse("mailto:"), "*/*");
		if (email != null && !TextUtils.isEmpty(email)) {
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
		}
		if (subject != null && !TextUtils.isEmpty(subject)) {
			try {
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, URLDecoder.decode(subject, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		if (emailIntent.resolveActivity(getPackageManager()) != null) {
			startActivity(emailIntent);
		}
	}
	@Override
	public void switchEvent() {
		releaseResourcesBeforeExit();
		openEvents();
		finish();
	}
	@Override
	public void openDirectory(String url) {
		String currentDirectoryJson = DirectoryParser.readCachedFile(url);
		if (currentDirectoryJson != null && !TextUtils.isEmpty(currentDirectoryJson)) {
			Directory currentDirectory = DirectoryParser.parseDirectory(currentDirectoryJson);
			// a file without a data object has no directory to open
			if (currentDirectory == null) return;
			String directoryType = currentDirectory.getData().getConnectionType();
			boolean isWaldo = currentDirectory.getData().isEnabledWaldo();
			String waldoUrl = currentDirectory.getData().getWaldoEndpoint();
			if (directoryType != null && !TextUtils.isEmpty(directoryType) && directoryType.equalsIgnoreCase("connections")) {
				if (isWaldo && waldoUrl != null) {
					TextUtils.isEmpty(waldoUrl);
				}
				openConnections(url);
			} else {
				openDirectoryList(url);
			}
		} else {
			AppLogger.d("directory json is null");
		}
	}
	/**
	 * Hands BaseActivity's content-state changes to onStateChanged.
	 */
	@Override
	protected void handleState(ContentState state) {
		onStateChanged(state);
	}
	@Override
	public void openPhotoStream(String url) {
		String local_url = url.split(Pattern.quote("?"))[0];
		if (local_url.startsWith("file://")) {
			if (local_url.endsWith(".html")) {
				myWebView.loadUrl(local_url);
			} else {
				myWebView.loadUrl(local_url + ".html");
			}
		} else {
			myWebView.loadUrl(local_url);
		}
	}
	/**
	 * Tears the session down and hands the event JSON to DownloadsActivity with download_type 4;
	 * refresh uses 2 and single-file downloads use 5. Finishing here means the reset screen does
	 * not return to a stale WebView.
	 */
	@Override
	public void resetSettings() {
		releaseResourcesBeforeExit();
		Intent intent = new Intent(this, DownloadsActivity.class);
		intent.putExtra("current_event", new Gson().toJson(currentEvent));
		intent.putExtra("download_type", 4);
		startActivity(intent);
		finish();
	}
	/**
	 * Completion for both add and remove tasks. On success the stored flag becomes true unless a
	 * removal was pending, and the toast and analytics key follow that flag. On failure the flag
	 * is left unchanged, so an add that failed is tried again by the next onResume. Either way the
	 * pending action is cleared.
	 */
	@Override
	public void onComplete(Task<Void> task) {
		if (task.isSuccessful()) {
			saveGeofenceState(geofenceAction != GeofenceAction.REMOVE);
			Toast.makeText(
					this,
					isGeofenceRegistered() ? R.string.geofences_added : R.string.geofences_removed,
					Toast.LENGTH_SHORT
			).show();
			Bundle eventBundle = new Bundle();
			if (isGeofenceRegistered()) {
				eventBundle.putString("geofence_add", "Success");
			} else {
				eventBundle.putString("gefence_remove", "Success");
			}
			AnalyticsLogger.logEvent("geofence", eventBundle);
		} else {
			//Failed
			String errorMessage = GeofenceErrorMessages.getErrorString(this, task.getException());
			Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
			Bundle eventBundle = new Bundle();
			eventBundle.putString("geofence_error", errorMessage);
			AnalyticsLogger.logEvent("geofence", eventBundle);
		}
		geofenceAction = GeofenceAction.NONE;
	}
	/**
	 * Dispatches on the first element of the pair: 1 is a per-file refresh download, 2 is a
	 * new-data download, and any other value is ignored.
	 */
	@Subscribe
	public void downloadStatusEvent(IntPair pair) {
		if (pair.first == 1) {
			handleDataRefresh(pair);
		} else if (pair.first == 2) {
			handleNewDataDownload(pair);
		}
	}
	/**
	 * Rewrites the download link to https and computes where FileUtils would store it for this
	 * event. An existing file only produces a toast; otherwise DownloadsActivity is started with
	 * download_type 5 and the https URL.
	 */
	@Override
	public void downloadFile(String url) {
		String endpoint = url.replace("paperlessevents://downloadfile/", "https://");
		final String localDirectory = FileUtils.getLocalDirectory(this, endpoint, currentEvent.getEventId());
		final String fileName = FileUtils.buildFileName(endpoint, currentEvent.getEventId());
		File fileDisk = new File(localDirectory, fileName);
		if (fileDisk.exists()) {
			Toast.makeText(this, getResources().getString(R.string.alert_video_available), Toast.LENGTH_SHORT).show();
		} else {
			Intent downloadIntent = new Intent(EventsWebViewActivity.this, DownloadsActivity.class);
			downloadIntent.putExtra("current_event", new Gson().toJson(currentEvent));
			downloadIntent.putExtra("download_type", 5);
			downloadIntent.putExtra("download_single_file_url", endpoint);
			startActivity(downloadIntent);
		}
	}
	/**
	 * Lets the custom tabs connection drop its client so that bindSessionService will bind again.
	 */
	@Override
	public void clearServiceBinding() {
		this.serviceBinding = null;
	}
	@Override
	public void takePhoto(String url) {
		int hasCameraPermission = ContextCompat.checkSelfPermission(this,
				Manifest.permission.CAMERA);
		if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
			requestCameraPermission();
		} else {
			Intent intent = new Intent(this, NewCameraActivity.class);
			intent.putExtra("camera_intent_type", 1);
			intent.putExtra("camera_url", url);
			startActivity(intent);
		}
	}
	@Override
	public void openCurrentEvent() {
		loadLocalIndex();
	}
	@Override
	public void showSchedule() {
		startActivity(new Intent(this, ScheduleActivity.class));
	}
	/**
	 * Each notification update triggers a fresh server count for the drawer badge.
	 */
	@Subscribe
	public void notificationUpdateEvent(NotificationPlaceholder placeholder) {
		refreshNotificationBadge();
	}
	// the file from NewCameraActivity reaches the page with the link's parameters when it reloads on return
	@Subscribe
	public void cameraCaptureEvent(CameraCapture capture) {
		// Keyed by capture type, so a second capture of the same type replaces the first before
		// the page reloads in onResume.
		webClient.urlParams.put(capture.type, capture.fileUrl);
	}
	/**
	 * Dispatches results by request code: 2 carries tagged users for the page, 35 is the
	 * location-settings resolution, and 100 is the file chooser, which returns early. Everything
	 * else goes first to the barcode parser, which returns null for codes it did not issue, and
	 * then to the Bluetooth enable request (1).
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == 2 && resultCode == RESULT_OK) {
			// Stored in the client's urlParams, so the tagged users reach the page with the reload
			// that follows in onResume.
			webClient.urlParams.put("list_tagged_users", intent.getStringExtra("list_tagged_users"));
		}
		if (requestCode == 35) {
			if (resultCode == RESULT_OK) {
				// Only a confirmed settings change replays the pending geofence action; a declined
				// dialog leaves it pending.
				handlePendingGeofenceAction();
			}
		}
		if (requestCode == 100) {
			if (null == this.filePathCallback) {
				return;
			}
			Uri[] results = null;
			// A camera given EXTRA_OUTPUT usually returns no data Intent, so a null intent with
			// RESULT_OK and a created photo file means the image is at photoUri.
			if (intent == null) {
				// If there is not data, then we may have taken a photo
				if (currentPhotoPath != null && resultCode == RESULT_OK) {
					results = new Uri[]{photoUri};
				}
			} else {
				results = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
			}
			// Some camera apps return an empty Intent that parseResult cannot read; on RESULT_OK
			// the photo URI is used then too.
			if (intent != null && results == null && resultCode == RESULT_OK) {
				results = new Uri[]{photoUri};
			}
			// Always answered, with null on cancel, so the WebView's file input is released and
			// can open the chooser again.
			filePathCallback.onReceiveValue(results);
			filePathCallback = null;
			return;
		}
		IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		if (result != null) {
			// process scan result
			String contents = result.getContents();
			if (contents == null) {
				Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
			} else {
				// Anything that does not contain "http" is rejected as not a link.
				if ((!contents.contains("http")) && (!contents.contains("https"))) {
					Toast.makeText(this, "Not A Valid QR code", Toast.LENGTH_LONG).show();
				} else {
					// Re-parses the query into an order-preserving map. Keys and values are
					// URL-decoded, a repeated key keeps its last value, and a piece without '='
					// becomes a key with an empty value.
					String[] pairs = contents.split(Pattern.quote("?"));
					String endpoint = pairs[0];
					Map<String, String> params = new LinkedHashMap<>();
					if (pairs.length > 1) {
						final String param_string = pairs[1];
						// extract query parameters
						String pairSeparatorRegex = "&";
						for (String eachPair : param_string.split(pairSeparatorRegex)) {
							final int idx = eachPair.indexOf("=");
							try {
								final String key = idx > 0 ? URLDecoder.decode(eachPair.substring(0, idx), "UTF-8") : eachPair;
								if (!params.containsKey(key)) {
									params.put(key, "");
								}
								final String value = idx > 0 && eachPair.length() > idx + 1 ? URLDecoder.decode(eachPair.substring(idx + 1), "UTF-8") : "";
								params.put(key, value);
								Iterator iterator = params.entrySet().iterator();
								while (iterator.hasNext()) {
									Map.Entry pair = (Map.Entry) iterator.next();
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
					}
					StringBuilder buffer = new StringBuilder();
					// Re-encodes each pair with Uri.encode while leaving the listed punctuation as
					// is. For example, "a=1&b=hello%20w" decodes to b="hello w" and is written
					// back as "a=1&b=hello%20w".
					for (Map.Entry<String, String> entry : params.entrySet()) {
						if (buffer.length() > 0) {
							buffer.append('&');
						}
						buffer.append(Uri.encode(entry.getKey(), "@#&=*+-_.,:!?()/~'%"));
						buffer.append('=');
						buffer.append(Uri.encode(entry.getValue(), "@#&=*+-_.,:!?()/~'%"));
					}
					// only the event's own server gets the user's token; other hosts open in the browser
					if (endpoint.startsWith(FileUtils.getServer() + "/")) {
						openExternalUrl(endpoint + "?" + buffer.toString());
					} else {
						try {
							openUrl(endpoint + "?" + buffer.toString());
						} catch (ActivityNotFoundException e) {
							Toast.makeText(this, R.string.alert_no_app, Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		} else if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				checkBluetoothAdvertising();
			} else {
				Toast.makeText(this, R.string.bt_not_enabled_leaving, Toast.LENGTH_SHORT).show();
			}
		}
		// Passed to the superclass for every code except 100, which returned above.
		super.onActivityResult(requestCode, resultCode, intent);
	}
	//Respond to back button press
	@Override
	public void onBackPressed() {
		// Walks the WebView history first. Only at the first page does it ask before tearing down
		// the session and returning to the event list.
		if (myWebView.canGoBack()) {
			myWebView.goBack();
		} else {
			DialogHelper.showChoiceDialog(this, "", getResources().getString(R.string.alert_goback_prompt),
					getResources().getString(R.string.dialog_positive_yes), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							releaseResourcesBeforeExit();
							openEvents();
							finish();
						}
					}, getResources().getString(R.string.dialog_negative_no));
		}
	}
	@OnClick(R.id.banner_image_view)
	public void onBannerImageClick() {
		// Tapping the banner reloads the event's local index.html as a home action.
		openCurrentEvent();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_web_view);
		// cleanup on initial run
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels the notification DownloadsActivity left behind, since the download it reported
		// is finished once this screen opens.
		notificationManager.cancel(DownloadsActivity.notificationId);
		gson = new Gson();
		final Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		// clear FLAG_TRANSLUCENT_STATUS flag:
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// Forces status bar to be a particular color.
		window.setStatusBarColor(Color.BLACK);
		// A fresh start reads the event from the launching intent; a recreation reads the JSON
		// that onSaveInstanceState stored.
		if (savedInstanceState == null) {
			if (getIntent() != null) {
				final String currentEventJson = getIntent().getStringExtra("current_event");
				currentEventData = currentEventJson;
				currentEvent = gson.fromJson(currentEventJson, EventsDataSource.Event2.class);
			}
		} else {
			final String currentEventJson = savedInstanceState.getString("state_current_event");
			currentEventData = currentEventJson;
			currentEvent = gson.fromJson(currentEventJson, EventsDataSource.Event2.class);
		}
		// initialize network client with auth token
		RetrofitClient.INSTANCE.setAuthToken(PreferenceStore.getBearerToken(this));
		EventRepository repository = EventRepository.INSTANCE;
		repository.setSession(currentEvent);
		repository.setNativeAgendaScreen(PreferenceStore.isNativeAgendaScreen(this));
		repository.setNativeDirScreen(PreferenceStore.isNativeDirScreen(this));
		String json = PreferenceStore.getCurrentNavigationJson(this);
		navigationItems = gson.fromJson(json, new TypeToken<List<MenuGroup>>() {
		}.getType());
		setupWebView();
		setupNavigation();
		// before the first page load, which switches events (and removes the geofences) when the event has no index
		geofencingClient = LocationServices.getGeofencingClient(this);
		// A "show_notifications" extra together with an event id opens that event's
		// notifications-list.html directly instead of the index.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			boolean redirectToNotificationList = extras.getBoolean("show_notifications");
			final String currentEventId = extras.getString("CURRENT_EVENT_ID");
			if (redirectToNotificationList && (currentEventId != null)) {
				final String notificationUrl = "file://" + this.getFilesDir().getAbsolutePath() + File.separator +
						"events" + File.separator +
						currentEventId +
						File.separator + "notifications-list.html";
				myWebView.loadUrl(notificationUrl);
			} else {
				loadLocalIndex();
			}
		} else {
			loadLocalIndex();
		}
		// Kept for checkBluetoothAdvertising and requestBluetoothEnable, which both handle a null
		// adapter on devices without Bluetooth.
		bluetoothAdapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
		// Built once here and registered in onResume, only under AppFlags.analyticsEnabled. It
		// maps the failure code sent by the advertiser service to a message, with -1 for a missing
		// extra falling through to the unknown-error text.
		advertisingFailureReceiver = new BroadcastReceiver() {
			/**
			 * Receives advertising failure codes and displays error messages to the user.
			 */
			@Override
			public void onReceive(Context context, Intent intent) {
				int errorCode = intent.getIntExtra("failureCode", -1);
				String errorMessage = getString(R.string.start_error_prefix);
				switch (errorCode) {
					case AdvertiseCallback.ADVERTISE_FAILED_ALREADY_STARTED:
						errorMessage += " " + getString(R.string.start_error_already_started);
						break;
					case AdvertiseCallback.ADVERTISE_FAILED_DATA_TOO_LARGE:
						errorMessage += " " + getString(R.string.start_error_too_large);
						break;
					case AdvertiseCallback.ADVERTISE_FAILED_FEATURE_UNSUPPORTED:
						errorMessage += " " + getString(R.string.start_error_unsupported);
						break;
					case AdvertiseCallback.ADVERTISE_FAILED_INTERNAL_ERROR:
						errorMessage += " " + getString(R.string.start_error_internal);
						break;
					case AdvertiseCallback.ADVERTISE_FAILED_TOO_MANY_ADVERTISERS:
						errorMessage += " " + getString(R.string.start_error_too_many);
						break;
					case 6:
						// advertising timed out
						errorMessage = " " + getString(R.string.advertising_timedout);
						break;
					default:
						errorMessage += " " + getString(R.string.start_error_unknown);
				}
				Toast.makeText(EventsWebViewActivity.this, errorMessage, Toast.LENGTH_LONG).show();
			}
		};
		// Kept if already present, so the sync state survives a second call.
		if (offlineManager == null) offlineManager = new SyncManager(this, currentEvent, 3);
		// Bluetooth advertising is tied to the analytics flag; the enable prompt, receivers and
		// advertiser all depend on it.
		if (AppFlags.analyticsEnabled) requestBluetoothEnable();
		if (AppFlags.darkThemeEnabled) {
			configureToolbar();
		} else {
			if (defaultToolbar != null) defaultToolbar.setVisibility(View.GONE);
		}
		// create the geofences
		geofences = new ArrayList<>();
		// Cleared so getGeofencePendingIntent builds a fresh intent, and the list is recreated
		// before loadGeofences appends to it.
		geofencePendingIntent = null;
		loadGeofences();
		// handle the intent params after a short delay
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs 200 ms after onCreate, once the first page load has started. The intent is
				// then nulled so its parameters are not applied a second time.
				if (getIntent() != null) {
					handleNewIntentParams(getIntent());
					setIntent(null);
				}
			}
		}, 200);
		// These static flags are cleared as soon as they are shown, so the onResume that follows
		// does not show the same dialog again.
		if (DownloadsActivity.isResetFailed()) {
			DownloadsActivity.resetFailed = false;
			DialogHelper.showInfoDialog(this, getString(R.string.reset_cancelled_title), getString(R.string.server_error_message));
		} else if (DownloadsActivity.isRefreshFailed()) {
			DownloadsActivity.refreshFailed = false;
			DialogHelper.showInfoDialog(this, getString(R.string.refresh_canceled_title), getString(R.string.server_error_message));
		}
		EventTheme.INSTANCE.init(PreferenceStore.getAdminBuilderCss(this));
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_events_web, menu);
		MenuItem refresh = menu.findItem(R.id.action_refresh);
		MenuItem navigate = menu.findItem(R.id.action_nav);
		tintMenuItems(refresh, navigate);
		if (!AppFlags.darkThemeEnabled) {
			refresh.setVisible(false);
			navigate.setVisible(false);
		}
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	protected void onDestroy() {
		unbindSessionService();
		super.onDestroy();
	}
	@Override
	protected void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		setIntent(newIntent);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_nav:
				toggleNavigationDrawer();
				return true;
			case R.id.action_refresh:
				refresh();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		webClient.clearListener(this);
		if (offlineManager != null) offlineManager.pauseSync();
		if (AppFlags.analyticsEnabled) {
			stopAdvertiser();
			unregisterReceiver(advertisingFailureReceiver);
			unregisterReceiver(bluetoothStateReceiver);
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		if (requestCode == 1) {
			if (grantResults.length == 1
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Snackbar.make(myWebView, R.string.permission_available_camera,
						Snackbar.LENGTH_SHORT).show();
			} else {
				if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
					// Display a dialog with a button to start the settings activity.
					DialogHelper.showDialogWithButtons(this, "", getResources().getString(R.string.permission_camera_rationale),
							getResources().getString(R.string.dialog_settings), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Build intent that displays the App settings screen.
									Intent intent = new Intent();
									intent.setAction(
											Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
									Uri uri = Uri.fromParts("package",
											getPackageName(), null);
									intent.setData(uri);
									startActivity(intent);
								}
							}, getResources().getString(R.string.dialog_negative_no), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
				} else {
					Snackbar.make(myWebView, R.string.permissions_not_granted,
							Snackbar.LENGTH_SHORT).show();
				}
			}
		} else if (requestCode == 0) {
			// PERMISSION_GRANTED is 0, so all-zero results mean every storage permission was
			// granted.
			if (ArrayUtils.allZero(grantResults)) {
				Snackbar.make(myWebView, R.string.permission_available_storage, Snackbar.LENGTH_SHORT).show();
			}
			else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) &&
					ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				Snackbar.make(myWebView, R.string.permissions_not_granted,
						Snackbar.LENGTH_SHORT).show();
			} else {
				// User denied permission with "Never Ask Again"
				DialogHelper.showDialogWithButtons(this, "", getResources().getString(R.string.permission_storage_rationale), getResources().getString(R.string.dialog_settings), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Build intent that displays the App settings screen.
						Intent intent = new Intent();
						intent.setAction(
								Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						Uri uri = Uri.fromParts("package",
								getPackageName(), null);
						intent.setData(uri);
						startActivity(intent);
					}
				}, getResources().getString(R.string.dialog_negative_no), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			}
		} else if (requestCode == 34) {
			// If user interaction was interrupted, the permission request is cancelled and you
			// receive empty arrays.
			if (grantResults.length > 0) {
				// An empty results array means the request was interrupted; nothing changes and
				// the pending geofence action remains.
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					checkLocationSettings();
				} else {
					// Permission denied.
					showSnackbarWithAction(R.string.permission_denied_explanation, R.string.settings,
							new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									// Build intent that displays the App settings screen.
									final Intent intent = new Intent();
									intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
									final Uri uri = Uri.fromParts("package",
											"com.gallerex.android", null);
									intent.setData(uri);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
								}
							});
					// Denial drops the pending geofence operation so it is not replayed later.
					geofenceAction = GeofenceAction.NONE;
				}
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	/**
	 * Reattaches the link listener and restores the stored badge. With the analytics flag it
	 * restarts advertising and registers both Bluetooth receivers, then resumes sync. After the
	 * tutorial it checks location settings once and adds geofences while none are recorded. It
	 * then reloads the page, picking up camera and tagged-user parameters, and fetches the
	 * notification count again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		webClient.setListener(this);
		if (navigationAdapter != null) navigationAdapter.setNotificationBadge(PreferenceStore.getNotificationBadge(this));
		if (AppFlags.analyticsEnabled) {
			checkBluetoothAdvertising();
			final IntentFilter intentFilter = new IntentFilter("com.example.android.bluetoothadvertisements.advertising_failed");
			registerReceiver(advertisingFailureReceiver, intentFilter);
			final IntentFilter stateFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
			registerReceiver(bluetoothStateReceiver, stateFilter);
		}
		if (offlineManager != null) offlineManager.startSync();
		if (AppFlags.tutorialShown) {
			// check location settings & location
			if (!locationRequested) {
				checkLocationSettings();
				locationRequested = true;
			}
			if (!isGeofenceRegistered()) {
				addGeofences();

			}
		}
		// skip the reload only once, right after the file chooser returns
		if (myWebView != null && !fileChooserOpened) {
			// Skipped just once, when returning from the file chooser; the flag is reset right
			// after either way.
			myWebView.reload();
		}
		fileChooserOpened = false;
		if (DownloadsActivity.isResetFailed()) {
			DownloadsActivity.resetFailed = false;
			DialogHelper.showInfoDialog(this, getString(R.string.reset_cancelled_title), getString(R.string.server_error_message));
		} else if (DownloadsActivity.isRefreshFailed()) {
			DownloadsActivity.refreshFailed = false;
			DialogHelper.showInfoDialog(this, getString(R.string.refresh_canceled_title), getString(R.string.server_error_message));
		}
		refreshNotificationBadge();
	}
	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("state_current_event", currentEventData);
	}
	@Override
	public void onStart() {
		bindSessionService();
		super.onStart();
		if (AppFlags.tutorialShown) {
			// check location settings & location
			if (!hasLocationPermission()) {
				requestLocationPermission();
			} else {
				handlePendingGeofenceAction();
			}
		}
	}
	@Override
	public void refresh() {
		if (offlineManager != null) offlineManager.stopDownloadService();
		Intent intent = new Intent(EventsWebViewActivity.this, DownloadsActivity.class);
		intent.putExtra("current_event", new Gson().toJson(currentEvent));
		intent.putExtra("download_type", 2);
		startActivity(intent);
	}
	@Override
	public void setServiceBinding(CustomTabsClient binding) {
		this.serviceBinding = binding;
	}
	@Override
	public void pickFromGallery(String url, int actionType) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			openNewCamera(url, actionType);
		} else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			requestStoragePermission();
		} else {
			openNewCamera(url, actionType);
		}
	}
	@Override
	public void logout() {
		releaseResourcesBeforeExit();
		final ProgressDialog pd = ProgressDialog.show(this, "",
				this.getResources().getString(R.string.logout_progress_msg), true);
		this.forceLogout();
		pd.dismiss();
		finish();
	}
	@Override
	public void goHome() {
		toggleNavigationDrawer();
	}
	@Override
	public void onNavigated() {
	}
	@Override
	public void checkLocationSettings() {
		LocationRequest locationRequest = new LocationRequest();
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		LocationRequest locationRequest2 = new LocationRequest();
		locationRequest2.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
		LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
				.addLocationRequest(locationRequest)
				.addLocationRequest(locationRequest2);
		final SettingsClient client = LocationServices.getSettingsClient(this);
		Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());
		task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
			@Override
			public void onComplete(Task<LocationSettingsResponse> task) {
				try {
					LocationSettingsResponse response = task.getResult(ApiException.class);
					handlePendingGeofenceAction();
				} catch (ApiException exception) {
					switch (exception.getStatusCode()) {
						case CommonStatusCodes.RESOLUTION_REQUIRED:
							try {
								ResolvableApiException resolvable = (ResolvableApiException) exception;
								resolvable.startResolutionForResult(EventsWebViewActivity.this, 35);
							} catch (IntentSender.SendIntentException e) {
							} catch (ClassCastException e) {
							}
							break;
					}
				}
			}
		});
	}
	/**
	 * Maps the four custom schemes to http or https. Only the two auth variants append the token
	 * and eid query, using '?' or '&' as in openExternalUrl. Any other URL passes through
	 * unchanged. Every case is then opened with a Bearer Authorization header built from the
	 * stored bearer token.
	 */
	@Override
	public void openInSafari(final String externalUrl) {
		if (!BaseActivity.isNetworkReady()) {
			showInternetRequiredDialog();
			return;
		}
		final String userId = PreferenceStore.getUserId(this);
		final String salt = "SALT_PLACEHOLDER";
		final String combination = userId + salt;
		final String encoded = encodeBase64(combination);
		String endpoint = externalUrl;
		if (externalUrl.contains("openinsafari://")) {
			endpoint = externalUrl.replace("openinsafari://", "http://");
		} else if (externalUrl.contains("openinsafarissl://")) {
			endpoint = externalUrl.replace("openinsafarissl://", "https://");
		} else if (externalUrl.contains("openinsafariauth://")) {
			endpoint = externalUrl.replace("openinsafariauth://", "http://");
			if (endpoint.contains("?")) {
				endpoint = endpoint +
						"&api_auth_token=" + PreferenceStore.getToken(this) +
						"&eid=" + encoded;
			} else
				endpoint = endpoint +
						"?api_auth_token=" + PreferenceStore.getToken(this) +
						"&eid=" + encoded;
		} else if (externalUrl.contains("openinsafarisslauth://")) {
			endpoint = externalUrl.replace("openinsafarisslauth://", "https://");
			if (endpoint.contains("?")) {
				endpoint = endpoint +
						"&api_auth_token=" + PreferenceStore.getToken(this) +
						"&eid=" + encoded;
			} else
				endpoint = endpoint +
						"?api_auth_token=" + PreferenceStore.getToken(this) +
						"&eid=" + encoded;
		}
		final String bearerToken = PreferenceStore.getBearerToken(this);
		final Bundle headers = new Bundle();
		final String prefix = "Bearer ";
		final String authHeader = prefix + bearerToken;
		headers.putString("Authorization", authHeader);
		openUrlWithHeaders(endpoint, headers);
	}
	@Override
	public void shareSocial(String url) {
		if (!BaseActivity.isNetworkReady()) {
			showInternetRequiredDialog();
			return;
		}
		String endpoint = url.replace("file://" + this.getFilesDir().getAbsolutePath() + File.separator, FileUtils.getServer() + File.separator);
		if (endpoint.endsWith("?api_auth_token=")) {
			endpoint += PreferenceStore.getToken(this);
		}
		myWebView.loadUrl(endpoint);
	}
	@SuppressLint("QueryPermissionsNeeded")
	@Override
	public void sendSms(String url) {
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		// Uses the page's sms-style URI as data so only messaging apps match; with none installed,
		// a dialog is shown instead.
		intent.setDataAndType(Uri.parse(url), "text/plain");
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivity(intent);
		} else {
			DialogHelper.showInfoDialog(this, getString(R.string.error_dialog_title), getString(R.string.alert_no_text));
		}
	}
	/**
	 * The geofence operation awaiting permission, settings or task completion; NONE means nothing
	 * is pending.
	 */
	enum GeofenceAction {
		ADD,
		REMOVE,
		NONE
	}
}
