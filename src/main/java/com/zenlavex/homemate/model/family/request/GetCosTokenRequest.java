/*
 * Describes the album getCosToken call as a JSON POST with token, user and family under their
 * RequiredParam names; the reply is typed as CosTokenBean, whose getters give the bucket, region
 * and temporary keys.
 */
package com.zenlavex.homemate.model.family.request;

import com.zenlavex.common.http.annotations.ContentType;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.RequiredParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.model.base.HMHttpRequest;
import com.zenlavex.homemate.model.family.bean.CosTokenBean;

/**
 * 获取上传家庭相册图片用的COS临时凭证。
 */
@ContentType("application/json")
@HttpMethod("POST")
@RestMethodUrl("https://smarthome.example/")
@RestMethodExtUrlParam("v2/family/album/getCosToken")
public class GetCosTokenRequest extends HMHttpRequest<CosTokenBean> {
    @RequiredParam("accessToken")
    private String accessToken;
    @RequiredParam("userId")
    private String userId;
    @RequiredParam("familyId")
    private String familyId;

    /**
     * Stores the three values unchecked; a token for a different familyId needs a new request
     * object.
     */
    public GetCosTokenRequest(String accessToken, String userId, String familyId) {
        this.accessToken = accessToken;
        this.userId = userId;
        this.familyId = familyId;
    }
}
