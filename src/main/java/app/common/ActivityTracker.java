/*
 * Counts resumed activities and logs an "app_open" analytics event when that count goes from zero
 * to one. Pauses take effect one second late through a Handler, so moving from one activity to
 * another never lets the count reach zero. Only a return after a longer absence counts as an open.
 * getInstance hands out one shared instance.
 */
package app.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private static ActivityTracker instance;
    private int startedCount = 0;
    private int resumedCount = 0;
    /**
     * Count as of the last check; the event needs this to be 0, so a drop from 2 back to 1 never
     * logs an open.
     */
    private int previousResumedCount = 0;
    private Handler handler;

    private ActivityTracker() {
        handler = new Handler();
    }

    private void sendAppOpenEvent() {
        if (resumedCount == 1 && previousResumedCount == 0) {
            Bundle bundle = new Bundle();
            bundle.putString("content_type", "cont");
            bundle.putString("item_id", "1");
            AnalyticsLogger.logEvent("app_open", bundle);
        }
    }

    public static synchronized ActivityTracker getInstance() {
        if (instance == null) {
            instance = new ActivityTracker();
        }
        return instance;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Example: A pauses (count stays 1), then B resumes (count 2, previous 2). A second later
        // the decrement gives 1 with previous 2, so nothing is logged. If nothing resumes within
        // the second, the count reaches 0, and the next resume logs an open.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                resumedCount--;
                sendAppOpenEvent();
                previousResumedCount = resumedCount;
            }
        }, 1000);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedCount++;
        sendAppOpenEvent();
        previousResumedCount = resumedCount;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
