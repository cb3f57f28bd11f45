/*
 * Static helpers around the heartbeat. One checks whether a user's last successful heartbeat, read
 * from HeartbeatPrefs, is older than the timer interval plus a 30-second margin. The other
 * broadcasts an intent asking a receiver to check the heartbeat, either immediately or not.
 */
package com.zenlavex.homemate.model.heartbeat;

import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.BroadcastUtils;

/**
 * @ClassName: HeartbeatHelper
 * @Description: 心跳包的辅助实用类
 */
public class HeartbeatHelper {
    /**
     * The 120000 ms interval gives 120 + 30 = 150 seconds, so a single tick can arrive somewhat
     * late without the heartbeat counting as expired.
     */
    private static final int STALE_SECONDS = HeartbeatTimer.INTERVAL_MILLIS / 1000 + 30; //2m30s

    /**
     * 检测心跳包是否过期
     */
    public static boolean isHeartbeatExpired(String userId) {
        int sucTime = HeartbeatPrefs.getSuccessTime(userId);
        int currTime = (int) (System.currentTimeMillis() / 1000);
        int diffTime = currTime - sucTime;
        MyLogger.kLog().d("心跳包执行成功后的间隔时间：" + diffTime + "s");
        // The comparison is strictly greater, so a gap of exactly 150 s is still fresh and 151 s
        // is expired.
        return diffTime > STALE_SECONDS;
    }

    /**
     * 通知检查心跳
     */
    public static void sendHeartbeatNow(Context context, boolean sendNow) {
        MyLogger.commLog().d("Notice check heartbeat now:" + sendNow);
        Intent intent = new Intent("viCenter_action");
        intent.putExtra("hb", true);
        intent.putExtra("hbNow", sendNow);
        BroadcastUtils.sendBroadcast(context, intent);
    }

}
