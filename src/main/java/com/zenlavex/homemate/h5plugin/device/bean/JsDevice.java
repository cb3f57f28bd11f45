/*
 * Describes one device as a mutable Serializable bean: String fields, a nested JsPosition, and two
 * maps for open-ended properties and extensions. Both maps start empty. Their getters return the
 * same HashMap instances, so a caller can add entries in place without calling a setter. toString
 * prints every field except extensions.
 */
package com.zenlavex.homemate.h5plugin.device.bean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 设备的json对象
 */
public class JsDevice implements Serializable {
    //设备id
    private String deviceId;
    //设备的subUid
    private String uid;
    //小类设备名
    private String deviceTypeName;
    //设备名称
    private String deviceName;
    //在线
    private String online;
    //二级类型
    private String subDeviceType;
    //位置信息
    private JsPosition position;
    //设备具体属性
    private HashMap<String, Object> properties = new HashMap<>();
    //扩展属性
    private HashMap<String, Object> extensions = new HashMap<>();

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    /**
     * Returns the live map, not a copy, so entries a caller puts into it change this device.
     */
    public HashMap<String, Object> getExtensions() {
        return extensions;
    }

    public String getOnline() {
        return online;
    }

    public JsPosition getPosition() {
        return position;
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

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    /**
     * Replaces the map outright. Passing null makes getExtensions return null, and a later put on
     * that result throws NullPointerException.
     */
    public void setExtensions(HashMap<String, Object> extensions) {
        this.extensions = extensions;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public void setPosition(JsPosition position) {
        this.position = position;
    }

    /**
     * Works like setExtensions: the map is swapped, not merged, so earlier entries are dropped.
     */
    public void setProperties(HashMap<String, Object> properties) {
        this.properties = properties;
    }

    public void setSubDeviceType(String subDeviceType) {
        this.subDeviceType = subDeviceType;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // A null field or position prints as the word null. Map entries come out in HashMap
        // iteration order, which is not insertion order.
        return "JsDevice{" +
                "deviceId='" + deviceId + '\'' +
                ", uid='" + uid + '\'' +
                ", deviceTypeName='" + deviceTypeName + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", online='" + online + '\'' +
                ", subDeviceType='" + subDeviceType + '\'' +
                ", position=" + position +
                ", properties=" + properties +
                '}';
    }
}
