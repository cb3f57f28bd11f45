/*
 * Holds an H5 request to query one device by its id. It carries a query string and a string map of
 * extensions.
 */
package com.zenlavex.homemate.h5plugin.device.jsparam;

import com.zenlavex.homemate.h5plugin.common.BaseJsRequestParam;

import java.util.HashMap;

/**
 * function:表示H5接收过来查询设备的数据。
 */

public class DeviceQueryJsRequestParam extends BaseJsRequestParam {
    private String deviceId;
    private String query;
    /**
     * Starts as an empty map. The setter can replace it with another map or with null.
     */
    private HashMap<String, String> extensions = new HashMap<>();

    public String getDeviceId() {
        return deviceId;
    }

    public HashMap<String, String> getExtensions() {
        return extensions;
    }

    public String getQuery() {
        return query;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setExtensions(HashMap<String, String> extensions) {
        this.extensions = extensions;
    }

    public void setQuery(String query) {
        this.query = query;
    }
}
