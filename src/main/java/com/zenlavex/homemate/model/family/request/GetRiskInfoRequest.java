/*
 * Request object for a family's risk information about its creator. The token, user id and family
 * id are fixed in the constructor, and the class has no setters. The reply is declared as a single
 * FamilyAuthCreator rather than a list, so one family yields one creator record.
 */
package com.zenlavex.homemate.model.family.request;

import com.zenlavex.common.http.annotations.ContentType;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.RequiredParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.bo.FamilyAuthCreator;
import com.zenlavex.homemate.model.base.HMHttpRequest;

/**
 * 查询家庭的风险信息：家庭创建者（管理员）的状态，例如创建者已注销或长期不在线。
 */
@ContentType("application/json")
@HttpMethod("POST")
@RestMethodUrl("https://smarthome.example/")
@RestMethodExtUrlParam("v2/family/auth/getRiskInfo")
public class GetRiskInfoRequest extends HMHttpRequest<FamilyAuthCreator> {
    @RequiredParam("accessToken")
    private String accessToken;
    @RequiredParam("userId")
    private String userId;
    @RequiredParam("familyId")
    private String familyId;

    /**
     * Nothing is validated here, so an empty familyId reaches the server as it is.
     */
    public GetRiskInfoRequest(String accessToken, String userId, String familyId) {
        this.accessToken = accessToken;
        this.userId = userId;
        this.familyId = familyId;
    }
}
