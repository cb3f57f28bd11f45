/*
 * Logs out of the Fenrofen account, but only when the SDK reports it is initialized; otherwise the
 * call does nothing.
 */
package com.zenlavex.fenrofen.account;

import android.util.Log;

import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.callback.ILogoutCallback;
import com.zenlavex.fenrofen.FenrofenSdkHelper;

public class LogoutHelper {

    private static final String TAG = "c";


    public void logout(){
        if (FenrofenSdkHelper.getInstance().isSdkInitialized()) {
            // Both callbacks clear local user info and disconnect MQTT, so the local session ends
            // whether or not the server logout succeeds.
            FenrofenUser.getInstance().logout(new ILogoutCallback() {
                @Override
                public void onSuccess(int i) {
                    Log.i(TAG, "退出觅睿账号成功,i="+i);
                    FenrofenUser.getInstance().removeUserInfo();
                    FenrofenUser.getInstance().disConnectMqttService();
                }

                @Override
                public void onError(int i, String s) {
                    Log.e(TAG, "退出觅睿账号失败 i="+i+",s="+s);
                    FenrofenUser.getInstance().removeUserInfo();
                    FenrofenUser.getInstance().disConnectMqttService();
                }
            });

        }
    }

}
