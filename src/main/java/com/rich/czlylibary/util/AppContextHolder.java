/*
 * Holds one process-wide Application in a static field. setApplication must run before
 * getApplication, which throws NullPointerException while the field is still null.
 */
package com.rich.czlylibary.util;

import android.app.Application;

import androidx.annotation.NonNull;

/**
 * app 上下文
 */

public class AppContextHolder {
    private static Application application;

    public static Application getApplication() {
        if (application == null) {
            throw new NullPointerException("Utils must be init");
        }
        return application;
    }

    public static void setApplication(@NonNull Application application) {
        AppContextHolder.application = application;
    }
}
