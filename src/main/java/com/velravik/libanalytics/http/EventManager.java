/*
 * Holds the SDK's init flag and getters for config and context, both of which return null.
 */
package com.velravik.libanalytics.http;

import android.content.Context;

public class EventManager {
    /**
     * The flag is volatile, so a write on one thread is seen by reads on other threads.
     */
    public static volatile boolean mHasInit;
    public static AppConfig getAppConfig() {
        return null;
    }
    public static Context getContext() {
        return null;
    }
}
