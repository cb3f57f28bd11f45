/*
 * Carries one Device, which is set after construction through setDevice because the class has only
 * the default constructor; toString shows the device.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Device;

public class WidgetSingleDeviceClickEvent {
    private Device device;

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    @Override
    public String toString() {
        return "WidgetSingleDeviceClickEvent{" +
                "device=" + device +
                '}';
    }
}
