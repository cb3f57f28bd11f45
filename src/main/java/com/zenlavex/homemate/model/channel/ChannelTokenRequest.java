/*
 * Obtains an access token for the channel service with a POST and stores it for the other channel
 * requests to use. A request is built either from a user name and password or from a server
 * session id. request() sends it and, when it succeeds, saves the returned access token (or an
 * empty string) under the server session id key. The caller's callback then gets onSuccess only
 * when a non-empty token can be read back, and onFail in every other case.
 */
package com.zenlavex.homemate.model.channel;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.OptionalParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.MagicToken;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;
import com.zenlavex.homemate.core.ServerUrls;
import com.zenlavex.homemate.model.base.HMHttpRequest;
import com.zenlavex.homemate.sharedPreferences.SessionPreferences;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.util.StringUtil2;

/**
 * Description:获取故障通key的请求
 */
@HttpMethod("POST")
@RestMethodExtUrlParam("getOauthToken")
@RestMethodUrl("https://server.example/")
public class ChannelTokenRequest extends HMHttpRequest<MagicToken> {

    @OptionalParam("userName")
    private String userName;
    @OptionalParam("password")
    private String password;
    @OptionalParam("sessionId")
    private String sessionId;
    /**
     * Both constructors leave this at 0.
     */
    @OptionalParam("type")
    private int type;

    public HttpCallBack getHttpCallBack() {
        return httpCallBack;
    }

    public void setHttpCallBack(HttpCallBack httpCallBack) {
        this.httpCallBack = httpCallBack;
    }

    /**
     * Receives the final outcome; set it through setHttpCallBack before calling request().
     */
    private HttpCallBack<MagicToken> httpCallBack;

    public ChannelTokenRequest(String userName, String password) {
        this.userName = userName;
        this.password = password;
        this.type = 0;
    }

    /**
     * This is the session form that BaseChannelApi.getToken uses; userName and password stay null.
     */
    public ChannelTokenRequest(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    protected String getUrl() {
        // The request goes to the HTTPS base URL from ServerUrls.
        String httpsBaseUrl = ServerUrls.getHttpsBaseUrl();
        MyLogger.wlog().w("ChannelTokenRequest URL = " + httpsBaseUrl);
        return httpsBaseUrl;
    }

    @Override
    protected void onCallbackResponse(HttpResult<MagicToken> result) {
        // This override only logs the response, after the parent's handling.
        super.onCallbackResponse(result);
        MyLogger.hlog().v("the token response is:" + result);
    }

    public void request() {
        request(new HttpCallBack<MagicToken>() {
            @Override
            public void onSuccess(HttpResult<MagicToken> result) {
                String serverSessionId = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());
                // A missing result or missing data stores an empty token, so later requests see no
                // token and fetch one again.
                if (result != null) {
                    MagicToken data = result.getData();
                    if (data != null) {
                        SharedPreferencesUtil.putString(serverSessionId, data.getAccess_token());
                    } else {
                        SharedPreferencesUtil.putString(serverSessionId, "");
                    }
                } else {
                    SharedPreferencesUtil.putString(serverSessionId, "");
                }
                if (httpCallBack != null) {
                    // The value is read back under the same key, so success means a usable token
                    // is now stored.
                    String key = SessionPreferences.getString5(serverSessionId);
                    if (!StringUtil2.isEmpty(key)) {
                        httpCallBack.onSuccess(result);
                    } else {
                        // Code 1 with "token is null" signals that the server replied but no token
                        // was stored.
                        httpCallBack.onFail(1, "token is null");
                    }
                }
            }

            @Override
            public void onFail(int errorCodeResId, String reason) {
                if (httpCallBack != null) {
                    httpCallBack.onFail(errorCodeResId, reason);
                }
            }
        });

    }
}
