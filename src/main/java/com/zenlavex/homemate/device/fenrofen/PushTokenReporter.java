/*
 * Sends this phone's push token to the SDK platform. Only accounts not on the China LAN server
 * that have a non-empty FCM token are reported, as type 1. Otherwise a warning is logged and
 * nothing is sent. The result callback only logs success or failure.
 */
package com.zenlavex.homemate.device.fenrofen;

import android.content.Context;
import android.text.TextUtils;

import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.callback.IResultCallback;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.sharedPreferences.PushTokenPrefs;
import com.zenlavex.homemate.util.AccountUtils;

/**
 * 上报推送token给觅睿平台
 */
public class PushTokenReporter {

    private Context context;

    public PushTokenReporter() {
        // Uses the application-wide context, taken once at construction.
        context = ViHomeProApp.getAppContext();
    }

    /**
     * 获取上报到觅睿平台的token类型
     */
    private PushTokenInfo buildTokenInfo() {
        // info keeps the PushTokenInfo defaults unless the FCM case below sets type 1 and the
        // token.
        PushTokenInfo info = new PushTokenInfo();
        if (!AccountUtils.isChinaLanServer(context)) {
            if (!TextUtils.isEmpty(PushTokenPrefs.getFcmToken())) {
                // 海外的账号，而且FCM的token不是空，支持FCM推送
                MyLogger.wlog().i("海外的账号，而且FCM的token不是空，支持FCM推送");
                info.type = 1;
                info.token = PushTokenPrefs.getFcmToken();
            }
        }
        return info;
    }

    /**
     * 上报推送信息给觅睿平台
     */
    public void reportPushToken() {
        PushTokenInfo tokenInfo = buildTokenInfo();
        // Both conditions must hold; an empty FCM token was already excluded when the info was
        // built.
        if (tokenInfo.type > 0 && tokenInfo.token != null){
            MyLogger.wlog().i("当前觅睿推送的token信息：" + tokenInfo);
            FenrofenUser.getInstance().postPushToken(tokenInfo.type, tokenInfo.token, new IResultCallback() {
                @Override
                public void onSuccess() {
                    MyLogger.wlog().i("上报token到觅睿平台成功");
                }

                @Override
                public void onError(int i, String s) {
                    MyLogger.wlog().e("上报token到觅睿平台失败，i=" + i + ";s=" + s);
                }
            });
        }else {
            MyLogger.wlog().w("未知手机品牌，或者未获取到token信息，不上报token给觅睿平台");
        }
    }




}
