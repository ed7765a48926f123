/*
 * Application subclass that runs one-time process setup in onCreate. It initializes a series of
 * libraries and services, including Iconify with FontAwesome, Sentry, an SDK and telemetry. It
 * registers a local receiver for pinning reports and an activity lifecycle tracker. It then passes
 * the stored event and attendee IDs to CacheCleaner. ReportReceiver turns each received report
 * into a single log line.
 */
package com.gallerex.android

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.StrictMode
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.joanzapata.iconify.Iconify
import com.joanzapata.iconify.fonts.FontAwesomeModule
import app.common.ActivityTracker
import app.common.AnalyticsLogger
import app.common.CacheCleaner
import app.common.CognitoManager
import app.common.PreferenceStore
import config.Config
import config.Credentials
import io.sentry.android.core.SentryAndroid
import logging.AppLogger
import permission.Permission
import reporting.Report
import sdk.Sdk
import startup.AppInitializer
import telemetry.Options
import telemetry.Telemetry

class MyApp : Application() {
    override fun onCreate() {
        super.onCreate()
        // A VmPolicy built with no detections set replaces whatever VM policy was active.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
        AnalyticsLogger.init(applicationContext)
        CognitoManager.initialize(this)
        Iconify.with(FontAwesomeModule())
        AppInitializer.start(this)
        // Capture TrustKit SSL pinning reports
        val reportReceiver = ReportReceiver()
        // Registered through LocalBroadcastManager, so it only hears broadcasts sent inside this
        // process with exactly this action.
        LocalBroadcastManager.getInstance(this).registerReceiver(
            reportReceiver,
            IntentFilter("com.datatheorem.android.trustkit.reporting.BackgroundReporter:REPORT_VALIDATION_EVENT")
        )
        registerActivityLifecycleCallbacks(ActivityTracker.getInstance())
        SentryAndroid.init(this)
        val configuration = Config.Builder(true, true, true, true).build()
        Sdk.init(
            this,
            Credentials(
                "YOUR_CLIENT_TOKEN",
                "eventapp",
                "release",
                "YOUR_APPLICATION_ID",
                "Android-Sampleapp"
            ),
            configuration,
            Permission.GRANTED
        )
        val options = Options.Builder().build()
        Telemetry.configure(options)

        val eventId = PreferenceStore.getCurrentEventId(this)
        val eventAttendeeId = PreferenceStore.getEventAttendeeId(this)
        // Cleanup runs only when both an event ID and an attendee ID are stored; otherwise it is
        // skipped.
        if (eventId != null && eventAttendeeId != null) {
            CacheCleaner.clean(eventId.toInt(), eventAttendeeId.toInt())
        }
    }

    class ReportReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            // Null when the extra is absent; TrustKit's own PinningFailureReport is logged as its text.
            val report = intent.getSerializableExtra("Report")
            // A Report is logged as its message and severity name joined by a pipe, for example
            // "message | SEVERITY".
            if (report is Report) {
                AppLogger.log("${report.message} | ${report.severity.name}")
            } else if (report != null) {
                AppLogger.log(report.toString())
            }
        }
    }
}
