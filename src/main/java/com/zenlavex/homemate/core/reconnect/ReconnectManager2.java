/*
 * Queues reconnects for the server and the current family's hubs on ReconnectManager and reacts
 * when they finish. createReconnectAction builds a forced action whose RequestConfig marks server
 * or hub through state and target, and each action queued here gets this object as listener. A
 * finished server action leads to AppUtils.notifyMainToLogin for special result codes or, on
 * reconnectable Wi-Fi after a reconnect without login, to hub reconnects on a pool thread.
 */
package com.zenlavex.homemate.core.reconnect;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.AppUtils;

import executor2.ThreadPoolManager;

import java.util.List;

public class ReconnectManager2 implements ReconnectListener {
    private Context context;

    public ReconnectManager2(Context context) {
        this.context = context;
    }

    /**
     * Only the literal uid server selects the server, with state 2 and TARGET_SERVER; any other
     * uid, null included, becomes a hub with state 1 and TARGET_HUB.
     */
    public static ReconnectAction createReconnectAction(String uid) {
        ReconnectAction reconnectAction = new ReconnectAction();
        reconnectAction.setForceReconnect(true);
        reconnectAction.setReconnectType(ReconnectAction.RECONNECT_TYPE_LOCAL);
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.type = 0;

        if ("server".equals(uid)) {
            reconnectAction.setUid("server");
            requestConfig.state = 2;
            requestConfig.target = ReconnectAction.TARGET_SERVER;
        } else {
            reconnectAction.setUid(uid);
            requestConfig.state = 1;
            requestConfig.target = ReconnectAction.TARGET_HUB;
        }
        requestConfig.originalTarget = requestConfig.target;
        reconnectAction.setRequestConfig(requestConfig);
        return reconnectAction;
    }

    private void reconnectHubs(boolean isOnlyLocal) {
        List<String> uidList = ReconnectCounter.getHubUidsToReconnect(context, isOnlyLocal);
        if (CollectionUtil.isNotEmptyCollection(uidList)) {
            MyLogger.kLog().w("Need to reconnect " + uidList + " at local.");
            ReconnectManager reconnectManager = ReconnectManager.getInstance();
            for (String uid : uidList) {
                // Empty uids are skipped rather than queued.
                if (!TextUtils.isEmpty(uid)) {
                    ReconnectAction reconnectAction = createReconnectAction(uid);
                    // Hub actions carry this as listener; onReconnectFinished returns at once for
                    // their state 1, so a hub result never queues more reconnects.
                    reconnectAction.setReconnectListener(this);
                    reconnectManager.enqueueReconnect(reconnectAction);
                }
            }
        } else {
            MyLogger.kLog().i("All hub are online,don't do reconnect.");
        }
    }

    @Override
    public void onReconnectStart(ReconnectAction reconnectAction, int reconnectResult) {

    }

    @Override
    public void onReconnectFinished(final ReconnectAction reconnectAction, final int result, final boolean useLogin) {
        MyLogger.kLog().d("Reconnect finish\nresult:" + result + "\nisLocal:" + useLogin + "\nreconnactAction:" + reconnectAction);

        // The guards run in order: Alink hotspot, missing action or config, then hub state, so
        // only server actions reach the result checks.
        if (NetworkUtil.isAlinkWifi(context)) {
            return;
        }
        if (reconnectAction == null) {
            return;
        }
        RequestConfig requestConfig = reconnectAction.getRequestConfig();

        if(requestConfig == null){
            return;
        }
        if (requestConfig.state == 1) {
            return;
        }

        // A special result code stops here after AppUtils.notifyMainToLogin, before any hub work
        // is scheduled.
        if (AppUtils.isSpecialCode(result)) {
            AppUtils.notifyMainToLogin();
            return;
        }
        // Only a reconnect without login, on reconnectable Wi-Fi, schedules hub reconnects.
        // They run on a pool thread, not the caller's thread.
        if (!useLogin && ReconnectCounter.isWifiReconnectable(context)) {
            ThreadPoolManager.getInstance().submitPool2(new Runnable() {
                @Override
                public void run() {
                    /** WIFI环境,如果有Hub断开，自动实行Hub断开检查，重连处理
                     */
                    if (result == 0) {
                        reconnectHubs(true);
                    } else if (!AppUtils.isSpecialCode(result)) {
                        reconnectHubs(false);
                    }
                }
            });
        }
    }

    /**
     * Queues a server reconnect; its finish may in turn queue hub reconnects through
     * onReconnectFinished.
     */
    public void reconnectServer() {
        ReconnectAction reconnectAction = createReconnectAction("server");
        reconnectAction.setReconnectListener(this);
        ReconnectManager.getInstance().enqueueReconnect(reconnectAction);
    }
}
