/*
 * Reacts to screen and alarm broadcasts for a logged-in user. Screen-on and unlock record the
 * screen state and, while the app is in the foreground, either trigger a full data reload after a
 * long background stay or ask the server for the current family's hub upgrade states; in the
 * background they run AppCleanup instead. Screen-off and system-dialog closing record the screen
 * state and, if the app is in front, save the background time that later decides between reload
 * and upgrade check. The repeating alarm sends a heartbeat unless cleanup ran.
 */
package com.zenlavex.homemate.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.LoginSessionManager;
import com.zenlavex.homemate.event.MainLoadPoster;
import com.zenlavex.homemate.event.gateway.HubUpgradeState;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.gateway.HubUpgradeNotifier;
import com.zenlavex.homemate.model.gateway.upgrade.HubUpgradeRequest;
import com.zenlavex.homemate.model.heartbeat.HeartbeatRequester;
import com.zenlavex.homemate.sharedPreferences.BackgroundTimePrefs;
import com.zenlavex.homemate.sharedPreferences.ShakePrefs;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.NetworkUtil;

import java.util.List;

import support.AppCleanup;

/**
 * 屏幕锁屏、解锁的广播接收者
 */
public class HomeMateReceiver extends BroadcastReceiver {
    private Context appContext = ViHomeApplication.getAppContext();
    /**
     * Created on the first alarm and reused, so repeated alarms on the same receiver instance call
     * start() on one requester.
     */
    private HeartbeatRequester heartbeatModel;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        MyLogger.debugLog().d("action:" + action);
        if (Intent.ACTION_USER_PRESENT.equals(action)//解锁
                || Intent.ACTION_SCREEN_ON.equals(action)//亮屏
                ) {
            ShakePrefs.setScreenOn(appContext, true);
            if (LoginSessionManager.getInstance(context).hasValidLogin()) {//已登录
                MyLogger.debugLog().d("deblocking.");
                if (AppUtils.isAppInForeground2(appContext)) {
                    String currentFamilyId = FamilyHelper.getCurrentFamilyId();
                    // Both later branches run the same upgrade check; the heartbeat condition only
                    // chooses the log line.
                    if (AppUtils.isAppInBackgroundLongTime()) {
                        MyLogger.debugLog().d("Start to reload data when user open screen or deblocking.");
                        MainLoadPoster.postLoadData(null);
                    } else if (AppUtils.isHeartbeatRequiredOnForeground()) {
                        MyLogger.debugLog().d("Start to do heartbeat when user open screen or deblocking.");
                        checkHubUpgrade(currentFamilyId);
                    } else {
                        checkHubUpgrade(currentFamilyId);
                    }
                } else {
                    AppCleanup.cleanIfNeeded(context, HomeMateReceiver.class.getSimpleName());
                }
            } else {
                MyLogger.debugLog().w("User is logout or not exist.");
            }
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)//锁屏
                || Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)//最近按钮
                ) {
            // Screen state is written false before the foreground check, so it is recorded even
            // when the app is in the background.
            ShakePrefs.setScreenOn(appContext, false);
            if (AppUtils.isAppInForeground2(appContext)) {
                MyLogger.debugLog().w("Screen off.User lock the phone.");
                // Saved only when leaving from the foreground, so the stored time marks when the
                // app dropped out of view.
                BackgroundTimePrefs.saveBackgroundTime(appContext);
            }
        } else if ("HOMEMATE_REPEATE_ALARM".equals(action)) {
            if (!LoginSessionManager.getInstance(context).hasValidLogin()) {//未登录
                MyLogger.kLog().w("User has been logout.");
                return;
            }
            // A heartbeat is sent only when cleanIfNeeded returns false.
            if (!AppCleanup.cleanIfNeeded(context, HomeMateReceiver.class.getSimpleName())) {
                startHeartbeat(context);
            }
        }
    }

    /**
     * 发送心跳
     *
     * @param context
     */
    private void startHeartbeat(Context context) {
        if (heartbeatModel == null) {
            heartbeatModel = new HeartbeatRequester(context);
        }
        heartbeatModel.start();
    }

    private void handleEmptyEvent(Context context) {
    }

    private void checkHubUpgrade(String familyId) {
        // An empty family id or no network skips the request entirely.
        if (!TextUtils.isEmpty(familyId) && NetworkUtil.isNetworkAvailable(appContext)) {
            new HubUpgradeRequest(appContext) {
                @Override
                protected void onUpgradeResult(List<HubUpgradeState> hubUpgradeStates, int result) {
                    super.onUpgradeResult(hubUpgradeStates, result);
                    // cancelRequest is called on each result before the states are inspected.
                    cancelRequest();
                    // Only result 0 with a non-empty list is examined; the first hub whose
                    // upgradeStatus is 0 gets a notice with its uid.
                    if (result == 0 && CollectionUtils.isNotEmptyCollection(hubUpgradeStates)) {
                        for (HubUpgradeState state : hubUpgradeStates) {
                            if (state.upgradeStatus == 0) {
                                MyLogger.kLog().d(state);
                                HubUpgradeNotifier.postUpgradeNotice(state.uid, state.upgradeStatus);
                                //只提示一台网关
                                break;
                            }
                        }
                    }
                }

            }.requestFamilyUpgrade(familyId);
        }
    }
}
