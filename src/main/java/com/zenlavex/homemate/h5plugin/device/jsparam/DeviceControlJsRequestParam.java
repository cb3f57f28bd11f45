/*
 * Holds the data an H5 page sends to control one device. The target is the device id, with an
 * action, an attribute and a value, plus two free-form string maps.
 */
package com.zenlavex.homemate.h5plugin.device.jsparam;

import com.zenlavex.homemate.h5plugin.common.BaseJsRequestParam;

import java.util.HashMap;

/**
 * function:表示H5接收过来的控制设备的数据。
 */

public class DeviceControlJsRequestParam extends BaseJsRequestParam {
    private String deviceId;
    private String action;
    private String attribute;
    private String value;
    /**
     * Both maps start empty, so a getter returns a map the caller can fill in. A setter replaces
     * the map itself and can leave it null.
     */
    private HashMap<String, String> properties = new HashMap<>();
    private HashMap<String, String> extensions = new HashMap<>();

    public String getAction() {
        return action;
    }

    public String getAttribute() {
        return attribute;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public HashMap<String, String> getExtensions() {
        return extensions;
    }

    public HashMap<String, String> getProperties() {
        return properties;
    }

    public String getValue() {
        return value;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setExtensions(HashMap<String, String> extensions) {
        this.extensions = extensions;
    }

    public void setProperties(HashMap<String, String> properties) {
        this.properties = properties;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
