/*
 * Request object for the pictures of one family's album. The constructor fixes the access token,
 * user id and family id once, and no setter changes them afterward. The class annotations give the
 * POST endpoint and the JSON content type. The base class is parameterised with JsonArray, the
 * form in which the album's reply is handled.
 */
package com.zenlavex.homemate.model.family.request;

import com.google.gson.JsonArray;
import com.zenlavex.common.http.annotations.ContentType;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.RequiredParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.model.base.HMHttpRequest;

/**
 * 查询家庭相册的图片。
 */
@ContentType("application/json")
@HttpMethod("POST")
@RestMethodUrl("https://smarthome.example/")
@RestMethodExtUrlParam("v2/family/album/getPics")
public class GetFamilyPicsRequest extends HMHttpRequest<JsonArray> {
    @RequiredParam("accessToken")
    private String accessToken;
    @RequiredParam("userId")
    private String userId;
    @RequiredParam("familyId")
    private String familyId;

    /**
     * All three values are stored as given, with no null or empty check, so any check on them must
     * happen before construction.
     */
    public GetFamilyPicsRequest(String accessToken, String userId, String familyId) {
        this.accessToken = accessToken;
        this.userId = userId;
        this.familyId = familyId;
    }
}
