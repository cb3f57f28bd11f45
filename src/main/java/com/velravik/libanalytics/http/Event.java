package com.velravik.libanalytics.http;

import com.velravik.libanalytics.http.bean.PushEventBean;
import com.velravik.libanalytics.http.bean.VideoEventBean;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Entry points of the analytics SDK: each call runs its task off the caller's thread; the result
 * reaches the given listener.
 */
public class Event {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void getPushUrlEvent(PushEventBean pushEventBean, OnNetResponseListener onNetResponseListener) {
        EXECUTOR.execute(new PeckerGetPushUrlEventTask(pushEventBean, onNetResponseListener));
    }

    public static void videoEvent(VideoEventBean videoEventBean, OnNetResponseListener onNetResponseListener) {
        EXECUTOR.execute(new VideoEventTask(videoEventBean, onNetResponseListener));
    }

    public static void pushCrashEvent(PushEventBean pushEventBean, OnNetResponseListener onNetResponseListener) {
        EXECUTOR.execute(new PushCrashEventTask(pushEventBean, onNetResponseListener));
    }
}
