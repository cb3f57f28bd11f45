/*
 * Describes the auth exit call as a JSON POST. userId and targetUserId are separate parameters, so
 * the acting user and the removed member are sent side by side; the reply is typed as a plain
 * Object.
 */
package com.zenlavex.homemate.model.family.request;

import com.zenlavex.common.http.annotations.ContentType;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.RequiredParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.model.base.HMHttpRequest;

/**
 * 管理员把成员（targetUserId）移出家庭。
 */
@ContentType("application/json")
@HttpMethod("POST")
@RestMethodUrl("https://smarthome.example/")
@RestMethodExtUrlParam("v2/family/auth/exit")
public class FamilyAuthExitRequest extends HMHttpRequest<Object> {
    @RequiredParam("accessToken")
    private String accessToken;
    @RequiredParam("userId")
    private String userId;
    @RequiredParam("targetUserId")
    private String targetUserId;
    @RequiredParam("familyId")
    private String familyId;

    /**
     * Argument order is token, acting user, target user, family; swapping the two user ids still
     * compiles but names the wrong member.
     */
    public FamilyAuthExitRequest(String accessToken, String userId, String targetUserId, String familyId) {
        this.accessToken = accessToken;
        this.userId = userId;
        this.targetUserId = targetUserId;
        this.familyId = familyId;
    }
}
