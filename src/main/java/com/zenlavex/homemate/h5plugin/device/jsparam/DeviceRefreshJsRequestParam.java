/*
 * Holds the devices an H5 page sends to refresh, along with a user id.
 */
package com.zenlavex.homemate.h5plugin.device.jsparam;

import com.zenlavex.homemate.h5plugin.common.BaseJsRequestParam;
import com.zenlavex.homemate.h5plugin.device.bean.JsDevice;

import java.util.ArrayList;

/**
 * function:表示H5接收过来刷新设备的数据。
 */

public class DeviceRefreshJsRequestParam extends BaseJsRequestParam {
    private String userId;
    /**
     * Starts as an empty list, so an unfilled request reads as zero devices rather than null.
     */
    private ArrayList<JsDevice> devices = new ArrayList<>();

    public ArrayList<JsDevice> getDevices() {
        return devices;
    }

    public String getUserId() {
        return userId;
    }

    public void setDevices(ArrayList<JsDevice> devices) {
        this.devices = devices;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
