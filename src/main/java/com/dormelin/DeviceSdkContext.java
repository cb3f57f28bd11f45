/*
 * Lazily created singleton holding the application Context and a debug flag for the device SDK;
 * the setters replace either value at any time.
 */
package com.dormelin;

import android.content.Context;

/**
 * @Description: 设备SDK持有的应用上下文和调试开关
 */
public class DeviceSdkContext {

    private static volatile DeviceSdkContext instance;

    private Context context;
    private boolean debug;

    private DeviceSdkContext() {
    }

    public static DeviceSdkContext getInstance() {
        // Double-checked creation: the volatile field publishes the fully built instance, and the
        // inner check stops two threads that both saw null from creating two.
        if (instance == null) {
            synchronized (DeviceSdkContext.class) {
                if (instance == null) {
                    instance = new DeviceSdkContext();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps the application context, so no Activity is held.
     */
    public void setContext(Context context) {
        // The given context is kept when it reports no application context; null clears the stored
        // one.
        this.context = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }
}
