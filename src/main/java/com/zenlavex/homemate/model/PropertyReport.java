/*
 * Keeps one shared instance that listens for property-report events and hands each one to three
 * listener sets. The first getInstance call creates it and registers it on the event bus, where it
 * stays. Each event with a gateway uid goes to all three sets in turn, under the instance lock.
 * Full-form listeners receive all values plus payload data, status-form listeners receive the same
 * values without payload, and new-form listeners receive the Device with its status and payload.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.api.listener.OnNewPropertyReportListener;
import com.zenlavex.homemate.api.listener.OnPropertyReportListener;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.event.PropertyReportEvent;
import com.zenlavex.homemate.model.base.BaseAppToGatewayOrServer;
import com.zenlavex.homemate.util.StringUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * 设备属性复合值上报
 *
 */
public class PropertyReport extends BaseAppToGatewayOrServer {
    /**
     * Created lazily: getObj checks it without a lock, and initPropertyReport checks again under
     * the class lock before constructing.
     */
    private static PropertyReport sPropertyReport;
    private Set<OnPropertyReportListener> mPropertyReportListeners;
    private Set<OnNewPropertyReportListener> mNewPropertyReportListeners;
    /**
     * Listeners of the form without payload data (the control models and the security screen).
     */
    private Set<com.zenlavex.homemate.i.OnPropertyReportListener> mStatusReportListeners;

    private PropertyReport(Context context) {
        // Only the first creation needs a non-null context; afterwards getInstance returns the
        // existing object whatever context is passed.
        if (context == null && mContext == null) {
            throw new NullPointerException("Context is null."
                    + "Please call resetContext(Context context) first.");
        }
        // Hash sets keep one entry per listener, so registering the same listener twice still
        // gives one call per event.
        mPropertyReportListeners = new HashSet<>();
        mNewPropertyReportListeners = new HashSet<>();
        mStatusReportListeners = new HashSet<>();
        if (context != null) {
            mContext = context;
        }
        registerEvent(this);
    }

    public static PropertyReport getInstance(Context context) {
        return getObj(context);
    }

    private static PropertyReport getObj(Context context) {
        if (sPropertyReport == null) {
            initPropertyReport(context);
        }
        return sPropertyReport;
    }

    /**
     * 双重判空
     */
    private static synchronized void initPropertyReport(Context context) {
        if (sPropertyReport == null) {
            sPropertyReport = new PropertyReport(context);
        }
    }

    /**
     * Unlike the other register methods this one accepts null; the dispatch loop skips null
     * entries.
     */
    public void registerPropertyReport(OnPropertyReportListener listener) {
        MyLogger.commLog().d("registerPropertyReport()-listener:" + listener);
        synchronized (this) {
            mPropertyReportListeners.add(listener);
        }
    }

    public void unregisterPropertyReport(OnPropertyReportListener listener) {
        if (listener != null) {
            synchronized (this) {
                mPropertyReportListeners.remove(listener);
            }
        }
    }

    public void registerPropertyReport(com.zenlavex.homemate.i.OnPropertyReportListener listener) {
        MyLogger.commLog().d("registerPropertyReport()-listener:" + listener);
        if (listener != null) {
            synchronized (this) {
                // Null is rejected here, which is why the dispatch loop over this set has no null
                // check.
                mStatusReportListeners.add(listener);
            }
        }
    }

    public void unregisterPropertyReport(com.zenlavex.homemate.i.OnPropertyReportListener listener) {
        if (listener != null) {
            synchronized (this) {
                mStatusReportListeners.remove(listener);
            }
        }
    }

    public void registerNewPropertyReport(OnNewPropertyReportListener listener) {
        MyLogger.commLog().d("registerNewPropertyReport()-listener:" + listener);
        if (listener != null) {
            synchronized (this) {
                mNewPropertyReportListeners.add(listener);
            }
        }
    }

    public void unregisterNewPropertyReport(OnNewPropertyReportListener listener) {
        if (listener != null) {
            synchronized (this) {
                mNewPropertyReportListeners.remove(listener);
            }
        }
    }

    @SuppressWarnings("unused")
    public final void onEventMainThread(PropertyReportEvent event) {
        String uid = event.getUid();
        // Reports without a gateway uid reach no listener at all.
        if (StringUtil.isEmpty(uid)) {
            return;
        }
        String deviceId = event.getDeviceId();
//        返回设备属性上报方法(旧)
        synchronized (this) {
            for (OnPropertyReportListener listener : mPropertyReportListeners) {
                if (listener != null) {
                    listener.onPropertyReport(uid, deviceId, event.getDeviceType(),
                            event.getAppDeviceId(), event.getStatusType(),
                            event.getValue1(), event.getValue2(), event.getValue3(),
                            event.getValue4(), event.getAlarmType(), event.getPayloadData());
                }
            }
            for (com.zenlavex.homemate.i.OnPropertyReportListener listener : mStatusReportListeners) {
                listener.onPropertyReport(uid, deviceId, event.getDeviceType(),
                        event.getAppDeviceId(), event.getStatusType(),
                        event.getValue1(), event.getValue2(), event.getValue3(),
                        event.getValue4(), event.getAlarmType());
            }
//            返回设备属性上报方法（新）
            Device device = event.getDevice();
            for (OnNewPropertyReportListener listener : mNewPropertyReportListeners) {
                if (listener != null) {
                    listener.onNewPropertyReport(device, event.getDeviceStatus(), event.getPayloadData());
                }
            }
        }
    }
}
