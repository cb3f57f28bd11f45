/*
 * Bridges the older control-screen hooks onto the device.control BaseControlActivity. onCreate
 * builds a ControlDevice whose results reach onControlResult only while isFinishingOrDestroyed()
 * is false. Each onDeviceStatusChanged call is forwarded to onPropertyReport with payloadData
 * dropped.
 */
package com.zenlavex.homemate;

import android.os.Bundle;

import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.model.control.ControlDevice;

/**
 * 老的单设备控制界面（调光灯、RGB灯、窗帘、安防）的父类：在
 * {@link com.zenlavex.homemate.device.control.BaseControlActivity} 之上提供老接口，
 * 用 {@link #controlDevice} 发控制指令，结果交给 {@link #onControlResult(String, String, int)}，
 * 本设备的属性上报交给 {@link #onPropertyReport(String, int, int, int, int, int, int)}。
 */
public class BaseControlActivity extends com.zenlavex.homemate.device.control.BaseControlActivity {

    protected ControlDevice controlDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created only after super.onCreate, so controlDevice is null before then, and subclasses
        // may use it only after calling super.onCreate.
        controlDevice = new ControlDevice(mAppContext) {
            @Override
            public void onControlDeviceResult(String uid, String deviceId, int result) {
                // Drops results that arrive once the screen is closing, so dismissDialog is not
                // called on a finished activity.
                if (!isFinishingOrDestroyed()) {
                    onControlResult(uid, deviceId, result);
                }
            }
        };
    }

    /**
     * 控制栏显示设备名称
     *
     * @param type       控制栏的样式（0、1）
     * @param deviceName 设备名称
     */
    protected void setControlDeviceBar(int type, String deviceName) {
        // Sets the window title to deviceName; the type argument is not read.
        setTitle(deviceName);
    }

    /**
     * 控制结果：是本界面设备的结果时关闭等待框。
     *
     * @return true 结果属于本界面的设备
     */
    protected boolean onControlResult(String uid, String deviceId, int result) {
        // Matches on deviceId alone, and the uid argument is not compared; a null deviceId never
        // matches, and a match calls dismissDialog.
        boolean match = deviceId != null && deviceId.equals(this.deviceId);
        if (match) {
            dismissDialog();
        }
        return match;
    }

    @Override
    public void onDeviceStatusChanged(String deviceId, int statusType, int value1, int value2, int value3,
                                      int value4, int alarmType, PayloadData payloadData) {
        // payloadData is not passed on, so a subclass that needs it must override
        // onDeviceStatusChanged instead.
        onPropertyReport(deviceId, statusType, value1, value2, value3, value4, alarmType);
    }

    /**
     * 本界面设备的属性上报
     */
    public void onPropertyReport(String deviceId, int statusType, int value1, int value2, int value3,
                                 int value4, int alarmType) {
    }
}
