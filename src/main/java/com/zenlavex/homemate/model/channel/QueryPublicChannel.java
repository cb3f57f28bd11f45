/*
 * Fetches the public channel numbers for a device, filtered by areaId, spId and brandId, and
 * stores them after the device's remaining rows in CustomChannelDao. request sets the parameters,
 * fetches a token first when none is stored, then sends. Unlike the other channel requests, a
 * failure here goes straight to the caller with no token refresh, and isInValidToken is never
 * touched.
 */
package com.zenlavex.homemate.model.channel;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.IgnoreValue;
import com.zenlavex.common.http.annotations.OptionalParam;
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
class QueryPublicChannel extends BaseChannelApi<List<CustomChannel>> {

    @RequiredParam("m")
    private String method = "queryChannelNumberPublic";

    @RequiredParam("deviceId")
    private String deviceId;
    @OptionalParam("areaId")
    private int areaId;
    @OptionalParam("spId")
    private int spId;
    @OptionalParam("brandId")
    private int brandId;

    @IgnoreValue(-1)
    @OptionalParam("start")
    private int start = -1;

    @IgnoreValue(-1)
    @OptionalParam("limit")
    private int limit = -1;

    public void request(final String deviceId, final int areaId,
                        final int spId, final int brandId,
                        final HttpCallBack<List<CustomChannel>> callBack) {
        this.deviceId = deviceId;
        // These are reset on every call, so a reused instance always sends the same paging values.
        start = -1;
        limit = -1;
        this.areaId = areaId;
        this.spId = spId;
        this.brandId = brandId;
        token = SessionPreferences.getString5(SessionPrefs.getServerSessionId(ViHomeApplication.getContext()));
        if (StringUtil2.isEmpty(token)) {
            // After a token fetch succeeds, the whole request is repeated with the same arguments,
            // so the token is read again.
            getToken(new HttpCallBack<MagicToken>() {

                @Override
                public void onSuccess(HttpResult<MagicToken> result) {
                    request(deviceId, areaId, spId, brandId, callBack);
                }

                @Override
                public void onFail(int errorCodeResId, String reason) {
                    if (callBack != null) {
                        callBack.onFail(errorCodeResId, reason);
                    }
                }
            });
            return;
        }


        request(new HttpCallBack<List<CustomChannel>>() {
            @Override
            public void onSuccess(HttpResult<List<CustomChannel>> result) {

                if (result.getStatus() == 0) {
                    List<CustomChannel> customChannel = result.getData();
                    // Rows removed by deleteStbChannels are replaced, while the rows still
                    // returned by listCustomChannels stay and set the offset.
                    CustomChannelDao.getInstance().deleteStbChannels(deviceId);
                    // The number of rows left for the device becomes the starting sequence: with 3
                    // left, the first public channel gets 3 and the next gets 4.
                    int size = CustomChannelDao.getInstance().listCustomChannels(deviceId).size();
                    if (!CollectionUtils.isEmptyCollection(customChannel)) {
                        for (int i = 0; i < customChannel.size(); i++) {
                            CustomChannel customChannel1 = customChannel.get(i);
                            customChannel1.setSequence(i + size);
                            // The requesting device's id is set on each entry, so the stored rows
                            // belong to that device.
                            customChannel1.setDeviceId(deviceId);
                        }
                        CustomChannelDao.getInstance().insertBoList(customChannel);
                    }

                }

                if (callBack != null) {
                    callBack.onSuccess(result);
                }
            }

            @Override
            public void onFail(int errorCodeResId, String reason) {
                // Any failure, including code 2, is passed on unchanged without a retry.
                if (callBack != null) {
                    callBack.onFail(errorCodeResId, reason);
                }
            }
        });
    }
}
