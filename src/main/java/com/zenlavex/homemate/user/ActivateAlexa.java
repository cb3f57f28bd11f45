/*
 * Sends a GET request to the Alexa activate endpoint carrying the code, scope and state passed to
 * request, and reports the outcome through a single callback. A success passes the response status
 * and the body's "message" field, and a failure passes the error code with a null message. A body
 * that can't be parsed is reported as code 1. The callback must be set before calling request; if
 * none is set, the result is dropped.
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

@HttpMethod("GET")
@RestMethodUrl("https://speaker-third-service.example")
@RestMethodExtUrlParam("/alexa/activate")
public class ActivateAlexa extends HMHttpRequest<HttpResult> {

    /**
     * Optional: every result path checks it for null before calling it.
     */
    private ActivateAlexaCallBack queryAlexaUrlCallBack;//回调

    /**
     * These three fields are filled by request just before sending.
     */
    @OptionalParam("code")
    private String code;

    @OptionalParam("scope")
    private String scope;

    @OptionalParam("state")
    private String state;


    ActivateAlexa() {
        OkHttpRequestClient okHttpRequestClient = new OkHttpRequestClient(30);
        setHttpClient(okHttpRequestClient);
    }

    public interface ActivateAlexaCallBack {
        void onResult(int resultCode, String message);
    }

    /**
     * Stores the values in the annotated fields before sending, so each call replaces what the
     * previous call sent.
     */
    public void request(String code, String scope, String state) {
        this.code = code;
        this.scope = scope;
        this.state = state;
        request(new HttpCallBack<HttpResult>() {

            @Override
            public void onFail(int errorCode, String errorMessage) {
                if (queryAlexaUrlCallBack != null) {
                    queryAlexaUrlCallBack.onResult(errorCode, null);
                }
            }

            @Override
            public void onSuccess(HttpResult<HttpResult> result) {
                try {
                    int resultCode = result.getStatus();
                    String body = result.getRawData();
                    String message = null;
                    // An empty body leaves message null; org.json's optString gives an empty
                    // string when the key is missing.
                    if (!TextUtils.isEmpty(body)){
                        JSONObject jsonObject = new JSONObject(body);
                        message = jsonObject.optString("message");
                    }
                    if (queryAlexaUrlCallBack != null) {
                        queryAlexaUrlCallBack.onResult(resultCode, message);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    if (queryAlexaUrlCallBack != null) {
                        queryAlexaUrlCallBack.onResult(1,null);
                    }
                }

            }
        });
    }

    public void setActivateAlexaCallBack(ActivateAlexaCallBack queryAlexaUrlCallBack) {
        this.queryAlexaUrlCallBack = queryAlexaUrlCallBack;
    }
}
