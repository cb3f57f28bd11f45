/*
 * Describes the invite cancel call as a JSON POST that sends the token, user, family and invite id
 * under their RequiredParam names. The reply is typed as a plain Object, so no particular shape is
 * parsed.
 */
package com.zenlavex.homemate.model.family.request;

import com.zenlavex.common.http.annotations.ContentType;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.RequiredParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.model.base.HMHttpRequest;

/**
 * 撤销发出的家庭成员邀请。
 */
@ContentType("application/json")
@HttpMethod("POST")
@RestMethodUrl("https://smarthome.example/")
@RestMethodExtUrlParam("v2/family/invite/cancel")
public class CancelInviteRequest extends HMHttpRequest<Object> {
    @RequiredParam("accessToken")
    private String accessToken;
    @RequiredParam("userId")
    private String userId;
    @RequiredParam("familyId")
    private String familyId;
    @RequiredParam("familyInviteId")
    private String familyInviteId;

    /**
     * Values are kept as given; a null argument leaves that required parameter null, and nothing
     * here rejects it.
     */
    public CancelInviteRequest(String accessToken, String userId, String familyId, String familyInviteId) {
        this.accessToken = accessToken;
        this.userId = userId;
        this.familyId = familyId;
        this.familyInviteId = familyInviteId;
    }
}
