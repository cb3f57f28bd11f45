/*
 * Tears down the camera session on logout. It stops alarm push listening, logs out the account,
 * then clears the cloud report manager and cloud expiry data. Any exception is printed and
 * swallowed, so the steps after a failing one are skipped.
 */
package com.zenlavex.homemate.device.fenrofen;

import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.device.fenrofen.cloud.CloudExpireHelper;
import com.zenlavex.homemate.device.fenrofen.cloud.FenrofenCloudServerReportManager;
import com.zenlavex.homemate.push.PushNotificationManager;
import com.zenlavex.fenrofen.account.LogoutHelper;

public class FenrofenLogoutHelper {
    /**
     * 退出登录
     */
    public void logout() {
        try {
            PushNotificationManager.getInstance(ViHomeProApp.getAppContext()).unregisterAlarmListener();
            new LogoutHelper().logout();
            FenrofenCloudServerReportManager.getInstance().clear();
            CloudExpireHelper.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
