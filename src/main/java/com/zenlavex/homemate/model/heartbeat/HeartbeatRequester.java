/*
 * Runs one heartbeat round. start checks whether the mobile network allows reconnecting, then
 * sends a remote-only heartbeat through a lazily created, reused HeartbeatRequest; otherwise it
 * reports code 10319 at once. The server result goes to the overridable onHeartbeatResult. Unless
 * the code is special, zero, or Wi-Fi is not reconnectable, a pool task then sends LAN-only
 * heartbeats to the hub uids that ReconnectCounter returns.
 */
package com.zenlavex.homemate.model.heartbeat;

import android.content.Context;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.reconnect.ReconnectCounter;
import executor2.ThreadPoolManager;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.sharedPreferences.MixPadPrefs;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.AppUtils;

import java.util.List;

/**
 * @ClassName: HeartbeatRequester
 * @Description: 心跳包请求
 */
public class HeartbeatRequester {
    private Context context;
    private HeartbeatRequest heartbeatRequest;

    public HeartbeatRequester(Context context) {
        this.context = context;
    }

    private void initRequest() {
        if (heartbeatRequest != null) {
            return;
        }
        // The request object is created only once and reused on later rounds.
        heartbeatRequest = new HeartbeatRequest(context) {
            @Override
            public void onServerResult(final int result) {
                super.onServerResult(result);
                stopRequest();
                MyLogger.debugLog().d("Server callback heartbeat result " + result);
                HeartbeatRequester.this.onHeartbeatResult(result);
                if (AppUtils.isSpecialCode(result)) {
                    return;
                }
                // A zero result returns here, so on this path getHubUidsToReconnect is always
                // called with false.
                if (result == 0 || !ReconnectCounter.isWifiReconnectable(HeartbeatRequester.this.context)) {
                    return;
                }
                // The LAN sends run on a pool thread, away from the main thread that delivers this
                // callback.
                ThreadPoolManager.getInstance().submitPool4(new Runnable() {
                    @Override
                    public void run() {
                        sendToReconnectedDevices(result);
                    }
                });
            }
        };
    }

    /**
     * 发送局域网心跳包至重连过的设备
     */
    private void sendToReconnectedDevices(int result) {
        // The second argument tells whether the server result was zero.
        List<String> uids = ReconnectCounter.getHubUidsToReconnect(context,
                result == 0);
        MyLogger.kLog().d(uids);
        if (CollectionUtil.isNotEmpty(uids)) {
            RequestConfig lanConfig = RequestConfig.getOnlyLocalConfig();
            String mixPadUid = null;
            boolean isMixPad = AppUtils.isMixPadDevice();
            // On a non-MixPad device mixPadUid stays null, so the loop compares each uid against
            // null.
            if (isMixPad) {
                mixPadUid = MixPadPrefs.getMixpadUid();
            }
            for (String uid : uids) {
                if (StringUtil2.isEqual(uid, mixPadUid)) {
                    // The MixPad's own uid gets the getOnlyLocalConfig(true) variant instead of
                    // the shared LAN config.
                    heartbeatRequest.sendLocalHeartbeat(uid, RequestConfig.getOnlyLocalConfig(true));
                } else {
                    heartbeatRequest.sendLocalHeartbeat(uid, lanConfig);
                }
            }
        }
    }

    private void sendLocalRequest(String uid) {
        RequestConfig config = RequestConfig.getOnlyLocalConfig();
        heartbeatRequest.sendLocalHeartbeat(uid, config);
    }

    public void onHeartbeatResult(int result) {
    }

    /**
     * initRequest must run first because heartbeatRequest is null until it does.
     */
    public void start() {
        if (ReconnectCounter.isMobileReconnectable(context)) {
            MyLogger.debugLog().i("Start heartbeat.");
            initRequest();
            heartbeatRequest.sendHeartbeat(RequestConfig.getOnlyRemoteConfig());
        } else {
            // This goes through the same hook as a server result, so HeartbeatManager's callback
            // also sees the no-network case.
            onHeartbeatResult(10319);
            MyLogger.debugLog().w("Please check your network.");
        }
    }

    public void stop() {
        BaseRequest2.stopRequests(heartbeatRequest);
    }

}
