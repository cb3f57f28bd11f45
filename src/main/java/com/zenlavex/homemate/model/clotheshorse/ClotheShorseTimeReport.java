/*
 * Holds a single lazily built subscriber that relays clothes-horse countdown reports to the
 * listeners registered with it. getInstance builds the object on the first call and uses only that
 * call's context. The constructor hooks it to the event bus, and each ClotheShorseTimeReportEvent
 * whose countdown has a non-empty uid is handed to each non-null listener. Registration, removal
 * and delivery all synchronize on the instance.
 */
package com.zenlavex.homemate.model.clotheshorse;

import android.content.Context;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.event.clotheshorse.ClotheShorseTimeReportEvent;
import com.zenlavex.homemate.model.base.BaseModel;
import com.zenlavex.homemate.util.StringUtil;

import java.util.HashSet;
import java.util.Set;

public class ClotheShorseTimeReport extends BaseModel {
    private static final String TAG = "c";
    private static volatile ClotheShorseTimeReport instance;
    private Set<listener.ClotheShorseTimeReportListener> mClotheShorseTimeReportListeners = new HashSet<>();

    /**
     * Needs a context from the argument or from the inherited mContext, else throws
     * NullPointerException; registerEvent comes last, after the context is settled.
     */
    private ClotheShorseTimeReport(Context mContext) {
        if (mContext == null && this.mContext == null) {
            throw new NullPointerException("Context is null.Please call resetContext(Context context) first.");
        }
        if (mContext != null) {
            this.mContext = mContext;
        }
        registerEvent(this);
    }

    public static ClotheShorseTimeReport getInstance(Context context) {
        return obtainInstance(context);
    }

    /**
     * The unlocked null check is the fast path once the object exists; initInstance repeats it
     * under the class lock so concurrent first calls create one instance.
     */
    private static ClotheShorseTimeReport obtainInstance(Context context) {
        if (instance == null) {
            initInstance(context);
        }
        return instance;
    }

    private static synchronized void initInstance(Context context) {
        if (instance == null) {
            instance = new ClotheShorseTimeReport(context);
        }
    }

    public void registerClotheShorseTimeReport(listener.ClotheShorseTimeReportListener timeListener) {
        MyLogger.commLog().d("registerClotheShorseTimeReport()-listener:" + timeListener);
        synchronized (this) {
            mClotheShorseTimeReportListeners.add(timeListener);
            return;
        }
    }

    /**
     * Null is ignored here, though registerClotheShorseTimeReport will add it; dispatch skips null
     * entries.
     */
    public void unregisterClotheShorseTimeReport(listener.ClotheShorseTimeReportListener timeListener) {
        if (timeListener != null) {
            synchronized (this) {
                mClotheShorseTimeReportListeners.remove(timeListener);
                return;
            }
        }
    }

    public final void onEventMainThread(ClotheShorseTimeReportEvent event) {
        if (!StringUtil.isEmpty(event.getClotheShorseCountdown().getUid())) {
            synchronized (this) {
                MyLogger.commLog().d("onEventMainThread()-mClotheShorseTimeReportListeners:"
                        + mClotheShorseTimeReportListeners);
                // Looping over a fresh copy lets a callback add or remove listeners without a
                // ConcurrentModificationException from the live set, since the lock is reentrant
                // for the same thread.
                for (listener.ClotheShorseTimeReportListener timeListener
                        : new HashSet<listener.ClotheShorseTimeReportListener>(mClotheShorseTimeReportListeners)) {
                    if (timeListener != null) {
                        timeListener.onClotheShorseTimeReport(event.getClotheShorseCountdown());
                    }
                }
            }
            return;
        }
    }
}
