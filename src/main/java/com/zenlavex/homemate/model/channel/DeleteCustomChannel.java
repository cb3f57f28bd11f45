/*
 * Deletes a custom channel on the channel service by its customChannelId and, when the server
 * reports status 0, removes the matching local row. request stores the id in the annotated
 * parameter, makes sure a token exists, then sends. An error code 2 triggers one token refresh and
 * resend, guarded by isInValidToken.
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
import com.zenlavex.homemate.util.StringUtil2;

@HttpMethod("GET")
@RestMethodExtUrlParam("channel")
class DeleteCustomChannel extends BaseChannelApi<CustomChannel> {

    @RequiredParam("m")
    private String method = "deleteCustomChannel";

    @RequiredParam("customChannelId")
    private String customChannelId;

    /**
     * A new token re-runs request with the same id and callback; a token failure goes to the
     * caller.
     */
    private void getToken(final String customChannelId, final HttpCallBack<CustomChannel> callBack) {

        getToken(new HttpCallBack<MagicToken>() {
            @Override
            public void onSuccess(HttpResult<MagicToken> result) {
                request(customChannelId, callBack);
            }

            @Override
            public void onFail(int errorCodeResId, String reason) {
                if (callBack != null) {
                    callBack.onFail(errorCodeResId, reason);
                }
            }
        });

    }

    public void request(final String customChannelId, final HttpCallBack<CustomChannel> callBack) {
        // The id is assigned before the token check, so the parameter is in place whichever path
        // ends up sending.
        this.customChannelId = customChannelId;
        token = SessionPreferences.getString5(SessionPrefs.getServerSessionId(ViHomeApplication.getContext()));
        if (StringUtil2.isEmpty(token)) {
            getToken(customChannelId, callBack);
            return;
        }
        request(new HttpCallBack<CustomChannel>() {
            @Override
            public void onSuccess(HttpResult<CustomChannel> result) {
                // Other statuses leave the local row in place and still go to onSuccess.
                if (result.getStatus() == 0) {
                    // Local rows are matched on the customChannelId column.
                    CustomChannelDao.getInstance().deleteByColumn("customChannelId", customChannelId);
                }
                isInValidToken = false;
                if (callBack != null) {
                    callBack.onSuccess(result);
                }
            }

            @Override
            public void onFail(int errorCodeResId, String reason) {
                // A failure after a refresh goes to the caller, and the flag stays set until a
                // later success.
                if (isInValidToken) {
                    if (callBack != null) {
                        callBack.onFail(errorCodeResId, reason);
                    }
                } else {
                    // Code 2 is read as an invalid token: the flag is set and the token is fetched
                    // again before one resend.
                    if (errorCodeResId == 2) {
                        isInValidToken = true;
                        getToken(customChannelId, callBack);
                    } else if (callBack != null) {
                        callBack.onFail(errorCodeResId, reason);
                    }
                }
            }
        });
    }

}
