/*
 * Adds one custom channel on the remote channel service and copies it into the local
 * CustomChannelDao. request(CustomChannel, callBack) first reads the stored token. When the token
 * is empty it fetches one through getToken and then calls request again. Otherwise it copies the
 * channel's fields into the annotated query parameters and sends them. When the server answers
 * with error code 2, the shared isInValidToken flag allows one token refresh and resend; a second
 * failure goes to the caller.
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
import com.zenlavex.homemate.util.StringUtil2;

@HttpMethod("GET")
@RestMethodExtUrlParam("channel")
class AddCustomChannel extends BaseChannelApi<CustomChannel> {

    @RequiredParam("m")
    private String method = "addCustomChannel";

    @RequiredParam("channel")
    private int channel;
    @RequiredParam("channelName")
    private String channelName;
    @RequiredParam("deviceId")
    private String deviceId;

    /**
     * Wraps the inherited getToken so that a fresh token re-runs request with the same channel and
     * callback, while a token failure goes straight to the caller.
     */
    private void getToken(final CustomChannel customChannel, final HttpCallBack<CustomChannel> callBack) {
        getToken(new HttpCallBack<MagicToken>() {
            @Override
            public void onSuccess(HttpResult<MagicToken> result) {
                request(customChannel, callBack);
            }

            @Override
            public void onFail(int errorCodeResId, String reason) {
                if (callBack != null) {
                    callBack.onFail(errorCodeResId, reason);
                }
            }
        });
    }

    public void request(final CustomChannel customChannel, final HttpCallBack<CustomChannel> callBack) {
        // A null channel is logged and dropped, and the callback is never called.
        if (customChannel == null) {
            MyLogger.hlog().e("the param customChannel is null");
            return;
        }
        // The token is read under the server session id key, and the same value is sent as the
        // "token" parameter.
        token = SessionPreferences.getString5(SessionPrefs.getServerSessionId(ViHomeApplication.getContext()));
        if (StringUtil2.isEmpty(token)) {
            getToken(customChannel, callBack);
            return;
        }
        // These fields must be filled before the inherited request(callBack) builds the query from
        // them.
        channel = customChannel.getChannel();
        channelName = customChannel.getChannelName();
        deviceId = customChannel.getDeviceId();
        request(new HttpCallBack<CustomChannel>() {
            @Override
            public void onSuccess(HttpResult<CustomChannel> result) {
                isInValidToken = false;
                // Only status 0 writes to the database; other statuses skip the insert but still
                // reach onSuccess.
                if (result.getStatus() == 0) {
                    CustomChannel insertCustomChannel = result.getData();

                    CustomChannelDao customChannelDao = CustomChannelDao.getInstance();
                    // The sequence is taken from the device id passed in, before the server's copy
                    // can overwrite it; for example, getSequence returning 4 gives the new row
                    // sequence 5.
                    int sequence = customChannelDao.getSequence(customChannel.getDeviceId());
                    customChannel.setSequence(sequence + 1);
                    // The server-assigned id, device id and channel number replace the local
                    // values when the reply carries data.
                    if (insertCustomChannel != null) {
                        customChannel.setCustomChannelId(insertCustomChannel.getCustomChannelId());
                        customChannel.setDeviceId(insertCustomChannel.getDeviceId());
                        customChannel.setChannel(insertCustomChannel.getChannel());
                    }
                    String customChannelId = customChannel.getCustomChannelId();
                    // A row without a customChannelId is only logged, never inserted.
                    if (!StringUtil2.isEmpty(customChannelId)) {
                        customChannelDao.insertOne(customChannel);
                    } else {
                        MyLogger.hlog().w("the CustomChannelId is null");
                    }
                }
                isInValidToken = false;
                if (callBack != null) {
                    callBack.onSuccess(result);
                }
            }

            @Override
            public void onFail(int errorCodeResId, String reason) {
                // When the flag is already set, this failure follows a refresh that was already
                // made, so it goes to the caller with no second retry.
                if (isInValidToken) {
                    if (callBack != null) {
                        callBack.onFail(errorCodeResId, reason);
                    }
                } else {
                    // Code 2 is treated as an invalid token: the flag is set, the token is fetched
                    // again, and the request is re-sent once.
                    if (errorCodeResId == 2) {
                        isInValidToken = true;
                        getToken(customChannel, callBack);
                    } else if (callBack != null) {
                        callBack.onFail(errorCodeResId, reason);
                    }

                }
            }
        });
    }

}
