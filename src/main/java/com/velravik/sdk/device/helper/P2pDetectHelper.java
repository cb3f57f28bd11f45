/*
 * Throttles a background connection-info refresh so it runs at most once per interval, even across
 * app restarts. detect compares the current wall-clock time with a timestamp kept in app-private
 * SharedPreferences. When the interval has passed, it stores the new time first and then schedules
 * SdkManager's tryToUpdateConnInfo on a new thread after the given delay. The stored timestamp is
 * the only state shared between calls.
 */
package com.velravik.sdk.device.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.velravik.sdk.device.SdkManager;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class P2pDetectHelper {
    private static final String PERF_DETECT_TIME = "detect_time";
    private static final String SHARED_FILES_P2PDETECT = "p2p_detect_time";

    private volatile static P2pDetectHelper instance;

    private P2pDetectHelper() {
    }

    public static P2pDetectHelper getInstance() {
        if (instance == null) {
            synchronized (P2pDetectHelper.class) {
                if (instance == null) {
                    instance = new P2pDetectHelper();
                }
            }
        }

        return instance;
    }

    /**
     * Returns 0 when there is no context or nothing has been stored yet, so the first detect call
     * compares against the epoch and normally passes the interval check.
     */
    private long getLastestDetectTime() {
        Context context = SdkManager.get().getContext();
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(SHARED_FILES_P2PDETECT,
                    Context.MODE_PRIVATE);
            return preferences.getLong(PERF_DETECT_TIME, 0);
        }
        return 0;
    }

    private void updateDetectTime(long time) {
        Context context = SdkManager.get().getContext();
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_FILES_P2PDETECT,
                    Context.MODE_PRIVATE).edit();
            editor.putLong(PERF_DETECT_TIME, time);
            // commit writes synchronously, so the new time is persisted before detect schedules
            // the refresh.
            editor.commit();
        }
    }

    public void detect(long delay, long interval) {
        long now = System.currentTimeMillis();

        // Both times are epoch milliseconds, so interval is in milliseconds; e.g. with interval
        // 600000 a call 5 minutes after the stored time is skipped.
        if (now - getLastestDetectTime() >= interval) {
            // The time is recorded before the refresh runs, so a slow or failing refresh still
            // counts toward the interval, and callers arriving soon after see the new value.
            updateDetectTime(now);

            // The observable never emits; it only runs the refresh off the caller's thread after
            // delay milliseconds, and both subscriber callbacks are empty, so errors are
            // discarded.
            Observable.create(new Observable.OnSubscribe<Void>() {
                @Override
                public void call(Subscriber<? super Void> subscriber) {
                    SdkManager.get().tryToUpdateConnInfo();
                }
            }).delaySubscription(delay, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {

                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                        }
                    });
        }

    }
}
