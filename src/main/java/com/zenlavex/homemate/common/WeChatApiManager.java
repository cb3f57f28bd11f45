package com.zenlavex.homemate.common;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenlavex.homemate.common.lib.log.MyLogger;

/**
 * Holds the app's one WeChat API object, registered with the WeChat app id of this build.
 */
public class WeChatApiManager {

    private static final WeChatApiManager INSTANCE = new WeChatApiManager();

    private IWXAPI api;

    private WeChatApiManager() {
    }

    public static WeChatApiManager getInstance() {
        return INSTANCE;
    }

    /**
     * Makes the API object and registers the app with WeChat; WeChat answers false when it is not
     * installed, and the API object is kept anyway (login and pay then report it).
     */
    public void registerApp2(Context context, String appId) {
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
        boolean registered = api.registerApp(appId);
        MyLogger.kLog().i("WeChat registerApp:" + registered);
    }

    /**
     * @return the API object, made on first use with the app id of this build when
     * {@link #registerApp2(Context, String)} has not run
     */
    public IWXAPI getApi() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(ViHomeProApp.getAppContext(), ViHomeProApp.getInstance().getWechatAppId(), true);
        }
        return api;
    }
}
