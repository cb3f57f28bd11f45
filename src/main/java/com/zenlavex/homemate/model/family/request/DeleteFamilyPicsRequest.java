/*
 * Describes the album deletePics call as a JSON POST that sends token, user, family and pics under
 * their RequiredParam names; the reply is typed as a plain Object.
 */
package com.zenlavex.homemate.model.family.request;

import com.zenlavex.common.http.annotations.ContentType;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.RequiredParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.model.base.HMHttpRequest;

/**
 * 删除家庭相册的图片；pics 是图片的JSON数组。
 */
@ContentType("application/json")
@HttpMethod("POST")
@RestMethodUrl("https://smarthome.example/")
@RestMethodExtUrlParam("v2/family/album/deletePics")
public class DeleteFamilyPicsRequest extends HMHttpRequest<Object> {
    @RequiredParam("accessToken")
    private String accessToken;
    @RequiredParam("userId")
    private String userId;
    @RequiredParam("familyId")
    private String familyId;
    @RequiredParam("pics")
    private String pics;

    /**
     * pics is passed through as text, so the caller must build the JSON array before calling; the
     * constructor checks none of the four values.
     */
    public DeleteFamilyPicsRequest(String accessToken, String userId, String familyId, String pics) {
        this.accessToken = accessToken;
        this.userId = userId;
        this.familyId = familyId;
        this.pics = pics;
    }
}
