/*
 * Fetches the channel list for a province and city from the channel service and replaces the
 * contents of the local ChannelDao with it. request() makes sure a token exists, fetching one
 * first when needed, then sends using the stored callBack. onCallbackResponse writes a successful,
 * non-empty result to the database in list order.
 */
package com.zenlavex.homemate.model.channel;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.OptionalParam;
import com.zenlavex.common.http.annotations.RequiredParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Channel;
import com.zenlavex.homemate.dao.ChannelDao;
import com.zenlavex.homemate.sharedPreferences.SessionPreferences;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.List;

/**
 * Description:故障通频道接口，动态获取频道
 */
@HttpMethod("GET")
@RestMethodExtUrlParam("channel")
public class ChannelApi extends BaseChannelApi<List<Channel>> {

    @RequiredParam("m")
    private String method = "queryChannelByProvinceCity";

    @OptionalParam("province")
    private String province;
    @OptionalParam("city")
    private String city;

    // 1为只获取支持故障通的频道，0为获取不支持故障通的频道，-1为获取全部
    @OptionalParam("support")
    private int support = -1;
    /**
     * Holds the caller's callback, because request() takes no argument; set it before calling
     * request().
     */
    private HttpCallBack<List<Channel>> callBack;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public HttpCallBack<List<Channel>> getCallBack() {
        return callBack;
    }

    public void setCallBack(HttpCallBack<List<Channel>> callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onCallbackResponse(HttpResult<List<Channel>> result) {
        // The parent's handling runs first, and only then is the local cache refreshed.
        super.onCallbackResponse(result);
        if (result != null && result.getStatus() == 0) {
            List<Channel> channels = result.getData();
            // A null or empty list leaves the existing rows untouched; a non-empty list replaces
            // them all.
            if (!CollectionUtils.isEmptyCollection(channels)) {
                ChannelDao channelDao = ChannelDao.getInstance();
                channelDao.deleteAll();

                // Each channel's sequence is its position in the list, so a list of three gets 0,
                // 1 and 2.
                int size = channels.size();
                for (int i = 0; i < size; i++) {
                    channels.get(i).setSequence(i);
                }
                ChannelDao.getInstance().insertBoList(channels);
            }
        }
    }

    public void request() {
        token = SessionPreferences.getString5(SessionPrefs.getServerSessionId(ViHomeApplication.getContext()));
        // After a token fetch succeeds, request() runs again. ChannelTokenRequest reports success
        // only when a non-empty token is stored, so the second pass finds the token and sends.
        if (StringUtil2.isEmpty(token)) {
            getToken(new HttpCallBack() {
                @Override
                public void onSuccess(HttpResult result) {
                    request();
                }

                @Override
                public void onFail(int errorCodeResId, String reason) {
                    // Token failures reach the stored callback; if no callback is set, they are
                    // dropped.
                    if (callBack != null) {
                        callBack.onFail(errorCodeResId, reason);
                    }
                }
            });
        } else {
            request(callBack);
        }
    }
}
