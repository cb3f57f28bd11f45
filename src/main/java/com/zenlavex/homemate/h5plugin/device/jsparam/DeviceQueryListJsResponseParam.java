/*
 * Response to a batch device query. Its device list starts empty, so it has no entries until
 * devices are added or the list is replaced.
 */
package com.zenlavex.homemate.h5plugin.device.jsparam;

import com.zenlavex.homemate.h5plugin.common.BaseJsResponseParam;
import com.zenlavex.homemate.h5plugin.device.bean.JsDevice;

import java.util.ArrayList;

/**
 * function:表示H5批量查询设备的返回数据。
 */

public class DeviceQueryListJsResponseParam extends BaseJsResponseParam {
    private ArrayList<JsDevice> devices = new ArrayList<>();

    public ArrayList<JsDevice> getDevices() {
        return devices;
    }

    public void setDevices(ArrayList<JsDevice> devices) {
        this.devices = devices;
    }
}
