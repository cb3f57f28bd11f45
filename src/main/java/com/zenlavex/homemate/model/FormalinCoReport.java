/*
 * Keeps one shared instance that passes sensor data reports and sensor event reports on to every
 * registered OnFormalinCoReportListener. The instance is created on the first getInstance call and
 * registers itself for events in its constructor. Listeners are added and removed under the
 * instance lock, and both dispatch methods walk the set under that same lock, so changes to the
 * set and dispatch never overlap.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.api.listener.OnFormalinCoReportListener;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.event.SensorDataReportEvent;
import com.zenlavex.homemate.event.SensorReportEvent;
import com.zenlavex.homemate.model.base.BaseAppToGatewayOrServer;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 传感器数据及事件上报的分发
 */

public class FormalinCoReport extends BaseAppToGatewayOrServer {
    /**
     * A set, so a listener added twice is stored once and called once per report.
     */
    private Set<OnFormalinCoReportListener> mReportListeners = new HashSet<OnFormalinCoReportListener>();
    private static FormalinCoReport sPropertyReport;

    /**
     * 私有构造函数
     *
     * @param context
     */
    private FormalinCoReport(Context context) {
        // Throws only when both the argument and the inherited mContext are null; a non-null
        // argument replaces mContext.
        if (context == null && mContext == null) {
            throw new NullPointerException("Context is null.Please call resetContext(Context context) first.");
        }
        if (context != null) {
            mContext = context;
        }
        // Registers for events once, since the constructor runs only when the shared instance is
        // first created.
        registerEvent(this);
    }

    /**
     * 获取对象
     *
     * @param context
     * @return
     */
    public static FormalinCoReport getInstance(Context context) {
        return getObj(context);
    }


    /**
     * Checking outside the lock lets later calls skip locking; a context passed after the instance
     * exists is ignored.
     */
    private static FormalinCoReport getObj(Context context) {
        if (sPropertyReport == null) {
            initPropertyReport(context);
        }
        return sPropertyReport;
    }

    /**
     * Checking again inside the synchronized method stops two threads from each creating an
     * instance.
     */
    private static synchronized void initPropertyReport(Context context) {
        if (sPropertyReport == null) {
            sPropertyReport = new FormalinCoReport(context);
        }
    }


    public void registerPropertyReport(OnFormalinCoReportListener listener) {
        MyLogger.commLog().d("OnFormalinCoReportListener()-listener:" + listener);
        if (listener != null) {
            synchronized (this) {
                mReportListeners.add(listener);
            }
        }
    }

    public void unregisterPropertyReport(OnFormalinCoReportListener listener) {
        if (listener != null) {
            synchronized (this) {
                mReportListeners.remove(listener);
            }
        }
    }

    /**
     * 将传感器数据上报分发给已注册的监听器
     *
     * @param event
     */
    public final void onEventMainThread(SensorDataReportEvent event) {
        // Holding the instance lock while iterating keeps register and unregister calls from other
        // threads from changing the set mid-loop.
        synchronized (this) {
            Iterator<OnFormalinCoReportListener> iterator = mReportListeners.iterator();
            while (iterator.hasNext()) {
                OnFormalinCoReportListener listener = iterator.next();
                if (listener != null) {
                    listener.reporData(event);
                }
            }
        }
    }

    /**
     * 将传感器事件上报分发给已注册的监听器
     *
     * @param event
     */
    public final synchronized void onEventMainThread(SensorReportEvent event) {
        // The synchronized method takes the same instance lock that the data dispatch takes in its
        // block.
        Iterator<OnFormalinCoReportListener> iterator = mReportListeners.iterator();
        while (iterator.hasNext()) {
            OnFormalinCoReportListener listener = iterator.next();
            if (listener != null) {
                listener.reportEvent(event);
            }
        }
    }
}
