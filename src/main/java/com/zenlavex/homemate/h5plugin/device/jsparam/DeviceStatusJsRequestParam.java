/*
 * Describes one device's state for the H5 side. It identifies the device by user id, uid, device
 * id, type name and sub-type, and holds a map of properties. It implements Serializable directly
 * instead of extending the shared request base.
 */
package com.zenlavex.homemate.h5plugin.device.jsparam;

import java.io.Serializable;
import java.util.HashMap;

/**
 * function:表示H5设备状态的数据，请求参数
 */
public class DeviceStatusJsRequestParam implements Serializable {

    private String userId;
    private String uid;
    private String deviceId;
    private String deviceTypeName;
    private String subDeviceType;
    /**
     * Values are typed as Object, so a property can hold a number, a string or a nested structure.
     * Callers must cast each value they read. The map starts empty and the setter can replace it,
     * including with null.
     */
    private HashMap<String, Object> properties = new HashMap<>();

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public HashMap<String, Object> getProperties() {
        return properties;
    }

    public String getSubDeviceType() {
        return subDeviceType;
    }

    public String getUid() {
        return uid;
    }

    public String getUserId() {
        return userId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public void setProperties(HashMap<String, Object> properties) {
        this.properties = properties;
    }

    public void setSubDeviceType(String subDeviceType) {
        this.subDeviceType = subDeviceType;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Lists every field, properties included, so a logged value shows the whole state map.
        return "DeviceStatusJsRequestParam{" +
                "userId='" + userId + '\'' +
                ", uid='" + uid + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", deviceTypeName='" + deviceTypeName + '\'' +
                ", subDeviceType='" + subDeviceType + '\'' +
                ", properties=" + properties +
                '}';
    }
}
