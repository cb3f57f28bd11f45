/*
 * Status report for one device: the inherited cmd, serial, result and uid, the device id and
 * types, four raw int values, an alarm type, a payload and optional Device and DeviceStatus
 * objects. Every field is set by one constructor and read through getters; the class has no
 * setters.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;

public class PropertyReportEvent extends BaseEvent {
    private String deviceId;
    private Device device;
    private int deviceType;
    private int appDeviceId;
    private int statusType;
    /**
     * value1 to value4 hold the report's raw numbers as passed; this class gives them no meaning
     * of its own.
     */
    private int value1;
    private int value2;
    private int value3;
    private int value4;
    private int alarmType;
    private DeviceStatus deviceStatus;
    private PayloadData payload;

    public PropertyReportEvent() {
    }

    /**
     * Arguments map one to one onto fields, but in a different order from the field declarations;
     * for example, statusType comes before deviceType. Both are ints, so a swapped call still
     * compiles.
     */
    public PropertyReportEvent(int cmd, long serial, int result, String uid, String deviceId, int statusType, int deviceType, int appDeviceId, int value1, int value2, int value3, int value4, int alarmType, PayloadData payload, Device device, DeviceStatus deviceStatus) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.uid = uid;
        this.deviceId = deviceId;
        this.statusType = statusType;
        this.deviceType = deviceType;
        this.appDeviceId = appDeviceId;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
        this.alarmType = alarmType;
        this.payload = payload;
        this.device = device;
        this.deviceStatus = deviceStatus;
    }
    public String getDeviceId() {
        return deviceId;
    }

    public Device getDevice() {
        return device;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getAppDeviceId() {
        return appDeviceId;
    }

    public int getStatusType() {
        return statusType;
    }

    public int getValue1() {
        return value1;
    }

    public int getValue2() {
        return value2;
    }

    public int getValue3() {
        return value3;
    }

    public int getValue4() {
        return value4;
    }

    public int getAlarmType() {
        return alarmType;
    }

    /**
     * getPayloadData and getPayload return the same payload field.
     */
    public PayloadData getPayloadData() {
        return payload;
    }

    public DeviceStatus getDeviceStatus() {
        return deviceStatus;
    }

    public PayloadData getPayload() {
        return payload;
    }
}
