/*
 * Carries the outcome of a device setting command, holding either one DeviceSetting from the
 * constructor or a list set afterwards.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.DeviceSetting;
import java.util.List;

public class DeviceSettingEvent extends BaseEvent {
    private List<DeviceSetting> deviceSettings;
    private DeviceSetting deviceSetting;

    public DeviceSettingEvent() {
    }

    /**
     * Leaves deviceSetting null; the list can be filled with setDeviceSettings.
     */
    public DeviceSettingEvent(int cmd, long serial, int result) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
    }

    public DeviceSettingEvent(int cmd, long serial, int result, DeviceSetting deviceSetting) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.deviceSetting = deviceSetting;
    }
    /**
     * The list and the single setting are independent; setting one does not change the other.
     */
    public List<DeviceSetting> getDeviceSettings() {
        return deviceSettings;
    }

    public void setDeviceSettings(List<DeviceSetting> deviceSettings) {
        this.deviceSettings = deviceSettings;
    }

    public DeviceSetting getDeviceSetting() {
        return deviceSetting;
    }
}
