/*
 * Describes the transfer confirm call as a JSON POST with token, user, family and uid under their
 * RequiredParam names; like the H5 confirm, its reply is typed as HttpResult.
 */
package com.zenlavex.homemate.model.family.request;

import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.ContentType;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.RequiredParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.model.base.HMHttpRequest;

/**
 * 确认通过设备（uid）完成的管理员权限转移。
 */
@ContentType("application/json")
@HttpMethod("POST")
@RestMethodUrl("https://smarthome.example/")
@RestMethodExtUrlParam("v2/family/auth/transfer/confirm")
public class FamilyAuthTransferConfirmRequest extends HMHttpRequest<HttpResult> {
    @RequiredParam("accessToken")
    private String accessToken;
    @RequiredParam("userId")
    private String userId;
    @RequiredParam("familyId")
    private String familyId;
    @RequiredParam("uid")
    private String uid;

    /**
     * Stores the four strings unchecked; uid takes the device id chosen by the caller, and nothing
     * here checks it for null.
     */
    public FamilyAuthTransferConfirmRequest(String accessToken, String userId, String familyId, String uid) {
        this.accessToken = accessToken;
        this.userId = userId;
        this.familyId = familyId;
        this.uid = uid;
    }
}
