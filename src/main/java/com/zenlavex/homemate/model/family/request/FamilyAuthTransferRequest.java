/*
 * Describes the transfer apply call as a JSON POST that needs only token, user and family, sent
 * under their RequiredParam names; the reply is typed as a plain Object.
 */
package com.zenlavex.homemate.model.family.request;

import com.zenlavex.common.http.annotations.ContentType;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.RequiredParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.model.base.HMHttpRequest;

/**
 * 申请把家庭的管理员权限转给自己（创建者异常时）。
 */
@ContentType("application/json")
@HttpMethod("POST")
@RestMethodUrl("https://smarthome.example/")
@RestMethodExtUrlParam("v2/family/auth/transfer/apply")
public class FamilyAuthTransferRequest extends HMHttpRequest<Object> {
    @RequiredParam("accessToken")
    private String accessToken;
    @RequiredParam("userId")
    private String userId;
    @RequiredParam("familyId")
    private String familyId;

    /**
     * The applying user is userId itself; neither a target user nor a device id is part of this
     * request.
     */
    public FamilyAuthTransferRequest(String accessToken, String userId, String familyId) {
        this.accessToken = accessToken;
        this.userId = userId;
        this.familyId = familyId;
    }
}
