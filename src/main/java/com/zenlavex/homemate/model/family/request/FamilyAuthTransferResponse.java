/*
 * Describes the transfer response call as a JSON POST sending token, user, the application's
 * requestId and an int type. No familyId is sent, so the application is identified by requestId
 * alone.
 */
package com.zenlavex.homemate.model.family.request;

import com.zenlavex.common.http.annotations.ContentType;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.RequiredParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.model.base.HMHttpRequest;

/**
 * 管理员处理成员的权限转移申请：type 为同意或拒绝。
 */
@ContentType("application/json")
@HttpMethod("POST")
@RestMethodUrl("https://smarthome.example/")
@RestMethodExtUrlParam("v2/family/auth/transfer/response")
public class FamilyAuthTransferResponse extends HMHttpRequest<Object> {
    @RequiredParam("accessToken")
    private String accessToken;
    @RequiredParam("userId")
    private String userId;
    @RequiredParam("requestId")
    private String requestId;
    @RequiredParam("type")
    private int type;

    /**
     * type is an int stored as given, and this class defines no allowed values for it, so the
     * caller must pass one the server accepts.
     */
    public FamilyAuthTransferResponse(String accessToken, String userId, String requestId, int type) {
        this.accessToken = accessToken;
        this.userId = userId;
        this.requestId = requestId;
        this.type = type;
    }
}
