/*
 * Response bean adding a device count and a userId to the inherited status and errorMsg; count
 * starts at 0 and userId at null until the setters run.
 */
package com.zenlavex.homemate.h5plugin.device.jsparam;

import com.zenlavex.homemate.h5plugin.common.BaseJsResponseParam;

/**
 * H5插件开启设备数量返回参数
 */
public class DeviceOnStatusCountJsResponseParam extends BaseJsResponseParam {
    private int count;
    private String userId;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
