/*
 * Request for a session id from a standalone H5 entry point, keyed by a family id and a user id.
 * Both stay null unless they are set.
 */
package com.zenlavex.homemate.h5plugin.device.jsparam;

import com.zenlavex.homemate.h5plugin.common.BaseJsRequestParam;

/**
 * H5独立入口 sessionId 请求参数
 */
public class SessionIdJsRequestParam extends BaseJsRequestParam {
    private String familyId;
    private String userId;

    public String getFamilyId() {
        return familyId;
    }

    public String getUserId() {
        return userId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
