/*
 * Process-wide hub that fans SDK events out to app listeners. FenrofenMqttMessageListener calls
 * the notify methods, while other code registers and removes listeners through the add and remove
 * methods. Three separate lists hold the add-device, alarm and login-elsewhere listeners. Each
 * notify walks its list in order of registration and calls every entry. The singleton keeps
 * listeners for the life of the process, so they stay until removed.
 */
package com.zenlavex.fenrofen;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 觅睿摄像头上报相关转发Dispatcher
 */
public class FenrofenReportDispatcher {
    /**
     * volatile, so the double-checked locking in getInstance gives other threads a fully built
     * instance.
     */
    private static volatile FenrofenReportDispatcher instance;
    /**
     * The lists allow duplicates: a listener added twice fires twice per event, and one remove
     * drops only its first copy.
     */
    private List<FenrofenAddDeviceReport> addDeviceReports;
    private List<FenrofenAlarmMsgReport> alarmMsgReports;
    private List<FenrofenLoginOnOtherDeviceReport> loginOnOtherDeviceReports;

    private FenrofenReportDispatcher() {
        addDeviceReports = new ArrayList<>();
        alarmMsgReports = new ArrayList<>();
        loginOnOtherDeviceReports = new ArrayList<>();
    }

    public static FenrofenReportDispatcher getInstance() {
        // The first check skips locking once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (FenrofenReportDispatcher.class) {
                if (instance == null) {
                    instance = new FenrofenReportDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * 添加告警消息上报监听
     *
     * @param fenrofenAlarmMsgReport
     */
    public void addAlarmMsgReport(FenrofenAlarmMsgReport fenrofenAlarmMsgReport) {
        // Null listeners are never added, so the notify loops never meet a null entry.
        if (fenrofenAlarmMsgReport != null) {
            alarmMsgReports.add(fenrofenAlarmMsgReport);
        }
    }

    /**
     * 添加添加设备上报
     *
     * @param fenrofenAddDeviceReport
     */
    public void addAddDeviceReport(FenrofenAddDeviceReport fenrofenAddDeviceReport) {
        if (fenrofenAddDeviceReport != null) {
            addDeviceReports.add(fenrofenAddDeviceReport);
        }
    }

    /**
     * 添加在其他地方登录上报监听
     *
     * @param fenrofenLoginOnOtherDeviceReport
     */
    public void addLoginOnOtherDeviceReport(FenrofenLoginOnOtherDeviceReport fenrofenLoginOnOtherDeviceReport) {
        if (fenrofenLoginOnOtherDeviceReport != null) {
            loginOnOtherDeviceReports.add(fenrofenLoginOnOtherDeviceReport);
        }
    }

    /**
     * 移除告警消息上报监听
     *
     * @param fenrofenAlarmMsgReport
     */
    public void removeAlarmMsgReport(FenrofenAlarmMsgReport fenrofenAlarmMsgReport) {
        if (fenrofenAlarmMsgReport != null) {
            // ArrayList.remove matches by equals and removes only the first match; removing a
            // listener that was never added does nothing.
            alarmMsgReports.remove(fenrofenAlarmMsgReport);
        }
    }

    /**
     * 移除添加设备上报
     *
     * @param fenrofenAddDeviceReport
     */
    public void removeAddDeviceReport(FenrofenAddDeviceReport fenrofenAddDeviceReport) {
        if (fenrofenAddDeviceReport != null) {
            addDeviceReports.remove(fenrofenAddDeviceReport);
        }
    }

    /**
     * 移除在其他地方登录上报监听
     *
     * @param fenrofenLoginOnOtherDeviceReport
     */
    public void removeLoginOnOtherDeviceReport(FenrofenLoginOnOtherDeviceReport fenrofenLoginOnOtherDeviceReport) {
        if (fenrofenLoginOnOtherDeviceReport != null) {
            loginOnOtherDeviceReports.remove(fenrofenLoginOnOtherDeviceReport);
        }
    }

    public void notifyAddDeviceFailed(String msg) {
        // A null message reaches no listener, while an empty string is still delivered.
        if (msg != null) {
            for (FenrofenAddDeviceReport addDeviceReport : addDeviceReports) {
                addDeviceReport.addDeviceFailed(msg);
            }
        }
    }

    public void notifyAddDeviceSuccess(String msg) {
        if (msg != null) {
            for (FenrofenAddDeviceReport addDeviceReport : addDeviceReports) {
                addDeviceReport.addDeviceSuccess(msg);
            }
        }
    }

    public void notifyAlarmMessage(String msg) {
        if (msg != null) {
            for (FenrofenAlarmMsgReport alarmMsgReport : alarmMsgReports) {
                alarmMsgReport.onAlarmMessage(msg);
            }
        }
    }

    /**
     * This event has no payload, so there is no null guard and the whole list is walked.
     */
    public void notifyLoginOnOtherDevices() {
        for (FenrofenLoginOnOtherDeviceReport loginOnOtherDeviceReport : loginOnOtherDeviceReports) {
            loginOnOtherDeviceReport.onLoginOnOtherDevice();
        }
    }
}
