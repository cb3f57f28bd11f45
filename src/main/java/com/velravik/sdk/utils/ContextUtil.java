package com.velravik.sdk.utils;

import android.content.Context;

/**
 * Holds the application context the SDK was installed with (set by Velravik.install).
 */
public class ContextUtil {
    private static final ContextUtil INSTANCE = new ContextUtil();
    private Context context;

    public static ContextUtil get() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
