/*
 * Brings up the camera platform's session when the local device table holds supported cameras for
 * the user, then fetches the bound camera list and reports it to the cloud service. Depending on
 * whether the platform already has this user, it either logs in first or queries the list
 * directly, and both paths report the push token. The check-and-set of the static busy flag
 * happens under the class lock, and the callback that ends the chain clears it.
 */
package com.zenlavex.homemate.device.fenrofen;

import android.text.TextUtils;

import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.UserInfo;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.fenrofen.cloud.FenrofenCloudServerReportManager;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.fenrofen.FenrofenSdkHelper;
import com.zenlavex.fenrofen.account.LoginResultListener;
import com.zenlavex.fenrofen.device.DeviceListListener;
import com.zenlavex.fenrofen.device.DeviceListQuery;

import de.greenrobot.event.EventBus;

import executor2.ThreadPoolManager;

import java.util.List;

public class FenrofenSyncManager {

    /**
     * Starts the camera SDK, logs in and fetches the bound camera list on a pool thread.
     * FenrofenNameHolder.enabled works as a busy flag, so a call made while it is set returns at
     * once.
     */
    public void syncCameras(String uid) {
        // An empty uid returns before the busy flag is touched.
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        // The check and the set share one lock, so two callers can't both get past it.
        synchronized (FenrofenSyncManager.class) {
            if (FenrofenNameHolder.enabled) {
                MyLogger.wlog().i("当前首页已经正在处理登录或者加载摄像头列表了");
                return;
            }
            FenrofenNameHolder.enabled = true;
        }
        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
            @Override
            public void run() {
                // Runs on the pool thread, off the caller's thread, because it reads the device
                // table.
                String supportedModel = FenrofenUtils.getSupportedModelsList();
                // The SDK is initialised only when this query finds at least one supported camera.
                // Otherwise the busy flag is cleared and nothing else happens.
                int fenrofenCameraCount = DeviceDao2.getInstance().countByFamilyTypeModel(uid, 14, supportedModel);
                if (fenrofenCameraCount > 0) {
                    MyLogger.wlog().i("存在觅睿摄像头，初始化觅睿相关业务");
                    // init is called on every sync that finds cameras, before either login path.
                    FenrofenSdkHelper.getInstance().init(ViHomeProApp.getInstance(), false);
                    if (!FenrofenUtils.isCurrentUser(uid)) {
                        // The flag is cleared in a device-list callback or on a failed login, so it
                        // stays set until one of them answers.
                        FenrofenNameHolder.enabled = true;
                        FenrofenLoginHelper loginHelper = new FenrofenLoginHelper(new LoginResultListener() {
                            @Override
                            public void onLoginResult(int result, String token, UserInfo userInfo) {
                                MyLogger.wlog().i("启动任务登陆觅睿平台回调，result=" + result);
                                // The push token is reported right after the list query is issued,
                                // without waiting for its answer.
                                if (result == 0) {// success
                                    DeviceListQuery deviceListQuery = new DeviceListQuery(new DeviceListListener() {
                                        @Override
                                        public void onDeviceListResult(int result, String errorDesc, List<CameraInfo> cameraInfos) {
                                            MyLogger.wlog().i("启动任务，获取觅睿设备列表回调，result=" + result);
                                            FenrofenNameHolder.enabled = false;
                                            String currentFamilyId = FamilyPrefs.getCurrentFamilyId();
                                            // Subscribers get the family read from prefs when the
                                            // list arrives, not a value captured when the sync
                                            // started.
                                            FenrofenNameHolder holder = new FenrofenNameHolder(currentFamilyId);
                                            EventBus.getDefault().post(holder);

                                            String userId = UserAccountPreferences.getCurrentUserId(ViHomeProApp.getAppContext());
                                            // 把获取的设备列表上报给云服务器
                                            FenrofenCloudServerReportManager.getInstance().submitCheck(userId, currentFamilyId, cameraInfos);
                                        }
                                    });
                                    // Starts the request; onDeviceListResult clears the flag
                                    // whatever result it receives.
                                    deviceListQuery.queryBindDevices();

                                    // 表示觅睿目前登陆成功，上报token
                                    new PushTokenReporter().reportPushToken();
                                } else {
                                    // A failed login clears the flag so a later sync can run.
                                    FenrofenNameHolder.enabled = false;
                                }
                            }
                        });
                        // The helper's constructor has already read the family's region codes, so
                        // this starts the request at once.
                        loginHelper.requestLoginInfo();
                    } else {
                        // The same busy flag. On this path no FenrofenNameHolder event is posted and
                        // only a non-empty list is reported.
                        FenrofenNameHolder.enabled = true;
                        MyLogger.wlog().i("已经登录觅睿账号，不需要重复登陆");
                        // 表示觅睿目前登陆成功，上报token
                        new PushTokenReporter().reportPushToken();

                        MyLogger.wlog().i("查询觅睿摄像头的列表，用户查询云服务情况");
                        DeviceListQuery deviceListQuery = new DeviceListQuery(new DeviceListListener() {
                            @Override
                            public void onDeviceListResult(int result, String errorDesc, List<CameraInfo> cameraInfos) {
                                // Cleared on every result, including failures, before the list is
                                // checked.
                                FenrofenNameHolder.enabled = false;
                                if (CollectionUtil.isNotEmptyCollection(cameraInfos)) {
                                    String userId = UserAccountPreferences.getCurrentUserId(ViHomeProApp.getAppContext());
                                    FenrofenCloudServerReportManager.getInstance().submitCheck(userId, uid, cameraInfos);
                                }
                            }
                        });
                        deviceListQuery.queryBindDevices();
                    }
                } else {
                    // With no supported cameras nothing is initialised and the flag is released at
                    // once.
                    FenrofenNameHolder.enabled = false;
                }
            }
        });
    }
}
