/*
 * Holds the parameters of one version query: the target, its uid, the target and device types, and
 * the firmware types to ask about. getFirmwareArray turns the firmware list into JSON.
 */
package com.zenlavex.homemate.model.device.queryDeviceVersion;

import org.json.JSONArray;

import java.util.List;

import java.io.Serializable;

public class DeviceVersion implements Serializable {
    private String target;
    private String uid;
    private int targetType;
    private int deviceType;
    /**
     * The setter stores the caller's list itself, not a copy; null is allowed.
     */
    private List<Integer> firmwareTypeArray;

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    /** The firmware types asked for, as the version query sends them (empty when none was set). */
    public JSONArray getFirmwareArray() {
        // Each call builds a new JSONArray, so editing the result leaves the list unchanged; a
        // list of 1 and 3 becomes [1,3].
        return firmwareTypeArray == null ? new JSONArray() : new JSONArray(firmwareTypeArray);
    }

    public void setFirmwareTypeArray(List<Integer> firmwareTypeArray) {
        this.firmwareTypeArray = firmwareTypeArray;
    }
}
