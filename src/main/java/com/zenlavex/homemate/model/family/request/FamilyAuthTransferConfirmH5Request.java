/*
 * Describes the transfer confirmH5 call as a JSON POST carrying token, user, family, uid and
 * workOrder under their RequiredParam names; the reply is typed as HttpResult rather than a data
 * class.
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
 * 确认经工单（H5页面）完成的管理员权限转移。
 */
@ContentType("application/json")
@HttpMethod("POST")
@RestMethodUrl("https://smarthome.example/")
@RestMethodExtUrlParam("v2/family/auth/transfer/confirmH5")
public class FamilyAuthTransferConfirmH5Request extends HMHttpRequest<HttpResult> {
    @RequiredParam("accessToken")
    private String accessToken;
    @RequiredParam("userId")
    private String userId;
    @RequiredParam("familyId")
    private String familyId;
    @RequiredParam("uid")
    private String uid;
    @RequiredParam("workOrder")
    private String workOrder;

    /**
     * All five values are plain strings stored as given; workOrder is the only parameter this call
     * adds over FamilyAuthTransferConfirmRequest.
     */
    public FamilyAuthTransferConfirmH5Request(String accessToken, String userId, String familyId, String uid, String workOrder) {
        this.accessToken = accessToken;
        this.userId = userId;
        this.familyId = familyId;
        this.uid = uid;
        this.workOrder = workOrder;
    }
}
