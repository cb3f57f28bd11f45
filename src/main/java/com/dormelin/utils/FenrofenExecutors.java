/*
 * Runs tasks on Android's main thread through one Handler bound to the main Looper.
 * postOnMainThread always queues the task, while runOnMainThread runs it immediately when called
 * on the main thread and queues it otherwise.
 */
package com.dormelin.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

public class FenrofenExecutors {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void postOnMainThread(@NonNull Runnable r) {
        MAIN_HANDLER.post(r);
    }

    public static void runOnMainThread(@NonNull Runnable r) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            r.run();
        } else {
            MAIN_HANDLER.post(r);
        }
    }

}
