/*
 * Sends a GET request that updates a custom channel and, when the server answers with status 0,
 * replaces the matching row in the local CustomChannelDao store. request(customChannel, callBack)
 * first looks up a token cached under the current server session id. With a token, it copies the
 * channel's fields into the annotated parameter fields and sends; without one, it fetches a token
 * and then runs again. The inherited isInValidToken flag is shared between attempts: a failure
 * with error code 2 sets it and triggers one token refresh and resend, and a further failure goes
 * straight to the caller.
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
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.CustomChannelDao;
import com.zenlavex.homemate.sharedPreferences.SessionPreferences;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.util.StringUtil;

@HttpMethod("GET")
@RestMethodExtUrlParam("channel")
public class UpdateCustomChannel extends BaseChannelApi<CustomChannel> {
    @RequiredParam("channel")
    private int channel;
    @RequiredParam("channelName")
    private String channelName;
    @RequiredParam("customChannelId")
    private String customChannelId;
    /**
     * Fixed value of the m parameter; request never changes it, unlike the three fields above it,
     * which are overwritten on every send.
     */
    @RequiredParam("m")
    private String m = "updateCustomChannel";

    // Fetches a new token, then sends the update again.
    private void getToken(CustomChannel customChannel, HttpCallBack<CustomChannel> callBack) {
        getToken(new HttpCallBack<MagicToken>() {
            @Override
            public void onSuccess(HttpResult<MagicToken> result) {
                UpdateCustomChannel.this.request(customChannel, callBack);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                if (callBack != null) {
                    callBack.onFail(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * Sends the update with the token cached for the current server session, fetching a token first
     * when none is cached. A null customChannel is only logged, and the callback is never called.
     */
    public void request(CustomChannel customChannel, HttpCallBack<CustomChannel> callBack) {
        if (customChannel == null) {
            MyLogger.hlog().e("the param customChannel is null");
            return;
        }
        // The assignment stores the cached value in the inherited token field as part of the test,
        // so the send below uses it; an empty or missing value skips to getToken at the end.
        if (!StringUtil.isEmpty(token = SessionPreferences.getString5(SessionPrefs.getServerSessionId(ViHomeApplication.getContext())))) {
            channel = customChannel.getChannel();
            customChannelId = customChannel.getCustomChannelId();
            channelName = customChannel.getChannelName();
            request(new HttpCallBack<CustomChannel>() {
                @Override
                public void onSuccess(HttpResult<CustomChannel> result) {
                    if (result.getStatus() == 0) {
                        // Delete comes before insert so the store holds one row for this
                        // customChannelId afterwards; a non-zero status leaves the store as it was
                        // but still reaches onSuccess.
                        CustomChannelDao.getInstance().deleteByColumn("customChannelId", customChannel.getCustomChannelId());
                        CustomChannelDao.getInstance().insertOne(customChannel);
                    }
                    UpdateCustomChannel.this.isInValidToken = false;
                    if (callBack != null) {
                        callBack.onSuccess(result);
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    UpdateCustomChannel channel = UpdateCustomChannel.this;
                    if (channel.isInValidToken) {
                        if (callBack != null) {
                            callBack.onFail(errorCode, errorMsg);
                            return;
                        }
                    } else {
                        // Error code 2: retry once with a new token.
                        if (errorCode == 2) {
                            // Set before refreshing, so if the resend fails too, the first branch
                            // passes that error on instead of refreshing again.
                            channel.isInValidToken = true;
                            channel.getToken(customChannel, callBack);
                            return;
                        }
                        if (callBack != null) {
                            callBack.onFail(errorCode, errorMsg);
                        }
                    }
                }
            });
            return;
        }
        getToken(customChannel, callBack);
    }
}
