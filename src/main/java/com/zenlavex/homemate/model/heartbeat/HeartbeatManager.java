/*
 * Ties a HeartbeatTimer to a HeartbeatRequester. On each timer tick it starts a heartbeat request
 * if a valid login exists, then tells the optional HeartbeatListener about the tick. Request
 * results come back through the requester's onHeartbeatResult override and go to the optional
 * ResultCallback2. The requester is created in the constructor, but the timer is only built on the
 * first start call and reused afterwards. stop cancels both the pending ticks and any running
 * request.
 */
package com.zenlavex.homemate.model.heartbeat;

import android.content.Context;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.LoginSessionManager;

/**
 * 心跳管理类
 */
public class HeartbeatManager {

    private Context context;
    private HeartbeatTimer timer;
    private HeartbeatRequester heartBeat2;
    private HeartbeatListener listener;
    /**
     * 回调
     */
    private ResultCallback2 callback2;

    public void setCallback2(ResultCallback2 callback2) {
        this.callback2 = callback2;
    }

    public void setListener(HeartbeatListener listener) {
        this.listener = listener;
    }

    public interface ResultCallback2 {
        void onResult(int result);
    }

    public HeartbeatManager(Context context) {
        this.context = context;
        // This anonymous subclass forwards every result, including the code the requester reports
        // itself when no network is usable. callback2 is read when the result arrives, so a
        // callback set after construction still receives results.
        heartBeat2 = new HeartbeatRequester(context) {
            @Override
            public void onHeartbeatResult(int result) {
                super.onHeartbeatResult(result);
                if (callback2 != null) {
                    callback2.onResult(result);
                }
            }
        };
    }

    private void initTimer() {
        timer = new HeartbeatTimer() {
            @Override
            public void onHeartbeat(boolean now) {
                MyLogger.kLog().d("firstTime:" + now + ",heartbeatTimer:" + timer);
                if (LoginSessionManager.getInstance(context).hasValidLogin()) {
                    if (heartBeat2 != null) {
                        heartBeat2.start();
                    } else {
                        MyLogger.kLog().w("heartBeatX is null");
                    }
                } else {
                    MyLogger.kLog().w("User is logout");
                }
                // The listener is told about the tick even when no request was sent because the
                // user is logged out.
                if (listener != null) {
                    listener.onHeartbeatTick(now);
                }
            }
        };
    }

    public void start(boolean sendNow) {
        if (timer == null) {
            initTimer();
        }
        MyLogger.kLog().i("Start heartbeat now:" + sendNow);
        timer.start(sendNow);
    }

    public void stop() {
        MyLogger.kLog().w("Stop heartbeat");
        if (timer != null) {
            //取消timer的任务
            timer.stop();
        }
        if (heartBeat2 != null) {
            heartBeat2.stop();
        }
    }

}
