/*
 * Request object for the family's pending invitations. The three required values are set once in
 * the constructor and have no setters. The declared result is a list of FamilyInvite, one per
 * invitation. The annotations name the POST endpoint and the JSON body.
 */
package com.zenlavex.homemate.model.family.request;

import com.zenlavex.common.http.annotations.ContentType;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.RequiredParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.bo.FamilyInvite;
import com.zenlavex.homemate.model.base.HMHttpRequest;
import java.util.List;

/**
 * 查询家庭发出的、还未处理的邀请。
 */
@ContentType("application/json")
@HttpMethod("POST")
@RestMethodUrl("https://smarthome.example/")
@RestMethodExtUrlParam("v2/family/invite/list")
public class GetInviteFamilysRequest extends HMHttpRequest<List<FamilyInvite>> {
    @RequiredParam("accessToken")
    private String accessToken;
    @RequiredParam("userId")
    private String userId;
    @RequiredParam("familyId")
    private String familyId;

    /**
     * Values are kept exactly as given, so a null familyId is not caught here and reaches the
     * request unchanged.
     */
    public GetInviteFamilysRequest(String accessToken, String userId, String familyId) {
        this.accessToken = accessToken;
        this.userId = userId;
        this.familyId = familyId;
    }
}
