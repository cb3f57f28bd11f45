/*
 * Handles unbind results for MixpadDAddDeviceActivity: on success the device is bound again, and
 * on failure RetryUnbindTask repeats the unbind every two seconds while the activity's online
 * polling is running.
 */
package com.zenlavex.homemate.device.mixpad;

import android.content.Context;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.DeviceUnbindRequest;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;

class GatewayUnbindHandler extends DeviceUnbindRequest {
    final MixpadDAddDeviceActivity activity;

    GatewayUnbindHandler(final MixpadDAddDeviceActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onUnbindResult(String uid, long subDeviceNo, int result) {
        MyLogger.hzqLog().d("MixpadDAddDeviceActivity, 设备解绑结果:" + result + ", uid: " + uid);
        if (result == 0) {
            activity.startBind(uid);
            // After a successful unbind, login status 0 is stored both for the device uid and for
            // the last logged-in user name.
            UserAccountPreferences.saveLoginStatus(
                    activity.getApplicationContext(), uid, 0);
            Context mAppContext = activity.getApplicationContext();
            UserAccountPreferences.saveLoginStatus(mAppContext, UserAccountPreferences.getLastLoginUserName(mAppContext), 0);
        } else if (activity.isOnlineCheckRunning()) {
            activity.mainHandler.postDelayed(new RetryUnbindTask(this, uid, result), 2000);
        }
    }
}
