/*
 * Serializable report of a device's music property statuses, identified by uid and device id, with
 * the statuses held as a list of DevicePropertyStatus.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import java.util.List;

import java.io.Serializable;

public class MixPadMusicStatusReportEvent implements Serializable {
    private String uid;
    private String deviceId;
    private List<DevicePropertyStatus> devicePropertyStatuses;
    private List<DevicePropertyStatus> propertyStatusList;

    public MixPadMusicStatusReportEvent() {
    }

    /**
     * Stores the list in propertyStatusList only; devicePropertyStatuses is not assigned here, so
     * getDevicePropertyStatuses returns null for events built by this constructor and
     * getPropertyStatusList is the getter that returns the passed list.
     */
    public MixPadMusicStatusReportEvent(String uid, String deviceId, List<DevicePropertyStatus> propertyStatusList) {
        this.uid = uid;
        this.deviceId = deviceId;
        this.propertyStatusList = propertyStatusList;
    }
    public String getUid() {
        return uid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public List<DevicePropertyStatus> getDevicePropertyStatuses() {
        return devicePropertyStatuses;
    }

    public List<DevicePropertyStatus> getPropertyStatusList() {
        return propertyStatusList;
    }
}
