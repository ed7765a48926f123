/*
 * Builds notifications for two channels: a high-importance one with lights and vibration, and a
 * low-importance one for downloads. On Android O and later the constructor registers both channels
 * before any builder is used. Each builder names one channel by its ID, so those IDs must match
 * the ones in createChannels. The NotificationManager is looked up once and then cached.
 */
package app.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.gallerex.android.R;

public class NotificationHelper extends ContextWrapper {
    private NotificationManager notificationManager;

    public NotificationHelper(Context context) {
        super(context);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            createChannels();
    }

    /**
     * Uses NotificationChannel, which exists only from Android O, so it must not be called on
     * older versions; the constructor checks the version first. Both channels show the same name
     * to the user.
     */
    public void createChannels() {
        // create android channel
        NotificationChannel androidChannel = new NotificationChannel("com.gallerex.android.ANDROID",
                "Events", NotificationManager.IMPORTANCE_HIGH);
        androidChannel.enableLights(true);
        androidChannel.enableVibration(true);
        androidChannel.setLightColor(Color.GREEN);
        // Private visibility hides the notification's content on a secure lock screen.
        androidChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        getNotificationManager().createNotificationChannel(androidChannel);

        // create android download channel to prevent vibrations
        NotificationChannel androidDownloadChannel = new NotificationChannel("com.gallerex.android.ANDROID_DOWNLOAD",
                "Events", NotificationManager.IMPORTANCE_LOW);
        androidDownloadChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        getNotificationManager().createNotificationChannel(androidDownloadChannel);
    }

    /**
     * Goes on the download channel. From Android O the channel's low importance decides how the
     * notification alerts, while the maximum priority applies only on older versions.
     */
    public NotificationCompat.Builder buildDownloadNotification(String title, String message, PendingIntent contentIntent) {
        return new NotificationCompat.Builder(getApplicationContext(), "com.gallerex.android.ANDROID_DOWNLOAD")
                .setSmallIcon(R.drawable.ic_notification)
                .setDefaults(3)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
    }

    public NotificationCompat.Builder buildNotification(String title, String message, PendingIntent contentIntent) {
        return new NotificationCompat.Builder(getApplicationContext(), "com.gallerex.android.ANDROID")
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setDefaults(3)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
    }

    /**
     * Same as buildNotification, but it also sets the default notification ringtone as its sound.
     */
    public NotificationCompat.Builder buildAlertNotification(String title, String message, PendingIntent contentIntent) {
        return new NotificationCompat.Builder(getApplicationContext(), "com.gallerex.android.ANDROID")
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setDefaults(3)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(contentIntent);
    }

    /**
     * Unlike the other builders, it sets no defaults or priority, and it builds from this wrapper
     * rather than from the application context.
     */
    public NotificationCompat.Builder buildSilentDownloadNotification(String title, String message, PendingIntent contentIntent) {
        return new NotificationCompat.Builder(this, "com.gallerex.android.ANDROID_DOWNLOAD")
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
    }

    /**
     * Fetched on first use and reused by every later call, including the ones in createChannels.
     */
    public NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }
}
