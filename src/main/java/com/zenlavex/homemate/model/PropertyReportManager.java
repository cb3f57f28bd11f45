/*
 * Process-wide singleton that receives PropertyReportEvent on the main thread and fans each report
 * out to two listener sets. PayloadListener receives the individual fields, and
 * DeviceStatusListener receives the device, its status and the payload. The constructor registers
 * the instance for events, so reports start flowing as soon as the first getInstance call creates
 * it. Both sets are guarded by the instance monitor, the same lock dispatch holds, so register and
 * unregister calls from other threads wait for any dispatch in progress.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import app.callback.DeviceStatusListener;
import app.callback.PayloadListener;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.event.PropertyReportEvent;
import com.zenlavex.homemate.model.base.BaseModel;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.HashSet;
import java.util.Set;

/**
 * Description: 用于接受智能设备属性上报的事件，并回调给上层
 */
public class PropertyReportManager extends BaseModel {
    private static PropertyReportManager instance;

    private Set<PayloadListener> propertyReportListeners = new HashSet<>();
    private Set<DeviceStatusListener> newPropertyReportListeners = new HashSet<>();

    private PropertyReportManager(Context context) {
        // The constructor throws only when both the argument and the inherited mContext are null.
        // A non-null argument replaces mContext.
        if (context == null && mContext == null) {
            throw new NullPointerException("Context is null.Please call resetContext(Context " +
                    "context) first.");
        }
        if (context != null) {
            this.mContext = context;
        }
        registerEvent(this);
    }

    public static PropertyReportManager getInstance(Context context) {
        // The Context matters only on the first call. Later calls return the existing instance and
        // ignore the argument.
        return ensureInstance(context);
    }

    private static PropertyReportManager ensureInstance(Context context) {
        // The unsynchronized check is a fast path. The second null check inside the synchronized
        // createInstance keeps concurrent first calls from building two instances.
        if (instance == null) {
            createInstance(context);
        }
        return instance;
    }

    private synchronized static void createInstance(Context context) {
        if (instance == null) {
            instance = new PropertyReportManager(context);
        }
    }

    /**
     * 注册新智能设备属性批量上报接口
     * @param newPropertyReport
     */
    public void registerNewPropertyReport(DeviceStatusListener newPropertyReport) {
        MyLogger.commLog().d("registerNewPropertyReport()-listener:" + newPropertyReport);
        // Null listeners are skipped. Because the listeners are held in a set, registering the
        // same listener twice stores it once.
        if (newPropertyReport != null) {
            synchronized (this) {
                newPropertyReportListeners.add(newPropertyReport);
            }

        }
    }

    /**
     * 注册智能设备属性上报接口
     * @param propertyReport
     */
    public void registerPropertyReport(PayloadListener propertyReport) {
        MyLogger.commLog().d("registerPropertyReport()-listener:" + propertyReport);
        synchronized (this) {
            // Unlike the batch variant, null is not filtered here. Dispatch skips null entries.
            propertyReportListeners.add(propertyReport);
        }

    }

    /**
     * Same as registerNewPropertyReport; the name callers of DeviceStatusManager use.
     */
    public void registerNewPropertyReport2(DeviceStatusListener newPropertyReport) {
        registerNewPropertyReport(newPropertyReport);
    }

    /**
     * Same as registerPropertyReport; the name callers of DeviceStatusManager use.
     */
    public void registerPropertyReport2(PayloadListener propertyReport) {
        registerPropertyReport(propertyReport);
    }

    /**
     * 注销新智能设备属性批量上报接口
     * @param newPropertyReport
     */
    public void unregisterNewPropertyReport(DeviceStatusListener newPropertyReport) {
        if (newPropertyReport != null) {
            synchronized (this) {
                newPropertyReportListeners.remove(newPropertyReport);
            }

        }
    }

    /**
     * 注销智能设备属性上报接口
     * @param propertyReport
     */
    public void unregisterPropertyReport(PayloadListener propertyReport) {
        if (propertyReport != null) {
            synchronized (this) {
                propertyReportListeners.remove(propertyReport);
            }
        }
    }

    public final void onEventMainThread(PropertyReportEvent event) {
        String uid;
        uid = event.getUid();
        // Reports without a uid are dropped before any listener is called.
        if (StringUtil2.isEmpty(uid)) {
            return;
        }

        final String deviceIdFinal = event.getDeviceId();
        final Device deviceFinal = event.getDevice();

        // All payload listeners run before any device status listener, and both loops run under
        // the lock.
        synchronized (this) {
            MyLogger.ylog().i("onEventMainThread: "+event);
            for (PayloadListener item : propertyReportListeners) {
                if (item != null) {
                    item.onPayloadReport(uid, deviceIdFinal, event.getDeviceType(), event.getAppDeviceId(),
                            event.getStatusType(), event.getValue1(), event.getValue2(), event
                                    .getValue3(), event.getValue4(), event.getAlarmType(), event
                                    .getPayloadData());
                }
            }

            for (DeviceStatusListener item : newPropertyReportListeners) {
                if (item != null) {
                    item.onDeviceStatusChange(deviceFinal, event.getDeviceStatus(), event.getPayloadData());
                }
            }
        }
    }
}
