package com.zenlavex.homemate.model.base;

import android.content.Context;

import com.zenlavex.homemate.common.lib.log.MyLogger;

import de.greenrobot.event.EventBus;

/**
 * Base for report handlers that live for the whole process: they subscribe themselves to EventBus
 * and share one application context, set by the first one created.
 */
public class BaseModel {
    protected static Context mContext;

    /**
     * EventBus rejects a second registration of the same subscriber, so it is checked first.
     */
    protected void registerEvent(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        synchronized (this) {
            if (!EventBus.getDefault().isRegistered(subscriber)) {
                try {
                    EventBus.getDefault().register(subscriber);
                } catch (Exception e) {
                    MyLogger.commLog().e(e);
                }
            }
        }
    }

    protected void unregisterEvent(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        synchronized (this) {
            if (EventBus.getDefault().isRegistered(subscriber)) {
                EventBus.getDefault().unregister(subscriber);
            }
        }
    }

    /**
     * Hook for answering a report; like BaseAppToGatewayOrServer, the base sends nothing back.
     */
    protected void returnResult(String uid, int cmd, long serial, int result) {
        MyLogger.commLog().d("returnResult()-uid:" + uid + ",cmd:" + cmd + ",serial:" + serial + ",result:" + result);
    }
}
