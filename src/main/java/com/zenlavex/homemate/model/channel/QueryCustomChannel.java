/*
 * Fetches every custom channel of one device from the channel service and replaces that device's
 * local rows with the result. request sets the deviceId parameter, makes sure a token exists, then
 * sends. On status 0 it deletes the device's channels and inserts the new list in server order.
 * One token refresh and resend is allowed after error code 2, tracked by isInValidToken.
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
import com.zenlavex.homemate.dao.CustomChannelDao;
import com.zenlavex.homemate.sharedPreferences.SessionPreferences;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.List;

@HttpMethod("GET")
@RestMethodExtUrlParam("channel")
class QueryCustomChannel extends BaseChannelApi<List<CustomChannel>> {

    @RequiredParam("m")
    private String method = "queryCustomChannel";

    @RequiredParam("deviceId")
    private String deviceId;

    /**
     * Retries request with the same device id once a new token arrives; token failures go to the
     * caller.
     */
    private void getToken(final String deviceId, final HttpCallBack<List<CustomChannel>> callBack) {

        getToken(new HttpCallBack<MagicToken>() {
            @Override
            public void onSuccess(HttpResult<MagicToken> result) {
                request(deviceId, callBack);
            }

            @Override
            public void onFail(int errorCodeResId, String reason) {
                if (callBack != null) {
                    callBack.onFail(errorCodeResId, reason);
                }
            }
        });

    }

    public void request(final String deviceId, final HttpCallBack<List<CustomChannel>> callBack) {
        this.deviceId = deviceId;
        token = SessionPreferences.getString5(SessionPrefs.getServerSessionId(ViHomeApplication.getContext()));
        if (StringUtil2.isEmpty(token)) {
            getToken(deviceId, callBack);
            return;
        }

        request(new HttpCallBack<List<CustomChannel>>() {
            @Override
            public void onSuccess(HttpResult<List<CustomChannel>> result) {

                // Only status 0 touches the database, but every success reaches the callback.
                if (result.getStatus() == 0) {
                    List<CustomChannel> customChannel = result.getData();
                    // The deletion runs even when the result is empty, so an empty reply clears
                    // the device's stored channels.
                    CustomChannelDao.getInstance().deleteCustomChannels(deviceId);
                    if (!CollectionUtils.isEmptyCollection(customChannel)) {
                        // Sequence follows server order, so the third entry gets 2.
                        for (int i = 0; i < customChannel.size(); i++) {
                            CustomChannel customChannel1 = customChannel.get(i);
                            customChannel1.setSequence(i);
                        }
                        CustomChannelDao.getInstance().insertBoList(customChannel);
                    }

                }
                isInValidToken = false;
                if (callBack != null) {
                    callBack.onSuccess(result);
                }
            }

            @Override
            public void onFail(int errorCodeResId, String reason) {
                // The flag is cleared here as well, so a later call on this instance may refresh
                // the token again.
                if (isInValidToken) {
                    isInValidToken = false;
                    if (callBack != null) {
                        callBack.onFail(errorCodeResId, reason);
                    }
                } else {
                    if (errorCodeResId == 2) {
                        // Code 2 is treated as an invalid token; the caller hears only the outcome
                        // of the retry.
                        isInValidToken = true;
                        getToken(deviceId, callBack);
                        return;
                    } else if (callBack != null) {
                        callBack.onFail(errorCodeResId, reason);
                    }
                }
            }
        });
    }
}
