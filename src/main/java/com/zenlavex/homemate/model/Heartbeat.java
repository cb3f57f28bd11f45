/*
 * Sends a periodic keep-alive from a background thread to the gateway, the server, or both.
 * startHeartbeat replaces the worker thread and registers for events. Each pass sleeps 180000 ms
 * (three minutes), clears old serials through SerialManage, and calls doHeartbeat when a network
 * is present. doHeartbeat picks the targets from cached user and gateway state. Replies come back
 * as HeartbeatEvent and are routed to the server or gateway result method, depending on whether
 * the uid is empty. stopHeartbeat sets the cancel flag that both the loop and the event handler
 * check.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.core.SerialManage;
import com.zenlavex.homemate.event.HeartbeatEvent;
import com.zenlavex.homemate.sharedPreferences.SocketModeCache;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

public class Heartbeat extends BaseRequest {
    private static final String TAG = Heartbeat.class.getSimpleName();
    /**
     * The sleep between passes: 180000 ms is three minutes.
     */
    private static final int INTERVAL_TIME = 180000;


    private Context context;
    /**
     * Volatile because the caller's thread writes it while the worker loop and the main-thread
     * event handler read it.
     */
    private volatile boolean isCanceled = false;
    private String userName;
    private HeartbeatThread heartbeatThread;
    /**
     * Static, so it is shared by every instance. Each loop pass sets it to true, and it is set to
     * false when a loop exits.
     */
    private static volatile boolean isRunning = false;

    public Heartbeat(Context context) {
        this.context = context;
        userName = UserCache.getCurrentUserName(context);
        heartbeatThread = new HeartbeatThread();
    }

    /**
     * A server beat is sent when the current user has a cached MD5 password, or when a main
     * gateway is known but not local over Wi-Fi. Example: local mode on Wi-Fi with no saved
     * password sends only the gateway beat. Local mode on mobile data sends only the server beat.
     */
    private void doHeartbeat() {
        boolean isServerHeartbeat = false;
        // The user name is read again on every pass so a login change after construction is picked
        // up. startGatewayHeartbeat uses this refreshed value.
        userName = UserCache.getCurrentUserName(context);
        if (!StringUtil.isEmpty(userName)) {
            String md5Password = UserCache.getMd5Password(context, userName);
            if (!StringUtil.isEmpty(md5Password)) {
                isServerHeartbeat = true;
            }
        }
        String curMainUid = UserCache.getCurrentMainUid(context);
        if (!StringUtil.isEmpty(curMainUid)) {
            //如果是本地模式并且是Wifi环境下才向网关发心跳包
            if (SocketModeCache.isLocal(context, curMainUid) && NetUtil.isWifi(context)) {
                startGatewayHeartbeat(curMainUid);
            } else {
                isServerHeartbeat = true;
            }
        }
        //向服务器发心跳包
        if (isServerHeartbeat) {
            startServerHeartbeat();
        }
    }

    /**
     * 向网关发心跳包
     *
     * @param uid
     */
    private void startGatewayHeartbeat(String uid) {
        Command command = CmdManage.heartbeatGatewayCmd(context, uid, userName);
        doRequestAsync(context, this, command);
    }

    /**
     * 向服务器发心跳包
     */
    private void startServerHeartbeat() {
        Command command = CmdManage.heartbeatServerCmd(context);
        doRequestAsync(context, this, command);
    }

    public void startHeartbeat() {
        isCanceled = false;
        // The new thread is assigned before the old one is interrupted. The old loop's catch block
        // therefore sees heartbeatThread != this and exits instead of running alongside the new
        // one.
        HeartbeatThread oldThread = heartbeatThread;
        heartbeatThread = new HeartbeatThread();
        oldThread.interrupt();
        // This check avoids registering twice when startHeartbeat is called repeatedly.
        if (!EventBus.getDefault().isRegistered(this)) {
            registerEvent(this);
        }
        heartbeatThread.start();
    }

    public void stopHeartbeat() {
        // The flag is set before the interrupt so the woken thread's catch block sees it and
        // breaks.
        isCanceled = true;
        unregisterEvent(this);
        try {
            heartbeatThread.interrupt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isHeartbeatRunning() {
        return isRunning;
    }

    private class HeartbeatThread extends Thread {
        public void run() {
            LogUtil.d(TAG, "启动心跳包,isCanceled:" + isCanceled);
            final SerialManage serialManage = SerialManage.getInstance();
            while (!isCanceled) {
                LogUtil.d(TAG, "****************开始循环一次心跳包线程****************");
                isRunning = true;
                try {
                    // The sleep comes first, so the first beat is sent one interval after start.
                    // An interrupt ends the sleep early; the loop ends if stopped or replaced,
                    // otherwise the rest of that pass still runs.
                    Thread.sleep(INTERVAL_TIME);
                    if (isCanceled) {
                        LogUtil.e(TAG, "User has been exit HomeMate.");
                        // Here stopHeartbeat is called from the worker itself; it sets the flag
                        // again and unregisters from events before the loop breaks.
                        stopHeartbeat();
                        break;
                    }
                } catch (InterruptedException e) {
                    if (isCanceled || heartbeatThread != this) {
                        break;
                    }
                }

                // This runs on every pass, even without a network, so serial cleanup continues
                // while offline.
                serialManage.remove3MinSerials();

                // A result of 0 is treated as no connection, and the beat is skipped until the
                // next pass.
                if (NetUtil.judgeNetConnect(context) == 0) {
                    LogUtil.w(TAG, "没有网络，不用发心跳包，休眠...");
                } else {
                    doHeartbeat();
                }
            }
            // Reset when the loop ends by cancel or replacement, so isHeartbeatRunning then
            // returns false.
            isRunning = false;
            LogUtil.e(TAG, "User has been stop heartbeat.");

        }
    }


    @Override
    protected void onReconnectResult(String uid, int result) {
        super.onReconnectResult(uid, result);
    }

    /**
     * 网关心跳包返回结果
     * @param result
     * @param uid
     */
    public void onGatewayHeartbeatResult(int result, String uid) {
        if (result == 0) {
            LogUtil.i(TAG, "onGatewayHeartbeatResult()-" + uid + "心跳包返回成功");
        } else {
            LogUtil.e(TAG, "onGatewayHeartbeatResult()-" + uid + "心跳包返回失败");
        }
    }

    /**
     * 服务器心跳包返回结果
     * @param result
     */
    public void onServerHeartbeatResult(int result) {
        if (result == 0) {
            LogUtil.i(TAG, "onServerHeartbeatResult()-心跳包返回成功");
        } else {
            LogUtil.e(TAG, "onServerHeartbeatResult()-心跳包返回失败");
        }

    }

    @Override
    protected final void onAsyncException(String uid, long longSerial, int errorCode) {
        int serial = (int) longSerial;
        // Only error code 322 becomes a reply event, carrying cmd 32 and result 283. Other async
        // failures post nothing, so no result method is called for them.
        if (errorCode == 322) {
            EventBus.getDefault().post(new HeartbeatEvent(32, serial, 283, uid));
        }
    }

    public final void onEventMainThread(HeartbeatEvent event) {
        if (isCanceled) {
            LogUtil.d(TAG, "onEventMainThread()-已取消heartBeat");
        } else {
            int reSerial = (int) event.getSerial();
            int result = event.getResult();
            // Replies are handled only for an outstanding serial with cmd 32. An empty uid marks a
            // server beat and any other uid a gateway beat, including the event built in
            // onAsyncException.
            if (needProcess(reSerial) && event.getCmd() == 32) {
                stopRequest(reSerial);
                String uid = event.getUid();
                if (StringUtil.isEmpty(uid)) {
                    onServerHeartbeatResult(result);
                } else {
                    onGatewayHeartbeatResult(result, uid);
                }
            } else {
                LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial);
            }
        }
    }


}
