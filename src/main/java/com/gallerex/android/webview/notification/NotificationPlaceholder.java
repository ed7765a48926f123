package com.gallerex.android.webview.notification;

/**
 * Bus event: the event's notifications changed, so the unread badge is fetched again.
 */
public class NotificationPlaceholder {
}
