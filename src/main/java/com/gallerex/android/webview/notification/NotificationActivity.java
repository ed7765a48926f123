/*
 * onCreate sets up an ArrayAdapter that shows each notification's message above its creation time.
 * loadNotifications then asks the API, using the stored token, for the current event's list. The
 * Retrofit callback replaces the adapter's contents on a successful answer and shows the empty
 * view whenever the list is empty. One request is made per creation; the list is not refreshed
 * while the screen is open.
 */
package com.gallerex.android.webview.notification;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import api.ApiClient;

import com.gallerex.android.R;
import com.gallerex.android.api.model.notifications.Notification;
import com.gallerex.android.api.model.notifications.NotificationsResponse;
import com.gallerex.android.ui.BaseActivity;

import app.common.ClientHolder;
import app.common.PreferenceStore;

import state.ContentState;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the current event's notifications from the server, newest first as the server sends them.
 */
public class NotificationActivity extends BaseActivity {

    private ArrayAdapter<Notification> adapter;
    private TextView emptyView;

    @Override
    protected void handleState(ContentState state) {
        onStateChanged(state);
    }

    private void loadNotifications() {
        showLoading();
        // enqueue runs the call off the main thread, and on Android Retrofit delivers the callback
        // on the main thread, so the callback may update views.
        Call<NotificationsResponse> notifications = ApiClient.getService(PreferenceStore.getToken(this)).getNotifications(PreferenceStore.getCurrentEventId(this));
        notifications.enqueue(new Callback<NotificationsResponse>() {
            @Override
            public void onResponse(Call<NotificationsResponse> call, Response<NotificationsResponse> response) {
                // Loading is hidden first on every answer, whatever its status.
                hideLoading();
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                    // Clearing before adding replaces the rows rather than appending, so the list
                    // matches the server's answer. An error status or empty body keeps the old
                    // rows.
                    adapter.clear();
                    adapter.addAll(response.body().getData());
                    // the portal fetches its unread badge again
                    ClientHolder.getClient().post(new NotificationPlaceholder());
                }
                // Checked after either branch, so a server error with no rows still shows the
                // empty view.
                emptyView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Call<NotificationsResponse> call, Throwable t) {
                hideLoading();
                // A failed request keeps whatever rows were shown and only updates the empty view.
                emptyView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        emptyView = findViewById(R.id.notification_empty);
        // The list starts empty. The system two-line layout provides text1 and text2, and text1 is
        // passed so the base adapter has a TextView to fill.
        adapter = new ArrayAdapter<Notification>(this, android.R.layout.simple_list_item_2, android.R.id.text1, new ArrayList<>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView handles view reuse and writes the item's toString into text1,
                // which the next lines overwrite.
                View view = super.getView(position, convertView, parent);
                // The message goes in the upper line and the creation time, as the server sent it,
                // in the lower.
                Notification notification = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(notification.getMessage());
                ((TextView) view.findViewById(android.R.id.text2)).setText(notification.getCreatedAt());
                return view;
            }
        };
        ((ListView) findViewById(R.id.notification_list)).setAdapter(adapter);
        loadNotifications();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
