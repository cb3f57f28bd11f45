/*
 * Serializable holder that pairs a device with its status and a payload, set and read through
 * plain accessors. All three fields start null, and nothing is checked or copied. Serialising an
 * instance needs each non-null field value to be serializable too.
 */
package com.zenlavex.homemate.flutter.device;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;

import java.io.Serializable;

public class UpdateStatusBean implements Serializable {
    private Device device;
    private DeviceStatus deviceStatus;
    private PayloadData payloadData;

    public Device getDevice() {
        return device;
    }

    public DeviceStatus getDeviceStatus() {
        return deviceStatus;
    }

    public PayloadData getPayloadData() {
        return payloadData;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setDeviceStatus(DeviceStatus deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public void setPayloadData(PayloadData payloadData) {
        this.payloadData = payloadData;
    }
}
