/*
 * Response bean adding a sessionId string to the inherited status and errorMsg; it stays null
 * until setSessionId is called.
 */
package com.zenlavex.homemate.h5plugin.device.jsparam;

import com.zenlavex.homemate.h5plugin.common.BaseJsResponseParam;

/**
 * H5插件获取sessionId返回参数
 */
public class SessionIdJsResponseParam extends BaseJsResponseParam {
    private String sessionId;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
