/*
 * Queries one custom channel by id with a GET on the channel path, carrying a token read from the
 * session preferences. When the stored token is empty, or the server answers with error code 2, a
 * token is fetched first and the same request is sent again. The isInValidToken flag allows only
 * one code-2 refresh per query, and the callback gets either the server's result or the last
 * failure.
 */
package com.zenlavex.homemate.model.channel;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.RequiredParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.CustomChannel;
import com.zenlavex.homemate.bo.MagicToken;
import com.zenlavex.homemate.sharedPreferences.SessionPreferences;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.List;

/**
 * 自定义频道查询单个: queryChannel，customChannelId. The result is handed to the callback only;
 * the local table is left as it is.
 */
@HttpMethod("GET")
@RestMethodExtUrlParam("channel")
class QueryChannel extends BaseChannelApi<List<CustomChannel>> {

    /**
     * Sent as parameter m and never changed, so every request from this class asks for
     * queryChannel.
     */
    @RequiredParam("m")
    private String method = "queryChannel";

    /**
     * Written by request before each send, so the retry after a token refresh sends the same
     * channel id.
     */
    @RequiredParam("customChannelId")
    private String customChannelId;

    /**
     * Gets a new token, then repeats the query for the same channel.
     */
    private void getToken(final String customChannelId, final HttpCallBack<List<CustomChannel>> callBack) {
        getToken(new HttpCallBack<MagicToken>() {
            @Override
            public void onSuccess(HttpResult<MagicToken> result) {
                // Goes back through request, which reads the token from the preferences again; the
                // flag set before this refresh is still true, so a second failure goes to the
                // caller.
                request(customChannelId, callBack);
            }

            @Override
            public void onFail(int errorCodeResId, String reason) {
                // A failed token fetch ends the query, and the caller gets the token fetch's error
                // code and reason.
                if (callBack != null) {
                    callBack.onFail(errorCodeResId, reason);
                }
            }
        });
    }

    public void request(final String customChannelId, final HttpCallBack<List<CustomChannel>> callBack) {
        this.customChannelId = customChannelId;
        // The stored token is looked up under the current server session id.
        token = SessionPreferences.getString5(SessionPrefs.getServerSessionId(ViHomeApplication.getContext()));
        if (StringUtil2.isEmpty(token)) {
            getToken(customChannelId, callBack);
            return;
        }

        request(new HttpCallBack<List<CustomChannel>>() {
            @Override
            public void onSuccess(HttpResult<List<CustomChannel>> result) {
                // Cleared on success so that a later code-2 failure on this instance can refresh
                // the token again.
                isInValidToken = false;
                if (callBack != null) {
                    callBack.onSuccess(result);
                }
            }

            @Override
            public void onFail(int errorCodeResId, String reason) {
                // Error code 2 (token rejected) triggers one token refresh and a retry.
                if (isInValidToken) {
                    // This failure came from the retry, so it goes to the caller whatever its
                    // code, and the flag is cleared for the next query.
                    isInValidToken = false;
                    if (callBack != null) {
                        callBack.onFail(errorCodeResId, reason);
                    }
                } else if (errorCodeResId == 2) {
                    // Set before the refresh so that if the retried request fails, the failure
                    // ends at the caller instead of starting another refresh.
                    isInValidToken = true;
                    getToken(customChannelId, callBack);
                } else if (callBack != null) {
                    // Any other error passes straight to the caller with no retry.
                    callBack.onFail(errorCodeResId, reason);
                }
            }
        });
    }
}
