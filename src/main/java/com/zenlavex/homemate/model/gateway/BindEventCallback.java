/*
 * Reacts to a hub's bind result and decides, by error code, whether to retry, reload server data
 * or report through the owning GatewayBindController. It reads and changes the controller's
 * package-private state directly: the retry window flags, the try counts in stateCache, the
 * current hub and the bindTask password. It also schedules work on the controller's
 * messageHandler. Codes 8, 554 and 560 can start another bind attempt, and 117 may ask for a
 * server reload without reporting. Every other code, 0 included, goes straight to sendResult.
 */
package com.zenlavex.homemate.model.gateway;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.constant.HomeMateActionState;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.BroadcastNotifier;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil2;

/**
 * <p>
 * Handles the bind results for a {@link GatewayBindController}.
 */
class BindEventCallback extends GatewayBindingHandler {

    /**
     * The controller that created this callback in its initTask; every decision below reads or
     * changes this controller's fields.
     */
    final GatewayBindController controller;

    BindEventCallback(final GatewayBindController controller, Context context) {
        super(context);
        this.controller = controller;
    }

    @Override
    public void onBindFinished(String uid, long serial, int errorCode) {
        String password;
        switch (errorCode) {
            case 117:
                MyLogger.kLog().w("isAddAlarmHost =  " + controller.addAlarmHost +
                        " tryNumber = " + controller.tryNumber);
                // True when no alarm host is being added, or when tryNumber has reached 0.
                // tryNumber starts at 3 and each alarm-host bindHub call lowers it by one (3, 2,
                // 1, 0), so for alarm hosts this holds from the third call onward.
                if (!controller.addAlarmHost || (controller.addAlarmHost && controller.tryNumber == 0)) {
                    if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(FamilyHelper.getCurrentFamilyId())) {
                        Gateway gateway = GatewayDao.getInstance().getByUid(uid);
                        UserGatewayBind userGatewayBind = UserGatewayBindDao.getInstance().findByFamilyAndUid(FamilyHelper.getCurrentFamilyId(), uid);
                        // A missing gateway row or family binding triggers a server reload; this
                        // case never reports a result to the controller.
                        if (gateway == null || userGatewayBind == null) {
                            MyLogger.kLog().w("Could not load " + uid + " hub data ,start to load server data now.");
                            BroadcastNotifier.noticeLoadServer();
                        }
                    }
                }
                break;
            case 8:
                // Inside the 30-second window opened by code 554, the bind is sent again at once.
                // The password is prefixed with a colon, or is an empty string when there is none.
                if (controller.inRetryWindow) {
                    password = StringUtil2.hasText(controller.bindTask.password) ? (":" + controller.bindTask.password) : "";
                    controller.bindTask.bindGatewayWithOptions(uid, FamilyHelper.getCurrentFamilyId(), password, true);
                } else {
                    // Outside the window, the first 8 for a uid raises its count from 0 to 1 and
                    // schedules one delayed retry. The next 8 finds the limit reached (1 + 1 >= 2)
                    // and reports the failure.
                    if (!controller.stateCache.isRetryLimitReached(uid)) {
                        controller.stateCache.increaseTryCount(uid);
                        // retry message, handled by the controller's handler
                        Message retryMsg = controller.messageHandler.obtainMessage(3);
                        password = StringUtil2.hasText(controller.bindTask.password) ? (":" + controller.bindTask.password) : "";
                        // The object is "uid" or "uid:password"; the controller's MSG_RETRY branch
                        // splits it on the colon again.
                        retryMsg.obj = uid + password;
                        // wait for 3 secs
                        controller.messageHandler.sendMessageDelayed(retryMsg, 3000L);
                    } else {
                        controller.sendResult(uid, errorCode);
                    }
                }
                break;
            case 554:
                // Only the first 554 after a server-side bind opens the window. Clearing
                // awaitingHubOnline keeps later 554s from restarting the 30-second timer.
                if (controller.awaitingHubOnline) {
                    controller.awaitingHubOnline = false;
                    controller.inRetryWindow = true;
                    controller.messageHandler.postDelayed(() -> controller.inRetryWindow = false, 30000L);
                }
                // Once the window has closed, a 554 is dropped with no retry and no result.
                if (controller.inRetryWindow) {
                    password = StringUtil2.hasText(controller.bindTask.password) ? (":" + controller.bindTask.password) : "";
                    controller.bindTask.bindGatewayWithOptions(uid, FamilyHelper.getCurrentFamilyId(), password, true);
                }
                break;
            case 560:
                // Rebinds the controller's current hub rather than the uid passed in, with the
                // same steps bindHub uses for a local hub; with no network it reports 10319
                // instead.
                if (NetworkUtil.isNetworkAvailable(controller.context)) {
                    controller.stateCache.setActionState(controller.hub.getUid(), HomeMateActionState.DOING);
                    controller.stateCache.addHub(controller.hub);
                    if (!TextUtils.isEmpty(controller.hub.getVersion())) {
                        password = StringUtil2.hasText(controller.bindTask.password) ? (":" + controller.bindTask.password) : "";
                        controller.searchAndBind(controller.hub, password);
                    } else {
                        password = StringUtil2.hasText(controller.bindTask.password) ? (":" + controller.bindTask.password) : "";
                        controller.bindTask.bindGatewayWithKey(controller.hub.getUid(), FamilyHelper.getCurrentFamilyId(), password);
                    }
                } else {
                    controller.sendResult(controller.hub.getUid(), 10319);
                }
                break;
            default:
                controller.sendResult(uid, errorCode);
        }
    }
}
