/*
 * Answers whether Google Play Services is usable on the device. Whenever it is not, it also clears
 * the saved FCM token, so callers that get false also lose the stored token.
 */
package com.zenlavex.homemate.push.fcm;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.sharedPreferences.PushTokenPrefs;

public class GooglePlayServiceChecker {
    /**
     * 检测Google Play Service服务是否可用
     * @return true 可用 false不可用
     */
    public static boolean isPlayServicesAvailable(Context context) {
        try {
            int googlePlayAvailabilityCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
            //GooglePlayServices与Google服务器建立连接的时候，抛出异常的返回码打印
            String gpErrStr = GoogleApiAvailability.getInstance().getErrorString(googlePlayAvailabilityCode);
            MyLogger.kLog().d("Google Service connect result is " + googlePlayAvailabilityCode + ",gpErrStr:" + gpErrStr);
            //除了ConnectionResult.SUCCESS之外，其他所有返回码都表示尝试与Google Play建立连接失败
            boolean available = (googlePlayAvailabilityCode == ConnectionResult.SUCCESS);
            // Any code other than SUCCESS, whether resolvable or not, empties the stored token.
            if (!available) {
                PushTokenPrefs.setFcmToken("");
            }
            return available;
        } catch (Exception e) {
            MyLogger.kLog().e(e);
            return false;
        }
    }

}
