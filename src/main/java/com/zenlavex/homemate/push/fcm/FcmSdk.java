package com.zenlavex.homemate.push.fcm;

import android.content.Context;

/**
 * FCM推送入口
 */
public class FcmSdk {

    /**
     * 是否支持FCM推送: FCM needs Google Play services on the phone, so this is true only when they
     * are available.
     */
    public static boolean isSupportFcm(Context context) {
        return GooglePlayServiceChecker.isPlayServicesAvailable(context);
    }
}
