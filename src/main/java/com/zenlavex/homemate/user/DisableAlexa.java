/*
 * GET request that turns off the voice-assistant link, built on HMHttpRequest. The class
 * annotations give the endpoint and method, and the two @OptionalParam fields are sent as
 * parameters. request stores those fields and then issues the call. Every outcome is passed to the
 * callback registered with setDisableAlexaCallBack; if none is set, the result is dropped.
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
 * 禁用Alexa的请求
 */
@RestMethodUrl("https://speaker-third-service.homevendor.example")
@RestMethodExtUrlParam("/alexa/disable")
@HttpMethod("GET")
public class DisableAlexa extends HMHttpRequest<HttpResult> {

    @OptionalParam("source")
    private String source;

    @OptionalParam("accessToken")
    private String accessToken;

    private DisableAlexaCallBack queryAlexaUrlCallBack;

    public DisableAlexa() {
        // Each instance builds its own OkHttpRequestClient.
        setHttpClient(new OkHttpRequestClient(30));
    }

    public void request(final String source, final String accessToken) {
        // The annotated fields are set before the call so they are in place when the request is
        // built.
        this.source = source;
        this.accessToken = accessToken;

        request(new HttpCallBack<HttpResult>() {
            @Override
            public void onFail(int i, String s) {

                if (queryAlexaUrlCallBack != null) {
                    // A transport failure passes its code on with a null message.
                    queryAlexaUrlCallBack.onResult(i, null);
                }
            }

            @Override
            public void onSuccess(HttpResult<HttpResult> result) {
                try {
                    // The response status becomes the return code, and the message is the
                    // "message" key of the raw JSON; optString gives an empty string when the key
                    // is absent.
                    final int returnCode = result.getStatus();
                    final String rawData = result.getRawData();

                    String message = null;
                    if (!TextUtils.isEmpty(rawData)) {
                        final JSONObject jsonObject = new JSONObject(rawData);
                        message = jsonObject.optString("message");
                    }

                    if (queryAlexaUrlCallBack != null) {
                        queryAlexaUrlCallBack.onResult(returnCode, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A body that is not valid JSON reports code 1 with no message.
                    if (queryAlexaUrlCallBack != null) {
                        queryAlexaUrlCallBack.onResult(1, null);
                    }
                }
            }
        });
    }

    public void setDisableAlexaCallBack(DisableAlexaCallBack queryAlexaUrlCallBack) {
        this.queryAlexaUrlCallBack = queryAlexaUrlCallBack;
    }

    public interface DisableAlexaCallBack {
        void onResult(int returnCode, String message);
    }
}
