/*
 * Request object that renames a member inside a family. The token, acting user, target member and
 * new nickname are all fixed at construction, with no setters afterward. The reply is declared as
 * a plain Object, so no typed result comes back.
 */
package com.zenlavex.homemate.model.family.request;

import com.zenlavex.common.http.annotations.ContentType;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.RequiredParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.model.base.HMHttpRequest;

/**
 * 修改家庭成员（或被邀请人）在家庭里的昵称。
 */
@ContentType("application/json")
@HttpMethod("POST")
@RestMethodUrl("https://smarthome.example/")
@RestMethodExtUrlParam("v2/family/member/setNickname")
public class SetInviteNickNameRequest extends HMHttpRequest<Object> {
    @RequiredParam("accessToken")
    private String accessToken;
    @RequiredParam("userId")
    private String userId;
    /**
     * This field names the member being renamed, which is kept apart from userId, the account
     * sending the request.
     */
    @RequiredParam("familyUserId")
    private String familyUserId;
    @RequiredParam("nickname")
    private String nickname;

    /**
     * The nickname is stored untouched; length, empty or null values are not checked here.
     */
    public SetInviteNickNameRequest(String accessToken, String userId, String familyUserId, String nickname) {
        this.accessToken = accessToken;
        this.userId = userId;
        this.familyUserId = familyUserId;
        this.nickname = nickname;
    }
}
