/*
 * Request bean that adds one deviceId string to the fields of BaseJsRequestParam; the id stays
 * null until setDeviceId is called.
 */
package com.zenlavex.homemate.h5plugin.device.jsparam;

import com.zenlavex.homemate.h5plugin.common.BaseJsRequestParam;

/**
 * H5插件授权列表请求参数: the door lock whose authorizations are listed.
 */
public class AuthorizationListJsRequestParam extends BaseJsRequestParam {
    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
