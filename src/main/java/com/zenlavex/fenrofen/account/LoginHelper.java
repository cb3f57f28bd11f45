/*
 * Logs in to the Fenrofen SDK with externally supplied JSON, first clearing any previous session,
 * and reports the outcome through one LoginResultListener. On success it also empties the shared
 * CameraInfoCache, so devices cached for an earlier account are not returned.
 */
package com.zenlavex.fenrofen.account;

import android.util.Log;

import com.fenrofen.sdk.FenrofenSmartSdk;
import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.ILoginCallback;
import com.zenlavex.fenrofen.device.CameraInfoCache;

public class LoginHelper {

    private LoginResultListener loginListener;

    public LoginHelper(LoginResultListener fenrofenLoginResult) {
        this.loginListener = fenrofenLoginResult;
    }

    /**
     * With a null listener, results are silently dropped.
     */
    private void notifyResult(int result, String errorMsg, UserInfo userInfo) {
        LoginResultListener loginListener = this.loginListener;
        if (loginListener != null) {
            loginListener.onLoginResult(result, errorMsg, userInfo);
        }
    }

    public void login(String redirectionJson, String loginJson) {
        // Removing stored user info and dropping the MQTT connection before the new login keeps an
        // earlier account's state out of the new session.
        FenrofenUser.getInstance().removeUserInfo();
        FenrofenUser.getInstance().disConnectMqttService();
        FenrofenSmartSdk.fenrofenPlatOpenApiServer = "";
        FenrofenUser.getInstance().loginWithExternalData(redirectionJson, loginJson, new ILoginCallback() {

            @Override
            public void onSuccess(UserInfo userInfo) {
                Log.i("登录觅睿平台", "成功，userID:" + userInfo.getUserID());
                CameraInfoCache.getInstance().clearCameras();
                notifyResult(0, null, userInfo);
            }

            @Override
            public void onError(int i, String s) {
                Log.i("登录觅睿平台", "失败，i=" + i +"; s = " + s);
                notifyResult(i, s, null);
            }
        });
    }
}
