/*
 * Keeps one process-wide count of activities that are between onActivityStarted and
 * onActivityStopped. Only those two callbacks change it, so the count means something only when
 * this object is registered for the application's activity callbacks.
 */
package com.tellalia.app.chinese.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the app's started activities, so the app can tell whether it is on screen.
 */
public class MyLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    private static int started;

    /**
     * Two activities started and one stopped leave 1, which is still visible; 0 means no activity
     * is started.
     */
    public static boolean isApplicationVisible() {
        return started > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
