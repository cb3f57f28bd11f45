/*
 * Reports that a device was deleted: it carries the deviceId alongside the uid, serial and result
 * that it stores in the fields inherited from BaseEvent.
 */
package com.zenlavex.homemate.model.device;

import com.zenlavex.homemate.event.BaseEvent;
public class DeviceDeletedReportEvent extends BaseEvent {
    private String deviceId;

    public DeviceDeletedReportEvent() {
    }

    /**
     * The no-argument constructor leaves every field at its default, so deviceId is null.
     */
    public DeviceDeletedReportEvent(String uid, String deviceId, long serial, int result) {
        this.uid = uid;
        this.deviceId = deviceId;
        this.serial = serial;
        this.result = result;
    }
    public String getDeviceId() {
        return deviceId;
    }
}
