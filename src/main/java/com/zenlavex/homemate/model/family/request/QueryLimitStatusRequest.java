/*
 * Request object for a family's limit status. Unlike the family requests around it, it sets no
 * content type, uses another base URL and carries no access token or user id. The family id, query
 * type and language are fixed at construction.
 */
package com.zenlavex.homemate.model.family.request;

import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.RequiredParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.model.base.HMHttpRequest;

/**
 * 查询家庭的锁区（使用限制）状态：familyId、查询类型与语言。
 */
@HttpMethod("POST")
@RestMethodUrl("https://api.example/")
@RestMethodExtUrlParam("family/limit/status")
public class QueryLimitStatusRequest extends HMHttpRequest<Object> {
    @RequiredParam("familyId")
    private String familyId;
    /**
     * The type is a plain int, so it is always sent and defaults to nothing other than the value
     * passed in.
     */
    @RequiredParam("type")
    private int type;
    @RequiredParam("language")
    private String language;

    public QueryLimitStatusRequest(String familyId, int type, String language) {
        this.familyId = familyId;
        this.type = type;
        this.language = language;
    }
}
