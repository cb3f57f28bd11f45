/*
 * Request from the H5 plugin that carries a single door-lock authorization setting.
 */
package com.zenlavex.homemate.h5plugin.device.jsparam;

import com.zenlavex.homemate.h5plugin.common.BaseJsRequestParam;
import com.zenlavex.homemate.h5plugin.device.bean.JsAuthorizationSet;

/**
 * H5插件授权设置入参
 */
public class AuthorizationSetJsRequestParam extends BaseJsRequestParam {
    /**
     * Null until the request is filled in. Nothing in this class checks the value.
     */
    private JsAuthorizationSet doorLockAuthorization;

    public JsAuthorizationSet getDoorLockAuthorization() {
        return doorLockAuthorization;
    }

    public void setDoorLockAuthorization(JsAuthorizationSet doorLockAuthorization) {
        this.doorLockAuthorization = doorLockAuthorization;
    }
}
