/*
 * Describes the transfer deleteCreator call as a JSON POST with token, user, family and transferId
 * under their RequiredParam names; unlike the other calls here, its reply is typed as String.
 */
package com.zenlavex.homemate.model.family.request;

import com.zenlavex.common.http.annotations.ContentType;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.RequiredParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.model.base.HMHttpRequest;

/**
 * 权限转移后，新管理员删除原管理员（transferId 对应的申请）。
 */
@ContentType("application/json")
@HttpMethod("POST")
@RestMethodUrl("https://smarthome.example/")
@RestMethodExtUrlParam("v2/family/auth/transfer/deleteCreator")
public class FamilyManagerResponse extends HMHttpRequest<String> {
    @RequiredParam("accessToken")
    private String accessToken;
    @RequiredParam("userId")
    private String userId;
    @RequiredParam("familyId")
    private String familyId;
    @RequiredParam("transferId")
    private String transferId;

    /**
     * Argument order matches the field order; familyId and transferId are both strings, so
     * swapping them still compiles.
     */
    public FamilyManagerResponse(String accessToken, String userId, String familyId, String transferId) {
        this.accessToken = accessToken;
        this.userId = userId;
        this.familyId = familyId;
        this.transferId = transferId;
    }
}
