/*
 * Advertises over Bluetooth LE for as long as the service lives. Creation looks up the advertiser,
 * then builds the settings and a payload and starts broadcasting; destruction stops it. The
 * payload is a 23-byte manufacturer record whose UUID ends in the stored attendee's padded id, or
 * a fixed default when no attendee is stored. A non-null advertiseCallback marks advertising as
 * started, and stopAdvertising clears it. A failed start is broadcast with its error code and the
 * service stops itself, which leads to onDestroy.
 */
package com.gallerex.android.webview.ble;

import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.gallerex.android.R;
import com.google.gson.Gson;

import app.common.PreferenceStore;
import app.common.ZeroPadder;

import model.Attendee2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class AdvertiserService extends Service {

    private BluetoothLeAdvertiser advertiser;

    /**
     * Must be the same instance at start and stop, since stopAdvertising passes it back to the
     * platform to identify the session.
     */
    private AdvertiseCallback advertiseCallback;

    private Handler handler;

    private Runnable stopRunnable;

    /**
     * Ten minutes in milliseconds: 10 × 60 × 1000 = 600000.
     */
    private final long TIMEOUT = TimeUnit.MILLISECONDS.convert(10, TimeUnit.MINUTES);

    @Override
    public void onCreate() {
        // The advertiser must be looked up first; startAdvertising sends nothing while it is null.
        initBluetoothAdvertiser();
        startAdvertising();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        stopAdvertising();

        if (handler != null && stopRunnable != null) {
            handler.removeCallbacks(stopRunnable);
        }

        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void initBluetoothAdvertiser() {
        // The lookup runs once; a missing manager and a missing adapter both show the same toast
        // and leave advertiser null.
        if (advertiser == null) {
            final BluetoothManager btManager =
                    (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (btManager != null) {
                BluetoothAdapter adapter = btManager.getAdapter();
                if (adapter != null) {
                    advertiser = adapter.getBluetoothLeAdvertiser();
                } else {
                    Toast.makeText(this, getString(R.string.bt_null), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, getString(R.string.bt_null), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Broadcasts an Intent to indicate that the Advertising failed to start.
     */
    private void broadcastFailure(int errorCode) {
        Intent failureIntent = new Intent();
        failureIntent.setAction("com.example.android.bluetoothadvertisements.advertising_failed");
        failureIntent.putExtra("failureCode", errorCode);
        sendBroadcast(failureIntent);
    }

    private AdvertiseData buildAdvertiseData() {
        Gson gson = new Gson();
        Attendee2 currentDirectoryAttendee = null;

        // The attendee is stored as JSON; an absent or empty value leaves it null and keeps the
        // default id.
        String userAttendee = PreferenceStore.getCurrentEventAttendee(this);
        if (userAttendee != null && !TextUtils.isEmpty(userAttendee)) {
            currentDirectoryAttendee = gson.fromJson(userAttendee, Attendee2.class);
        }

        String uuidUserId = "000123456789";

        if (currentDirectoryAttendee != null){
            // The id is padded to width 12, the length of a UUID string's last group, so the
            // string built below parses as a full UUID.
            uuidUserId = ZeroPadder.padNumber(currentDirectoryAttendee.getId(), 12);
        }


        AdvertiseData.Builder dataBuilder = new AdvertiseData.Builder();

        UUID serviceId = UUID.fromString("1A1C06B5-A7BE-4F88-8681-" + uuidUserId);

        // 23 bytes hold exactly what is written below: 1 + 1 + 8 + 8 + 2 + 2 + 1. The dataLength
        // 0x15 = 21 counts the bytes after the two header bytes.
        byte[] manufacturerData = new byte[23];
        ByteBuffer manufacturerDataBuffer = ByteBuffer.wrap(manufacturerData);
        manufacturerDataBuffer.order(ByteOrder.BIG_ENDIAN); //Set the byte order
        byte dataType = 0x02;
        byte dataLength = 0x15;
        short major = 200;
        short minor = 100;
        // The cast wraps 0xc5 to the signed byte -59.
        byte txPower = (byte)0xc5;

        // Put data in byte manufacturerDataBuffer
        manufacturerDataBuffer.put(dataType);
        manufacturerDataBuffer.put(dataLength);
        manufacturerDataBuffer.putLong(serviceId.getMostSignificantBits());
        manufacturerDataBuffer.putLong(serviceId.getLeastSignificantBits());
        manufacturerDataBuffer.putShort(major);
        manufacturerDataBuffer.putShort(minor);
        manufacturerDataBuffer.put(txPower);

        dataBuilder.addManufacturerData(0x004C, manufacturerData); // 0x004C is Apple's company identifier

        return dataBuilder.build();
    }

    private AdvertiseSettings buildAdvertiseSettings() {
        AdvertiseSettings.Builder settingsBuilder = new AdvertiseSettings.Builder();
        // Low-latency mode and high power make the broadcast as frequent and strong as the
        // platform allows. A timeout of 0 sets no time limit, so advertising runs until
        // stopAdvertising.
        settingsBuilder.setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY);
        settingsBuilder.setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH);
        settingsBuilder.setTimeout(0);
        return settingsBuilder.build();
    }

    private void startAdvertising() {
        if (advertiseCallback == null) {
            AdvertiseSettings settings = buildAdvertiseSettings();
            AdvertiseData data = buildAdvertiseData();
            advertiseCallback = new AdvertiseCallbackHandler();

            if (advertiser != null) {
                advertiser.startAdvertising(settings,
                        data,
                        advertiseCallback);
            }
        }
    }

    private class AdvertiseCallbackHandler extends AdvertiseCallback {

        @Override
        public void onStartFailure(int errorCode) {
            super.onStartFailure(errorCode);

            // Listeners are told before stopSelf, which leads to onDestroy and stopAdvertising.
            broadcastFailure(errorCode);

            stopSelf();
        }

        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
            super.onStartSuccess(settingsInEffect);
        }

    }

    private void stopAdvertising() {
        if (advertiser != null) {
            // Clearing the callback lets a later startAdvertising begin a new session.
            advertiser.stopAdvertising(advertiseCallback);
            advertiseCallback = null;
        }
    }

}
