/*
 * Sends power, swing, mode and wind speed commands for a fan and turns its status reports into
 * listener calls. The constructor registers the object for property reports and wraps
 * DeviceControlCommands so that each command result reaches the listener. setDevice chooses which
 * device's reports are passed on, and nothing is passed on until both setDevice and setListener
 * have been called.
 */
package com.zenlavex.homemate.device.midea.fan;

import app.callback.DeviceStatusListener;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;

/**
 * 美的风扇控制器
 */

public class MideaFanController implements DeviceStatusListener {
    private Context context = ViHomeApplication.getAppContext();
    private Device device;
    private DeviceControlCommands control;

    private MideaFanListener listener;

    public MideaFanController() {
        PropertyReportManager.getInstance(context).registerNewPropertyReport2(this);
        // The anonymous subclass forwards each command result with its uid, device id and error
        // code; a result that arrives with no listener set is dropped.
        control = new DeviceControlCommands(context) {
            @Override
            public void onControlDeviceResult(BaseControlDevice.ControlResult result) {
                if (listener != null) {
                    listener.onControlResult(result.uid, result.deviceId, result.errorCode);
                }
            }
        };
    }

    /**
     * 开关
     *
     * @param isOn   true 开 false 关
     */
    public void power(Device device, boolean isOn) {
        // A null device is ignored; on and off both address the device by uid and device id.
        if (device != null && control != null) {
            if (isOn) {
                control.on(device.getUid(), device.getDeviceId());
            } else {
                control.off(device.getUid(), device.getDeviceId());
            }
        }
    }

    /**
     * 设置扇叶摇头方式
     */
    public void setWindAngle(Device device, int shakeWay) {
        if (device != null && control != null) {
            control.controlWindAngle(device.getUid(), device.getDeviceId(), shakeWay);
        }
    }

    /**
     * 设置模式
     */
    public void setMode(Device device, int mode) {
        if (device != null && control != null) {
            control.controlModel(device.getUid(), device.getDeviceId(), mode);
        }

    }

    /**
     * 设置风扇风量
     */
    public void setWindSpeed(Device device, int windSpeed) {
        if (device != null && control != null) {
            control.controlWindSpeed(device.getUid(), device.getDeviceId(), windSpeed);
        }
    }

    @Override
    public void onDeviceStatusChange(Device device, DeviceStatus deviceStatus, PayloadData payloadData) {
        // A report is passed on only when it matches the device from setDevice by uid and device
        // id and a listener is set; the incoming device must be non-null.
        if (this.device != null && this.device.getUid().equals(device.getUid())
                && this.device.getDeviceId().equals(device.getDeviceId())
                && listener != null) {
            // Power counts as on only when value1 equals exactly 1.
            boolean isPowerOn = deviceStatus.getValue1() == 1;
            int windMode = deviceStatus.getValue2();
            int windSpeed = deviceStatus.getValue3();
            int value = deviceStatus.getValue4();
            // Bit 16 of value4 is the head-shake flag and its low byte is the timer, so 0x1001E
            // gives shaking with a timer of 30.
            boolean isShakeHead = ((value & 0x10000) >> 16) == 1;
            int timer = value & 0x000000ff;
            // Power is reported before the rest of the status.
            listener.onPowerChanged(isPowerOn);
            listener.onStatusChanged(windSpeed, windMode, isShakeHead, timer);
        }
    }

    /**
     * 注册设备状态变化监听器
     */
    public void register() {
        // Registers this object again with PropertyReportManager, in addition to the registration
        // in the constructor.
        PropertyReportManager.getInstance(context).registerNewPropertyReport2(this);
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setListener(MideaFanListener listener) {
        this.listener = listener;
    }
}
