/*
 * Holds an H5 request to query several devices at once by id. It carries one query string and a
 * string map of extensions that apply to the whole batch.
 */
package com.zenlavex.homemate.h5plugin.device.jsparam;

import com.zenlavex.homemate.h5plugin.common.BaseJsRequestParam;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * function:表示H5接收过来批量查询设备的数据。
 */

public class DeviceQueryListJsRequestParam extends BaseJsRequestParam {
    /**
     * Starts as an empty list, so a request with no ids gives an empty list rather than null,
     * unless the setter replaces it.
     */
    private ArrayList<String> deviceIds = new ArrayList<>();
    private String query;
    private HashMap<String, String> extensions = new HashMap<>();

    public ArrayList<String> getDeviceIds() {
        return deviceIds;
    }

    public HashMap<String, String> getExtensions() {
        return extensions;
    }

    public String getQuery() {
        return query;
    }

    public void setDeviceIds(ArrayList<String> deviceIds) {
        this.deviceIds = deviceIds;
    }

    public void setExtensions(HashMap<String, String> extensions) {
        this.extensions = extensions;
    }

    public void setQuery(String query) {
        this.query = query;
    }
}
