/*
 * Adapts page listeners to LoadTargetNotifier: each registered OnRegisterLoadNoticeListener is
 * wrapped in a LoadListener that forwards the changed LoadTarget. The map from page listener to
 * wrapper lets unregistering hand the notifier the same wrapper it was given.
 */
package com.zenlavex.homemate.core.load;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 页面注册数据加载通知：服务器通知某张表/某个家庭的数据有变化（cmd 113）时回调，由LoadTargetNotifier分发
 */
public class LoadObserver {
    private static volatile LoadObserver sInstance;
    private final Context mContext;
    /**
     * Keyed by the page's listener; the value is the wrapper the notifier actually holds, so both
     * sides are added and removed together.
     */
    private final Map<OnRegisterLoadNoticeListener, LoadTargetNotifier.LoadListener> mListeners = new ConcurrentHashMap<>();

    public interface OnRegisterLoadNoticeListener {
        void onLoadNotice(LoadTarget loadTarget);
    }

    private LoadObserver(Context context) {
        mContext = context;
    }

    public static LoadObserver getInstance(Context context) {
        if (sInstance == null) {
            synchronized (LoadObserver.class) {
                if (sInstance == null) {
                    // Only the first call's context is kept, as its application context; later
                    // calls ignore their argument.
                    sInstance = new LoadObserver(context == null ? null : context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * 同一个监听只注册一次
     */
    public void registerLoadNotice(final OnRegisterLoadNoticeListener listener) {
        // A repeat register returns here, so the notifier never holds two wrappers delivering the
        // same notice twice.
        if (listener == null || mListeners.containsKey(listener)) {
            return;
        }
        LoadTargetNotifier.LoadListener loadListener = new LoadTargetNotifier.LoadListener() {
            @Override
            public void onTargetChanged(LoadTarget target) {
                listener.onLoadNotice(target);
            }
        };
        mListeners.put(listener, loadListener);
        LoadTargetNotifier.getInstance(mContext).addListener(loadListener);
    }

    public void unregisterLoadNotice(OnRegisterLoadNoticeListener listener) {
        if (listener == null) {
            return;
        }
        // Null when the listener was never registered, and then the notifier is left alone.
        LoadTargetNotifier.LoadListener loadListener = mListeners.remove(listener);
        if (loadListener != null) {
            LoadTargetNotifier.getInstance(mContext).removeListener(loadListener);
        }
    }
}
