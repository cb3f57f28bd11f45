/*
 * Handles the unbind result for one uid. Result 0 starts binding the device and saves login status
 * 0, both for that uid and for the last logged-in user name.
 */
package com.zenlavex.homemate.device.manage.add.quickconnect;

import android.content.Context;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.DeviceUnbindRequest;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;

class UnbindResultHandler extends DeviceUnbindRequest {

    final AddingQuickConnectDeviceActivity activity;

    UnbindResultHandler(final AddingQuickConnectDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUnbindResult(final String uid, final long requestTime, final int result) {
        MyLogger.hzqLog().d("AddingQuickConnectDeviceActivity, 设备解绑结果:" + result + ", uid: " + uid);
        if (result == 0) {
            AddingQuickConnectDeviceActivity.startBindDevice(activity, false, uid);
            UserAccountPreferences.saveLoginStatus(activity.getApplicationContext(), uid, 0);
            Context mAppContext = activity.getApplicationContext();
            UserAccountPreferences.saveLoginStatus(mAppContext, UserAccountPreferences.getLastLoginUserName(mAppContext), 0);
        } else {
            // 解绑失败时延迟2秒后重试
            if (AddingQuickConnectDeviceActivity.isOnlineCheckActive(activity)) {
                AddingQuickConnectDeviceActivity.getMainHandler(activity).postDelayed(new RetryUnbindTask(this, uid, result), 2000L);
            }
        }
    }
}
