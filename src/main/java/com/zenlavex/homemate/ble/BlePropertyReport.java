/*
 * Holds a single process-wide hub that receives lock reports from EventBus and hands them to
 * registered listeners. Listeners are kept in four sets, chosen by listener type at registration.
 * Each incoming event is acknowledged first when the lock asks for an ack. The event's JSON
 * payload is then parsed into the report class for its cmd and delivered to the matching set.
 * Registration, unregistration and delivery all lock on the same instance, so they do not overlap
 * across threads.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.ble.listener.OnAddFingerReportListener;
import com.zenlavex.homemate.ble.listener.OnPropertyReportListener;
import com.zenlavex.homemate.ble.listener.OnScanSsidReportListener;
import com.zenlavex.homemate.ble.listener.OnSetSsidReportListener;
import com.zenlavex.homemate.bo.lock.BlePropertyEvent;
import com.zenlavex.homemate.bo.lock.response.AddFingerReport;
import com.zenlavex.homemate.bo.lock.response.PropertyReport;
import com.zenlavex.homemate.bo.lock.response.ScanSsidReport;
import com.zenlavex.homemate.bo.lock.response.SetSsidReport;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.parser.Json;
import com.zenlavex.homemate.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 上报通知处理类
 */

public class BlePropertyReport {
    /**
     * volatile makes the double-checked creation in getObj publish a fully built instance to other
     * threads.
     */
    private static volatile BlePropertyReport sBlePropertyReport;
    private Set<OnAddFingerReportListener> mOnAddFingerReportListeners;
    private Set<OnScanSsidReportListener> mOnScanSsidReportListeners;
    private Set<OnSetSsidReportListener> mOnSetSsidReportListeners;
    private Set<OnPropertyReportListener> mOnPropertyReportListeners;

    private BlePropertyReport() {
        mOnAddFingerReportListeners = new HashSet<>();

        mOnScanSsidReportListeners = new HashSet<>();

        mOnSetSsidReportListeners = new HashSet<>();

        mOnPropertyReportListeners = new HashSet<>();

        // The hub subscribes itself once, in the constructor. Reports start flowing only after the
        // first getInstance() call.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public static BlePropertyReport getInstance() {
        return getObj();
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from building two
     * hubs.
     */
    private static BlePropertyReport getObj() {
        if (sBlePropertyReport == null) {
            synchronized (BlePropertyReport.class) {
                if (sBlePropertyReport == null) {
                    sBlePropertyReport = new BlePropertyReport();
                }
            }
        }
        return sBlePropertyReport;
    }

    /**
     * A null listener is only logged and ignored. Subclass checks run before the generic set, so a
     * listener that implements a specific interface never lands in the generic set.
     */
    public void registerPropertyReport(OnPropertyReportListener<? extends PropertyReport> listener) {
        MyLogger.hlog().i("registerPropertyReport()-listener:" + listener);
        if (listener != null) {
            synchronized (this) {
                // A listener goes into the first matching set, in this order. If it is already in
                // its specific set, adding it again leaves a single entry there.
                if (listener instanceof OnAddFingerReportListener) {
                    mOnAddFingerReportListeners.add((OnAddFingerReportListener)listener);
                    println("mOnAddFingerReportListeners", mOnAddFingerReportListeners);
                } else if (listener instanceof OnScanSsidReportListener) {
                    mOnScanSsidReportListeners.add((OnScanSsidReportListener)listener);
                    println("mOnScanSsidReportListeners", mOnScanSsidReportListeners);
                } else if (listener instanceof OnSetSsidReportListener) {
                    mOnSetSsidReportListeners.add((OnSetSsidReportListener)listener);
                    println("mOnSetSsidReportListeners", mOnSetSsidReportListeners);
                } else {
                    // Removing first makes the set hold this exact instance even when an equal
                    // instance was registered earlier.
                    mOnPropertyReportListeners.remove(listener);
                    mOnPropertyReportListeners.add(listener);
                    println("mOnPropertyReportListeners", mOnPropertyReportListeners);
                }
            }
        }
    }

    /**
     * Routing uses the same type checks as registration, so a listener is removed from the set it
     * was added to.
     */
    public void unregisterPropertyReport(OnPropertyReportListener<? extends PropertyReport> listener) {
        MyLogger.hlog().i("unregisterPropertyReport()-listener:" + listener);
        if (listener != null) {
            synchronized (this) {
                if (listener instanceof OnAddFingerReportListener) {
                    mOnAddFingerReportListeners.remove(listener);
                    println("mOnAddFingerReportListeners", mOnAddFingerReportListeners);
                } else if (listener instanceof OnScanSsidReportListener) {
                    mOnScanSsidReportListeners.remove(listener);
                    println("mOnScanSsidReportListeners", mOnScanSsidReportListeners);
                } else if (listener instanceof OnSetSsidReportListener) {
                    mOnSetSsidReportListeners.remove(listener);
                    println("mOnSetSsidReportListeners", mOnSetSsidReportListeners);
                } else {
                    mOnPropertyReportListeners.remove(listener);
                    println("mOnPropertyReportListeners", mOnPropertyReportListeners);
                }
            }
        }
    }

    /**
     * Logs each member at verbose level for tracing; an empty or null set logs nothing.
     */
    private <T> void println(String tag, Set<T> propertyReportListeners) {
        if (!CollectionUtils.isEmpty(propertyReportListeners)) {
            for (T onPropertyReportListener : propertyReportListeners) {
                MyLogger.hlog().v(tag + "::" + onPropertyReportListener);
            }
        }
    }

    /**
     * EventBus calls methods with this name on the main thread, so every listener callback below
     * runs there too.
     */
    public final void onEventMainThread(BlePropertyEvent event) {
        if (event == null) {
            MyLogger.hlog().e("the event is null");
            return;
        }
        String payloadJson = event.getData();
        MyLogger.hlog().i("收到主动上报请求:" + event.toString());
        // The ack goes out before parsing and for any cmd, including ones the switch below
        // ignores.
        if (event.getAckRequire() == 1) {//需要通知门锁，已经收到上报
            AckBleRequest blePropertyReportRequest = new AckBleRequest();
            blePropertyReportRequest.sendAck(event.getCmd(), event.getSerial());
        }
        // Dispatch by cmd. 164 and 244 go to generic listeners as PropertyReport, 163 goes as
        // SetSsidReport, 162 as ScanSsidReport and 161 as AddFingerReport. Any other cmd is
        // dropped after the optional ack.
        switch (event.getCmd()) {
            case 164://门锁属性上报
            case 244://固件上报
            {
                PropertyReport propertyReport = Json.get()
                        .toObject(payloadJson,
                                PropertyReport
                                        .class);
                onPropertyReport(mOnPropertyReportListeners,propertyReport);
                break;
            }
            case 163://WIFI网络设置成功，设备配对成功
            {
                PropertyReport setSsidReport = Json.get()
                        .toObject(payloadJson,
                                SetSsidReport.class);
                onPropertyReport(mOnSetSsidReportListeners,setSsidReport);
                break;
            }
            case 162://上报WIFI扫描结果，wifi-list
            {
                PropertyReport scanSsidReport = Json.get()
                        .toObject(payloadJson,
                                ScanSsidReport
                                        .class);
                onPropertyReport(mOnScanSsidReportListeners,scanSsidReport);
                break;
            }
            case 161://添加指纹状态
            {
                PropertyReport addFingerReport = Json.get()
                        .toObject(payloadJson,
                                AddFingerReport
                                        .class);
                onPropertyReport(mOnAddFingerReportListeners,addFingerReport);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 当注册类型存在时，通知监听者
     *
     * @param onPropertyReportListeners 监听者集合
     * @param <K>                       监听类型，继承OnPropertyReportListener
     */
    private <K extends OnPropertyReportListener, V extends PropertyReport> void onPropertyReport(Set<K> onPropertyReportListeners
            , V propertyReport) {
        // An empty set skips parsing work downstream and takes no lock.
        if (!CollectionUtils.isEmpty(onPropertyReportListeners)) {
            // This is the same monitor that registration uses, so the set is not changed by
            // another thread while it is being walked.
            synchronized (BlePropertyReport.this) {
                final Iterator<K> iterator = onPropertyReportListeners.iterator();
                while (iterator.hasNext()) {
                    K onPropertyReportListener = iterator.next();
                    MyLogger.hlog().i("onPropertyReport:" + onPropertyReportListener);
                    if (onPropertyReportListener != null) {
                        onPropertyReportListener.onPropertyReport(propertyReport);
                    }
                }
            }
        }
    }
}
