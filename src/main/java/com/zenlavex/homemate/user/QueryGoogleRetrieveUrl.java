/*
 * GET request to /google/retrieveUrl under the annotated base URL, sending source as an optional
 * parameter from its annotated field. request stores source and starts the asynchronous call. The
 * result reaches a single callback as a status and one URL. A transport failure passes its error
 * code with a null URL, and a parse error passes status 1 with a null URL.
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
 * 绑定Google助手，获取对接地址接口
 */
@HttpMethod("GET")
@RestMethodExtUrlParam("/google/retrieveUrl")
@RestMethodUrl("https://speaker-third-service.example")
public class QueryGoogleRetrieveUrl extends HMHttpRequest<HttpResult> {
    /**
     * Set through setQueryGoogleUrlCallBack; when null, results are dropped.
     */
    private GoogleRetrieveUrlCallBack queryAlexaUrlCallBack;

    @OptionalParam("source")
    private String source;

    public QueryGoogleRetrieveUrl() {
        super();
        setHttpClient(new OkHttpRequestClient(30));
    }

    /**
     * source must be assigned before the inner request call so the annotated parameter carries it.
     */
    public void request(String source, String accessToken) {
        this.source = source;
        request(new HttpCallBack<HttpResult>() {
            @Override
            public void onFail(int errorCode, String message) {
                if (queryAlexaUrlCallBack != null) {
                    queryAlexaUrlCallBack.onUrlRetrieved(errorCode, null);
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(HttpResult<HttpResult> result) {
                try {
                    int status = result.getStatus();
                    String rawData = result.getRawData();
                    String url = null;
                    // The URL is read from the "data" object's "url" key. A missing key gives an
                    // empty string, and a missing "data" object throws into the catch.
                    if (!TextUtils.isEmpty(rawData)) {
                        JSONObject jsonObject = new JSONObject(rawData).getJSONObject("data");
                        url = jsonObject.optString("url");
                    }
                    if (queryAlexaUrlCallBack != null) {
                        queryAlexaUrlCallBack.onUrlRetrieved(status, url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (queryAlexaUrlCallBack != null) {
                        // Also reached if the callback throws, so the callback can then be called
                        // a second time with status 1.
                        queryAlexaUrlCallBack.onUrlRetrieved(1, null);
                    }
                }
            }
        });

    }

    public interface GoogleRetrieveUrlCallBack {
        void onUrlRetrieved(int status, String url);
    }

    public void setQueryGoogleUrlCallBack(GoogleRetrieveUrlCallBack queryAlexaUrlCallBack) {
        this.queryAlexaUrlCallBack = queryAlexaUrlCallBack;
    }

}
