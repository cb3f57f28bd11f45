/*
 * Describes the mixpad list call as a JSON POST with token, user and family under their
 * RequiredParam names; the reply is typed as a list of SimpleDevice.
 */
package com.zenlavex.homemate.model.family.request;

import com.zenlavex.common.http.annotations.ContentType;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.RequiredParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.bo.SimpleDevice;
import com.zenlavex.homemate.model.base.HMHttpRequest;
import java.util.List;

/**
 * 查询家庭里的MixPad（用于权限转移时选择确认设备）。
 */
@ContentType("application/json")
@HttpMethod("POST")
@RestMethodUrl("https://smarthome.example/")
@RestMethodExtUrlParam("v2/family/mixpad/list")
public class GetFamilyMixPadList extends HMHttpRequest<List<SimpleDevice>> {
    @RequiredParam("accessToken")
    private String accessToken;
    @RequiredParam("userId")
    private String userId;
    @RequiredParam("familyId")
    private String familyId;

    /**
     * The three values are fixed at construction and there are no setters, so listing another
     * family needs a new request object.
     */
    public GetFamilyMixPadList(String accessToken, String userId, String familyId) {
        this.accessToken = accessToken;
        this.userId = userId;
        this.familyId = familyId;
    }
}
