/*
 * A single process-wide object that subscribes to sensor report events and passes each one to
 * every registered SensorReportListener. The first getInstance call needs a non-null context
 * unless the inherited mContext is already set, and the constructor subscribes to the event bus.
 * The listener set is guarded by this object's monitor, and both handlers hold that lock while
 * they call the listeners.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import app.callback.SensorReportListener;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.event.SensorDataReportEvent;
import com.zenlavex.homemate.event.SensorReportEvent;

import java.util.HashSet;
import java.util.Set;

/**
 * 传感器上报监听管理类
 */
public class SensorReportManager extends BaseRequest {
    private static SensorReportManager instance;
    /**
     * A HashSet, so adding the same listener twice stores it once, and the call order across
     * listeners is unspecified.
     */
    private Set<SensorReportListener> listeners = new HashSet<SensorReportListener>();

    private SensorReportManager(Context context) {
        if (context == null) {
            // A null context is accepted only when the inherited mContext is already set;
            // otherwise construction throws NullPointerException.
            if (mContext == null) {
                throw new NullPointerException("Context is null." +
                        "Please call resetContext(Context context) first.");
            }
        } else {
            mContext = context;
        }
        // Only one instance is ever created, so this subscription happens once.
        registerEvent(this);
    }

    public static SensorReportManager getInstance(Context context) {
        return ensureInstance(context);
    }

    /**
     * Checks without a lock first, then createInstance checks again under the class lock, so two
     * threads racing here still create a single instance.
     */
    private static SensorReportManager ensureInstance(Context context) {
        if (instance == null) {
            createInstance(context);
        }
        return instance;
    }

    private synchronized static void createInstance(Context context) {
        if (instance == null) {
            instance = new SensorReportManager(context);
        }
    }

    public void addListener(SensorReportListener listener) {
        MyLogger.commLog().d("OnFormalinCoReportListener()-listener:" + listener);
        // Null listeners are ignored, both here and in removeListener.
        if (listener != null) {
            synchronized (this) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(SensorReportListener listener) {
        if (listener != null) {
            synchronized (this) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * 传感器上报事件，要广播给不同的device(由SensorReportListener实现)
     *
     * @param sensorDataReportEvent
     */
    public final void onEventMainThread(SensorDataReportEvent sensorDataReportEvent) {
        // The lock is held while listeners run. A listener must not call addListener or
        // removeListener from inside its callback: the lock is reentrant, but changing the set
        // during the loop throws ConcurrentModificationException.
        synchronized (this) {
            for (SensorReportListener listener : listeners) {
                if (listener != null) {
                    listener.onSensorDataReport(sensorDataReportEvent);
                }
            }
        }
    }

    /**
     * 传感器上报事件，转发给所有监听者
     * @param sensorReportEvent
     */
    public final void onEventMainThread(SensorReportEvent sensorReportEvent) {
        // Same fan-out as the data report handler, but it calls onSensorReport.
        synchronized (this) {
            for (SensorReportListener listener : listeners) {
                if (listener != null) {
                    listener.onSensorReport(sensorReportEvent);
                }
            }
        }
    }
}
