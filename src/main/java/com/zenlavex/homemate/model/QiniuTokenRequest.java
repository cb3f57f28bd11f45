/*
 * Requests an upload token over GET, sending sessionId as an optional parameter, and keeps the
 * returned access token in SessionPreferences under the server session id. request() stores the
 * token, or an empty string when the result or its data is null, before notifying the callback set
 * through setHttpCallBack.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.OptionalParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.MagicToken;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.base.HMHttpRequest;
import com.zenlavex.homemate.sharedPreferences.SessionPreferences;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.util.StringUtil2;

@HttpMethod(value = "GET")
@RestMethodUrl("https://token-api.example/")
@RestMethodExtUrlParam("qiniu/token")
public class QiniuTokenRequest extends HMHttpRequest<MagicToken> {

    @OptionalParam("sessionId")
    private String sessionId;

    /**
     * Caller's callback; when null, request() still stores the token but reports nothing.
     */
    private HttpCallBack<MagicToken> httpCallBack;

    public QiniuTokenRequest(String sessionId) {
        this.sessionId = sessionId;
    }

    public QiniuTokenRequest(String sessionId, int method) {
        this.sessionId = sessionId;
    }

    public void request() {
        request(new HttpCallBack<MagicToken>() {
            @Override
            public void onSuccess(HttpResult<MagicToken> httpResult) {
                // The store key is the server session id from SessionPrefs, not the sessionId
                // field sent with the request.
                String serverSessionId = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());
                if (httpResult == null) {
                    // A null result stores an empty string, so no earlier token is left under this
                    // key.
                    SessionPreferences.putString3(serverSessionId, "");
                } else {
                    MagicToken magicToken = httpResult.getData();
                    if (magicToken != null) {
                        SessionPreferences.putString3(serverSessionId, magicToken.getAccess_token());
                    } else {
                        SessionPreferences.putString3(serverSessionId, "");
                    }
                }
                if (httpCallBack != null) {
                    // Success is forwarded only if SessionPreferences.getString5 returns a
                    // non-empty value for the same key; otherwise the caller gets onFail with code
                    // 1 even though the HTTP call succeeded.
                    if (!StringUtil2.isEmpty(SessionPreferences.getString5(serverSessionId))) {
                        httpCallBack.onSuccess(httpResult);
                    } else {
                        httpCallBack.onFail(1, "token is null");
                    }

                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // Transport failures pass through with their own code and message, and the stored
                // token is left unchanged.
                if (httpCallBack != null) {
                    httpCallBack.onFail(errorCode, errorMsg);
                }
            }
        });
    }

    public void setHttpCallBack(HttpCallBack httpCallBack) {
        this.httpCallBack = httpCallBack;
    }

    public HttpCallBack getHttpCallBack() {
        return httpCallBack;
    }

    @Override
    protected void onCallbackResponse(HttpResult<MagicToken> httpResult) {
        super.onCallbackResponse(httpResult);
        MyLogger.hlog().v("the token response is:" + httpResult);
    }
}
