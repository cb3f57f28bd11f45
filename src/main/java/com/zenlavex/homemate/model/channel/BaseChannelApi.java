/*
 * Base class for the channel service requests. It holds the token parameter and the single-retry
 * flag, gives subclasses a shared token fetch, and points every subclass at the channel URL
 * returned by KookongSDK.
 */
package com.zenlavex.homemate.model.channel;

import com.hzy.tvmao.KookongSDK;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.annotations.OptionalParam;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.MagicToken;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.sharedPreferences.SessionPreferences;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;

/**
 * Description:调用故障通第三方接口的父类
 */
abstract class BaseChannelApi<T> extends BaseChannelRequest<T> {

    @OptionalParam("token")
    protected String token;

    /**
     * Subclasses set this after a code-2 failure so that a second failure is not retried; a
     * success clears it.
     */
    protected boolean isInValidToken = false;

    protected ChannelTokenRequest tokenRequest;

    /**
     * Any earlier token request is cancelled first so that only one token callback can fire. The
     * stored token is then cleared before the new fetch, so a failed fetch leaves it empty.
     */
    protected void getToken(HttpCallBack<MagicToken> callBack) {
        if (tokenRequest != null) {
            tokenRequest.cancelRequest();
            tokenRequest = null;
        }
        SessionPreferences.putString3(SessionPrefs.getServerSessionId(ViHomeApplication.getContext()), "");
        String sessionId = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());
        tokenRequest = new ChannelTokenRequest(sessionId);
        tokenRequest.setHttpCallBack(callBack);
        tokenRequest.request();
    }

    @Override
    public String getUrl() {
        String url = KookongSDK.getChannelUrl();
        MyLogger.wlog().w("动态频道 url= " + url);
        return url;
    }

}
