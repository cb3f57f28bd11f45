/*
 * GET request to /alexa/retrieveUrl under the annotated base URL, sending source and accessToken
 * as optional parameters taken from annotated fields. request stores both values in those fields
 * and then starts the asynchronous call through the base class. The outcome reaches a single
 * callback as status, appUrl and webUrl. A transport failure passes the error code with null URLs,
 * and a parse error passes status 1 with null URLs. Register the callback before the response
 * arrives; if none is set, the result is dropped.
 */
package com.zenlavex.homemate.user;

import android.text.TextUtils;

import com.zenlavex.common.client.OkHttpRequestClient;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.OptionalParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.model.base.HMHttpRequest;

import org.json.JSONObject;

/**
 * 绑定Alexa，获取对接链接接口
 */
@HttpMethod("GET")
@RestMethodExtUrlParam("/alexa/retrieveUrl")
@RestMethodUrl("https://speaker-third-service.example")
public class QueryAlexaRetrieveUrl extends HMHttpRequest<HttpResult> {

    /**
     * Optional; every report path checks it for null first.
     */
    private AlexaRetrieveUrlCallBack queryAlexaUrlCallBack;

    @OptionalParam("source")
    private String source;

    @OptionalParam("accessToken")
    private String accessToken;

    public QueryAlexaRetrieveUrl() {
        super();
        setHttpClient(new OkHttpRequestClient(30));
    }

    /**
     * The fields must be assigned before the inner request call so the annotated parameters carry
     * these values.
     */
    public void request(String source, String accessToken) {
        this.source = source;
        this.accessToken = accessToken;

        request(new HttpCallBack<HttpResult>() {
            @Override
            public void onFail(int errorCode, String message) {
                if (queryAlexaUrlCallBack != null) {
                    queryAlexaUrlCallBack.onUrlRetrieved(errorCode, null, null);
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(HttpResult<HttpResult> result) {
                try {
                    int status = result.getStatus();
                    String rawData = result.getRawData();
                    String appUrl = null;
                    String webUrl = null;
                    // Empty raw data still reports the server status, with both URLs null. When
                    // the "data" object is missing, getJSONObject throws and the catch reports
                    // status 1. optString returns an empty string for a missing key.
                    if (!TextUtils.isEmpty(rawData)) {
                        JSONObject jsonObject = new JSONObject(rawData).getJSONObject("data");
                        appUrl = jsonObject.optString("appUrl");
                        webUrl = jsonObject.optString("webUrl");
                    }
                    if (queryAlexaUrlCallBack != null) {
                        queryAlexaUrlCallBack.onUrlRetrieved(status, appUrl, webUrl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (queryAlexaUrlCallBack != null) {
                        // Also reached when the callback itself throws, so the callback can then
                        // run a second time with status 1.
                        queryAlexaUrlCallBack.onUrlRetrieved(1, null, null);
                    }
                }
            }
        });

    }

    public interface AlexaRetrieveUrlCallBack {
        void onUrlRetrieved(int status, String appUrl, String webUrl);
    }

    public void setQueryAlexaUrlCallBack(AlexaRetrieveUrlCallBack queryAlexaUrlCallBack) {
        this.queryAlexaUrlCallBack = queryAlexaUrlCallBack;
    }

}
