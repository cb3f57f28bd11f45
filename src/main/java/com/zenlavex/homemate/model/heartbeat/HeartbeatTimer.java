/*
 * Calls onHeartbeat every two minutes on the main looper, using a single Handler message type.
 * start(true) fires at once and restarts the wait. start(false) schedules a first tick only when
 * none is pending, so repeated calls neither stack nor shorten the interval. Each handled tick
 * calls onHeartbeat(false) and then schedules the next, so the chain continues until stop clears
 * the queue.
 */
package com.zenlavex.homemate.model.heartbeat;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.common.lib.log.MyLogger;

public abstract class HeartbeatTimer {
    private Handler handler;
    private static final int MSG_HEARTBEAT = 1;
    /**
     * 120000 ms; HeartbeatHelper derives its staleness limit from this value.
     */
    public static final int INTERVAL_MILLIS = 1000 * 60 * 2;

    /**
     * 启动心跳包
     */
    public void start(boolean sendNow) {
        if (handler == null) {
            initHandler();
        }
        if (sendNow) {
            onHeartbeat(sendNow);
            scheduleNext();
        } else if (!hasPendingMessage()) {
            MyLogger.kLog().i("Exec heartbeat after 3 mins");
            scheduleNext();
        } else {
            MyLogger.kLog().d("Doing heartbeat...");
        }
    }

    private boolean hasPendingMessage() {
        return handler != null && handler.hasMessages(MSG_HEARTBEAT);
    }

    /**
     * 停止心跳包
     */
    public void stop() {
        if (handler != null) {
            // A null token removes all messages and callbacks, ending the chain. The handler is
            // kept, so start can resume it.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 发送心跳包
     *
     * @param now 是否立即发送
     */
    public abstract void onHeartbeat(boolean now);

    private void initHandler() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_HEARTBEAT:
                        onHeartbeat(false);
                        scheduleNext();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void scheduleNext() {
        // Removing first keeps at most one tick queued, which is why start(true) restarts the full
        // two-minute wait.
        handler.removeMessages(MSG_HEARTBEAT);
        handler.sendEmptyMessageDelayed(MSG_HEARTBEAT, INTERVAL_MILLIS);
    }

}
