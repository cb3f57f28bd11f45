/*
 * Request object for transfer applications, paged backward from a timestamp. The class has a
 * no-argument constructor, and the three parameters are filled by a separate method, so one
 * instance can serve several pages. The reply is declared as a list of FamilyAuthRequest.
 */
package com.zenlavex.homemate.model.family.request;

import com.zenlavex.common.http.annotations.ContentType;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.RequiredParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.bo.FamilyAuthRequest;
import com.zenlavex.homemate.model.base.HMHttpRequest;

import java.util.List;

/**
 * 查询别人向我（管理员）发来的家庭权限转移申请，从 updateTime 往前分页。
 * The object is reused: getTransferFamilysRequest sets the parameters of the next request().
 */
@ContentType("application/json")
@HttpMethod("POST")
@RestMethodUrl("https://smarthome.example/")
@RestMethodExtUrlParam("v2/family/auth/transfer/requestList")
public class GetTransferFamilysRequest extends HMHttpRequest<List<FamilyAuthRequest>> {
    @RequiredParam("accessToken")
    private String accessToken;
    @RequiredParam("userId")
    private String userId;
    /**
     * This is a primitive long, so until the setter runs it holds 0, not null, and is still sent
     * as a value.
     */
    @RequiredParam("updateTime")
    private long updateTime;

    /**
     * After this constructor the token and user id are null and updateTime is 0;
     * getTransferFamilysRequest must run before the object is sent.
     */
    public GetTransferFamilysRequest() {
    }

    /**
     * Each call overwrites all three fields. For the next page, pass the updateTime taken from the
     * last page's oldest entry.
     */
    public void getTransferFamilysRequest(String accessToken, String userId, long updateTime) {
        this.accessToken = accessToken;
        this.userId = userId;
        this.updateTime = updateTime;
    }
}
