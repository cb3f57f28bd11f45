/*
 * Response bean adding a property map to the inherited status fields; the setter keeps the given
 * HashMap itself, so later changes through either reference show in both.
 */
package com.zenlavex.homemate.h5plugin.device.jsparam;

import com.zenlavex.homemate.h5plugin.common.BaseJsResponseParam;

import java.util.HashMap;

/**
 * H5插件设备状态查询返回参数: the device's properties by name.
 */
public class DeviceQueryJsResponseParam extends BaseJsResponseParam {
    private HashMap<String, Object> properties;

    public HashMap<String, Object> getProperties() {
        return properties;
    }

    public void setProperties(HashMap<String, Object> properties) {
        this.properties = properties;
    }
}
