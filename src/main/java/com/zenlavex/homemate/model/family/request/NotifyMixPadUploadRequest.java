/*
 * Request object that asks the server to have a family's MixPad units upload their logs. The
 * token, user id and the uids of the target units are fixed in the constructor. The declared
 * result is a plain Object, so no typed reply is mapped.
 */
package com.zenlavex.homemate.model.family.request;

import com.zenlavex.common.http.annotations.ContentType;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.RequiredParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.model.base.HMHttpRequest;
import java.util.List;

/**
 * 通知家庭里的MixPad上传日志。
 */
@ContentType("application/json")
@HttpMethod("POST")
@RestMethodUrl("https://smarthome.example/")
@RestMethodExtUrlParam("v2/family/mixpad/notifyUploadLog")
public class NotifyMixPadUploadRequest extends HMHttpRequest<Object> {
    @RequiredParam("accessToken")
    private String accessToken;
    @RequiredParam("userId")
    private String userId;
    /**
     * The field holds the caller's list itself rather than a copy; a change made to that list
     * before sending alters which units are asked.
     */
    @RequiredParam("uids")
    private List<String> uids;

    public NotifyMixPadUploadRequest(String accessToken, String userId, List<String> uids) {
        this.accessToken = accessToken;
        this.userId = userId;
        this.uids = uids;
    }
}
