/*
 * Takes reports the lock sends on its own initiative, which arrive as BlePropertyEvent on the
 * EventBus. It acknowledges each one when asked, parses the JSON payload into a report type chosen
 * by cmd, and hands the result to every listener registered for that type. One lazily created
 * instance registers itself with the default EventBus in its constructor, so it keeps receiving
 * events for the life of the process. Registration sorts listeners into four sets by interface,
 * and unregistration uses the same instanceof order. Registration, unregistration and dispatch all
 * lock on the instance, so the sets are only changed under that lock.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.bo.lock.BlePropertyEvent;
import com.zenlavex.homemate.bo.lock.response.AddFingerReport;
import com.zenlavex.homemate.bo.lock.response.PropertyReport;
import com.zenlavex.homemate.bo.lock.response.ScanSsidReport;
import com.zenlavex.homemate.bo.lock.response.SetSsidReport;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.parser.JsonParser2;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.ble.listener.OnAddFingerReportListener;
import com.zenlavex.homemate.ble.listener.OnPropertyReportListener;
import com.zenlavex.homemate.ble.listener.OnScanSsidReportListener;
import com.zenlavex.homemate.ble.listener.OnSetSsidReportListener;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.Set;

public class BleReportDispatcher {
    /**
     * Each set holds one kind of listener; being a HashSet, a listener registered twice is kept
     * only once.
     */
    private Set<OnAddFingerReportListener> addFingerListeners = new HashSet<>();
    private Set<OnScanSsidReportListener> scanSsidListeners = new HashSet<>();
    private Set<OnSetSsidReportListener> setSsidListeners = new HashSet<>();
    private Set<OnPropertyReportListener> propertyListeners = new HashSet<>();
    /**
     * volatile so the double-checked creation below publishes a fully built instance to other
     * threads.
     */
    private static volatile BleReportDispatcher instance;

    private BleReportDispatcher() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public static BleReportDispatcher getInstance() {
        return createInstance();
    }

    /**
     * Double-checked locking: the first check skips the lock once the instance exists, and the
     * second check inside the lock stops two threads that both saw null from each building one.
     */
    private static BleReportDispatcher createInstance() {
        if (instance == null) {
            synchronized (BleReportDispatcher.class) {
                if (instance == null) {
                    instance = new BleReportDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * Calls onPropertyReport on each listener in the set with the same parsed report object,
     * skipping null entries; an empty set does nothing. Whatever the parser returned, including
     * null, is passed on unchecked.
     */
    private <K extends OnPropertyReportListener, V extends PropertyReport> void dispatchReport(Set<K> listeners, V report) {
        if (!CollectionUtils.isEmptyCollection(listeners)) {
            synchronized (this) {
                for (K listener : listeners) {
                    MyLogger.hlog().i("onPropertyReport:" + listener);
                    if (listener != null) {
                        listener.onPropertyReport(report);
                    }
                }
            }
        }
    }

    /**
     * Verbose log of every member, used after each change to show what the set now holds.
     */
    private <T> void logListeners(String tag, Set<T> listeners) {
        if (!CollectionUtils.isEmptyCollection(listeners)) {
            for (T listener : listeners) {
                MyLogger.hlog().v(tag + "::" + listener);
            }
        }
    }


    /**
     * The instanceof chain is checked in order, so a listener that implements more than one report
     * interface lands only in the first matching set; anything else goes to the general set. For
     * example, JoinStatusQueryRequest is an OnSetSsidReportListener, so it goes to
     * setSsidListeners and is reached by cmd 163 reports.
     */
    public void registerListener(OnPropertyReportListener<? extends PropertyReport> listener) {
        MyLogger.hlog().i("registerPropertyReport()-listener:" + listener);
        if (listener == null) return;
        synchronized (this) {
            if (listener instanceof OnAddFingerReportListener) {
                addFingerListeners.add((OnAddFingerReportListener) listener);
                logListeners("mOnAddFingerReportListeners", addFingerListeners);
            } else if (listener instanceof OnScanSsidReportListener) {
                scanSsidListeners.add((OnScanSsidReportListener) listener);
                logListeners("mOnScanSsidReportListeners", scanSsidListeners);
            } else if (listener instanceof OnSetSsidReportListener) {
                setSsidListeners.add((OnSetSsidReportListener) listener);
                logListeners("mOnSetSsidReportListeners", setSsidListeners);
            } else {
                // Removing first replaces an equal element already in the set with this instance,
                // because HashSet.add keeps the old element when an equal one exists.
                propertyListeners.remove(listener);
                propertyListeners.add((OnPropertyReportListener<PropertyReport>) listener);
                logListeners("mOnPropertyReportListeners", propertyListeners);
            }
        }
    }


    /**
     * Follows the same instanceof order as registration, so the listener is removed from the set
     * it was added to; removing an absent listener changes nothing.
     */
    public void unregisterListener(OnPropertyReportListener<? extends PropertyReport> listener) {
        MyLogger.hlog().i("unregisterPropertyReport()-listener:" + listener);
        if (listener == null) return;
        synchronized (this) {
            if (listener instanceof OnAddFingerReportListener) {
                addFingerListeners.remove(listener);
                logListeners("mOnAddFingerReportListeners", addFingerListeners);
            } else if (listener instanceof OnScanSsidReportListener) {
                scanSsidListeners.remove(listener);
                logListeners("mOnScanSsidReportListeners", scanSsidListeners);
            } else if (listener instanceof OnSetSsidReportListener) {
                setSsidListeners.remove(listener);
                logListeners("mOnSetSsidReportListeners", setSsidListeners);
            } else {
                propertyListeners.remove(listener);
                logListeners("mOnPropertyReportListeners", propertyListeners);
            }
        }
    }

    /**
     * EventBus calls this on the main thread for each posted BlePropertyEvent because of the
     * method name. The ack goes out before parsing, so the lock is acknowledged even when no
     * listener is registered or the cmd is not handled.
     */
    public final void onEventMainThread(BlePropertyEvent event) {
        if (event == null) {
            MyLogger.hlog().e("the event is null");
            return;
        }
        String payloadJson = event.getData();
        MyLogger.hlog().i("收到主动上报请求:" + event.toString());
        if (event.getAckRequire() == 1) {
            new AckBleRequest().sendAck(event.getCmd(), event.getSerial());
        }
        int cmd = event.getCmd();
        switch (cmd) {
            //添加指纹
            case 161:
                AddFingerReport addFingerReport = JsonParser2.getInstance().fromJson2(payloadJson, AddFingerReport.class);
                dispatchReport(addFingerListeners, addFingerReport);
                break;
            //扫描ssid
            case 162:
                ScanSsidReport scanSsidReport = JsonParser2.getInstance().fromJson2(payloadJson, ScanSsidReport.class);
                dispatchReport(scanSsidListeners, scanSsidReport);
                break;
            //配网上报命令
            case 163:
                SetSsidReport setSsidReport = JsonParser2.getInstance().fromJson2(payloadJson, SetSsidReport.class);
                dispatchReport(setSsidListeners, setSsidReport);
                break;
            // 244 equals 0xf4, the cmd FirmwareUploadRequest waits for, so those reports reach the
            // general listener set together with 164.
            case 244:
            case 164:
                PropertyReport reportOther = JsonParser2.getInstance().fromJson2(payloadJson, PropertyReport.class);
                dispatchReport(propertyListeners, reportOther);
                break;
            // Other cmds are acknowledged if required and then dropped.
            default:
                break;

        }
    }

}
