/*
 * Tracks whether the app has any started activity by counting onActivityStarted and
 * onActivityStopped callbacks. Crossing from zero to one started activity flips a flag and logs
 * entering the foreground. Dropping back to zero clears the flag and logs entering the background.
 * init must run with the Application before get is called.
 */
package com.zenlavex.homemate.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zenlavex.homemate.common.lib.log.MyLogger;

public class ForegroundDetector implements Application.ActivityLifecycleCallbacks {

    /**
     * Set only by init and never cleared.
     */
    private static ForegroundDetector instance;
    /**
     * Number of activities that have been started but not yet stopped.
     */
    private int activityCount = 0;
    private boolean isForeground = false;

    /**
     * Throws IllegalStateException if init has not run yet.
     */
    public static ForegroundDetector get() {
        if (instance == null) {
            throw new IllegalStateException("ForegroundDetector not initialized");
        }
        return instance;
    }

    public static void init(Application application) {
        // Later calls are ignored, even with another Application, so the callbacks are registered
        // once and starts are not counted twice.
        if (instance == null) {
            instance = new ForegroundDetector();
            application.registerActivityLifecycleCallbacks(instance);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        activityCount++;
        // Only the first start flips the flag; a further start, from 1 to 2, only increments the
        // count.
        if (!isForeground && activityCount > 0) {
            isForeground = true;
            onAppForeground();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityCount--;
        // When one activity opens another, the new one starts before the old one stops, so the
        // count goes 1 to 2 to 1 and never reaches 0 in between.
        if (isForeground && activityCount == 0) {
            isForeground = false;
            onAppBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    private void onAppForeground() {
        // App moved to foreground
        MyLogger.wlog().i("ForegroundDetector App entered foreground");
    }

    private void onAppBackground() {
        // App moved to background
        MyLogger.wlog().i("ForegroundDetector,App entered background");
    }

    /**
     * Returns false until the first activity has started.
     */
    public boolean isAppInForeground() {
        return isForeground;
    }
}
