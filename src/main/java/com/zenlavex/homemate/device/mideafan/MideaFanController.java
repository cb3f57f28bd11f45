/*
 * Controls a single bound fan device and passes what happens to it on to one MideaFanListener.
 * Construction registers the controller with PropertyReportManager for device status reports. It
 * also creates a control task, whose results are forwarded to the listener, and a status-refresh
 * object. Callers call setDevice before sending commands or querying, setListener to receive
 * callbacks, and unregister when finished so the report manager drops the controller. Incoming
 * status changes are forwarded only when both the uid and the device id match the bound device.
 */
package com.zenlavex.homemate.device.mideafan;

import android.content.Context;

import app.callback.DeviceStatusListener;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.model.thirdplatform.control.ThirdPlatformControlTask;
import com.zenlavex.homemate.model.thirdplatform.status.ThirdPlatformStatusRefresh;

public class MideaFanController implements DeviceStatusListener {


    private Device device;
    private MideaFanListener listener;
    /**
     * The context is taken at field initialisation, so it is already set when the constructor uses
     * it to register.
     */
    private Context context = ViHomeApplication.getAppContext();
    private ThirdPlatformControlTask controlListener;
    private ThirdPlatformStatusRefresh statusListener;

    public MideaFanController() {
        // This registration lasts until unregister is called and is not tied to any lifecycle.
        PropertyReportManager.getInstance(context).registerNewPropertyReport2(this);
        controlListener = new ThirdPlatformControlTask() {
            @Override
            public void onControlResult(String deviceId, int serial, String bundle) {
                if (listener != null) {
                    listener.onControlResult(deviceId, serial, bundle);
                }
            }
        };
        statusListener = new ThirdPlatformStatusRefresh() {
            @Override
            public void onStatusResult(int serial, String deviceId, DeviceStatus deviceStatus) {
            }
        };
    }

    /**
     * Commands go to the bound device's id. If no device has been set, the call does nothing and
     * reports nothing back.
     */
    public void sendControl(String command, int value1, int value2,
                            int value3, int value4) {
        MyLogger.commLog().e(device);
        if (device != null && controlListener != null) {
            controlListener.sendControl(device.getDeviceId(), command, value1, value2, value3, value4);
        }
    }

    /**
     * Unlike sendControl, there is no null check here, so setDevice must be called first.
     */
    public void queryStatus() {
        statusListener.refreshStatus(device.getDeviceId());
    }

    public void unregister() {
        PropertyReportManager.getInstance(context).unregisterNewPropertyReport(this);
    }

    @Override
    public void onDeviceStatusChange(Device device, final DeviceStatus deviceStatus, PayloadData payloadData) {
        // The uid is compared first and the device id second. A report for another device, or one
        // that arrives before setDevice, is ignored.
        if (this.device != null && this.device.getUid().equals(device.getUid())) {
            if (this.device.getDeviceId().equals(device.getDeviceId())) {
                if (listener != null) {
                    listener.onStatusChanged(deviceStatus);
                }
            }
        }
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setListener(MideaFanListener listener) {
        this.listener = listener;
    }
}
