/*
 * Keeps one lazily created, event-bus-subscribed object that passes clothes-horse status reports
 * on to registered listeners. getInstance creates it on first use, and only that first call's
 * context matters. The constructor subscribes it, and each ClotheShorseStatusReportEvent with a
 * non-empty uid goes to every non-null listener. Add, remove and dispatch all lock the instance,
 * so registering from several threads is serialized with delivery.
 */
package com.zenlavex.homemate.model.clotheshorse;

import android.content.Context;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.event.clotheshorse.ClotheShorseStatusReportEvent;
import com.zenlavex.homemate.model.base.BaseModel;
import com.zenlavex.homemate.util.StringUtil;

import java.util.HashSet;
import java.util.Set;

public class ClotheShorseStatusReport extends BaseModel {
    private static final String TAG = "b";
    private static volatile ClotheShorseStatusReport instance;
    private Set<listener.ClotheShorseStatusReportListener> mClotheShorseStatusReportListeners = new HashSet<>();

    /**
     * Throws when neither the argument nor the inherited mContext holds a context; a null argument
     * keeps whatever mContext already holds.
     */
    private ClotheShorseStatusReport(Context mContext) {
        if (mContext == null && this.mContext == null) {
            throw new NullPointerException("Context is null.Please call resetContext(Context context) first.");
        }
        if (mContext != null) {
            this.mContext = mContext;
        }
        registerEvent(this);
    }

    public static ClotheShorseStatusReport getInstance(Context context) {
        return obtainInstance(context);
    }

    /**
     * Double-checked creation: the volatile field is read without locking, and initInstance checks
     * again under the class lock so two racing first calls build only one object.
     */
    private static ClotheShorseStatusReport obtainInstance(Context context) {
        if (instance == null) {
            initInstance(context);
        }
        return instance;
    }

    private static synchronized void initInstance(Context context) {
        if (instance == null) {
            instance = new ClotheShorseStatusReport(context);
        }
    }

    public void registerClotheShorseStatusReport(listener.ClotheShorseStatusReportListener statusListener) {
        MyLogger.commLog().d("registerClotheShorseStatusReport()-listener:" + statusListener);
        synchronized (this) {
            // A null listener is accepted here but skipped at dispatch.
            mClotheShorseStatusReportListeners.add(statusListener);
            return;
        }
    }

    public void unregisterClotheShorseStatusReport(listener.ClotheShorseStatusReportListener statusListener) {
        if (statusListener != null) {
            synchronized (this) {
                mClotheShorseStatusReportListeners.remove(statusListener);
                return;
            }
        }
    }

    public final void onEventMainThread(ClotheShorseStatusReportEvent event) {
        if (!StringUtil.isEmpty(event.getClotheShorseStatus().getUid())) {
            synchronized (this) {
                MyLogger.commLog().d("onEventMainThread()-mClotheShorseStatusReportListeners:"
                        + mClotheShorseStatusReportListeners);
                // Iterates a copy, so a listener may unregister itself during its callback without
                // disturbing the loop.
                for (listener.ClotheShorseStatusReportListener statusListener : new HashSet<>(mClotheShorseStatusReportListeners)) {
                    if (statusListener != null) {
                        statusListener.onClotheShorseStatusReport(event.getClotheShorseStatus());
                    }
                }
            }
            return;
        }
    }
}
