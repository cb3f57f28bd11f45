/*
 * Picks and starts at most one third-party push channel for the app, and unregisters every known
 * push token on logout. init chooses the channel from the account's server. With a CN LAN server
 * it tries MIUI push, then Huawei. Otherwise it tries FCM, then MIUI, then Huawei. The FCM path
 * fetches a token asynchronously, caches it, and reports it to the server when a user is logged
 * in. isUseHuaweiPush is set by init and gates connectHuaweiPush, so init must run first.
 */
package com.zenlavex.homemate.common.infopush;

import android.app.Activity;
import android.app.Application;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.huawei.android.hms.agent.HMSAgent;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.UserManager;
import com.zenlavex.homemate.model.LogoutModel;
import com.zenlavex.homemate.model.TokenReport;
import com.zenlavex.homemate.push.fcm.FcmSdk;
import com.zenlavex.homemate.push.huawei.HuaWeiPushUtils;
import com.zenlavex.homemate.sharedPreferences.AppNameCache;
import com.zenlavex.homemate.sharedPreferences.PushTokenCache;
import com.zenlavex.homemate.util.AccountUtils;
import com.zenlavex.homemate.util.PhoneBrandUtils;
import com.zenlavex.homemate.util.PhoneUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * 第三方推送相关控制
 *
 */

public class ThirdPushPresenter {

    private Application mContext;
    /**
     * Reset to false on each init call and set only when init picks Huawei.
     */
    private boolean isUseHuaweiPush;

    public ThirdPushPresenter(Application context) {
        this.mContext = context;
    }

    public void init() {
        isUseHuaweiPush = false;
        AppNameCache.saveAppName(mContext.getResources().getString(R.string.app_name));
        int idc = AccountUtils.getUserIdc(mContext);
        MyLogger.kLog().d("Current user idc is " + idc);
        // With an idc of 0 or below no channel is registered, and the log asks for an app restart.
        if (idc > 0) {
            // The first matching branch wins, so a device that supports MIUI push never reaches
            // Huawei. FCM is never tried on a CN LAN server.
            if (AccountUtils.isUseCNLanServer(mContext)) {
                if (MiPushClient.shouldUseMIUIPush(mContext)) {
                    MiPushClient.registerPush(mContext, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");
                } else if (PhoneBrandUtils.isHuaweiSupportNc()) {
                    HMSAgent.init(mContext);
                    isUseHuaweiPush = true;
                }
            } else {
                if (FcmSdk.isSupportFcm(mContext)) {
                    getFcmToken();
                } else if (MiPushClient.shouldUseMIUIPush(mContext)) {
                    MiPushClient.registerPush(mContext, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");
                } else if (PhoneBrandUtils.isHuaweiSupportNc()) {
                    boolean isInitHWPushSuccess = HMSAgent.init(mContext);
                    MyLogger.kLog().d("Init huawei push result." + "isInitHWPushSuccess:" + isInitHWPushSuccess);
                    isUseHuaweiPush = true;
                }
            }
        } else {
            MyLogger.kLog().e("Fail to get current use idc,not support third push,pls restart app.");
        }
    }

    /**
     * 获取fcm token
     */
    private void getFcmToken() {
        try {
            FirebaseInstanceId firebaseInstanceId = FirebaseInstanceId.getInstance();
            // Each missing object logs a warning and returns without fetching a token.
            if (firebaseInstanceId == null) {
                MyLogger.kLog().w("firebaseInstanceId is null");
                return;
            }

            Task<InstanceIdResult> instanceIdResult = firebaseInstanceId.getInstanceId();
            if (instanceIdResult == null) {
                MyLogger.kLog().w("instanceIdResult is null");
                return;
            }
            instanceIdResult.addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(@NonNull Task<InstanceIdResult> task) {
                    InstanceIdResult result;
                    // Stays null if the task or result is missing or getResult throws. Errors are
                    // caught too, so the cache write below still runs.
                    String fcmToken = null;
                    try {
                        if (task != null) {
                            result = task.getResult();
                            if (result != null) {
                                fcmToken = result.getToken();
                            } else {
                                MyLogger.kLog().w("result is null.");
                            }
                        } else {
                            MyLogger.kLog().w("task is null.");
                        }
                    } catch (Exception e) {
                        MyLogger.kLog().e(e);
                    } catch (Error e) {
                        MyLogger.kLog().e(e);
                    }
                    MyLogger.wlog().d("FCM callback token." + "isEmpty: " + TextUtils.isEmpty(fcmToken));
                    // The token is cached even when it is null or empty.
                    PushTokenCache.saveFcmToken(fcmToken);
                    // Reporting needs a non-empty token and a logged-in user. On a CN LAN server
                    // the cached token is set to an empty string instead of being reported.
                    if (!TextUtils.isEmpty(fcmToken) && UserManager.getInstance(mContext).isLogined()) {
                        if (AccountUtils.isUseCNLanServer(mContext)) {
                            MyLogger.kLog().d("User connect china lan server,disable fcm.");
                            PushTokenCache.saveFcmToken("");
                        } else {
                            reportToken(fcmToken);
                        }
                    }
                }
            });
        } catch (Exception e) {
            MyLogger.kLog().e(e);
        }

    }

    private void reportToken(String token) {
        // The report's result code is ignored.
        TokenReport tokenReport = new TokenReport(mContext) {
            @Override
            public void onTokenReportResult(int errorCode) {
            }
        };
        tokenReport.startTokenReport(token);
    }


    public void connectHuaweiPush(Activity activity) {
        // isUseHuaweiPush is true only after init chose Huawei, so calling this before init only
        // logs.
        if (isUseHuaweiPush) {
            HuaWeiPushUtils.connect(activity);
        } else {
            MyLogger.kLog().d("Maybe not support huawei push.");
        }
    }

    public void logoutThirdPartyPush() {
        LogoutModel logoutHttp = new LogoutModel() {
            @Override
            public void onLogoutResult(int errorCode, String errorMessage) {
                // Logout results are only logged; nothing is retried.
                MyLogger.sLog().d("errorCode:" + errorCode + " errorMessage:" + errorMessage);
            }
        };

        // Gathers every token the device may have registered, along with the device id and the
        // current token.
        String miuiToken = PushTokenCache.getMiuiToken();
        String huaweiToken = PushTokenCache.getHuaweiToken();
        String fcmToken = PushTokenCache.getFcmToken();
        String hmToken = PhoneUtil.getDeviceID(mContext);
        String curToken = PhoneUtil.getToken(mContext);

        // The current token is logged out first. Every other value is sent only if it is non-empty
        // and differs from curToken, so curToken is never sent twice.
        if (!TextUtils.isEmpty(curToken)) {
            logoutHttp.logout(curToken);
        }
        if (!TextUtils.isEmpty(miuiToken) && !StringUtil.isEqual(curToken, miuiToken)) {
            logoutHttp.logout(miuiToken);
        }
        if (!TextUtils.isEmpty(huaweiToken) && !StringUtil.isEqual(curToken, huaweiToken)) {
            logoutHttp.logout(huaweiToken);
        }
        if (!TextUtils.isEmpty(fcmToken) && !StringUtil.isEqual(curToken, fcmToken)) {
            logoutHttp.logout(fcmToken);
        }
        if (!TextUtils.isEmpty(hmToken) && !StringUtil.isEqual(curToken, hmToken)) {
            logoutHttp.logout(hmToken);
        }
    }

}
