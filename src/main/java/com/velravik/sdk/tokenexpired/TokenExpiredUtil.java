/*
 * Recognizes the server codes that mean an expired token and announces the expiry through an
 * in-process LocalBroadcastManager broadcast.
 */
package com.velravik.sdk.tokenexpired;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velravik.sdk.Velravik;

public class TokenExpiredUtil {

    /**
     * Receivers must register for exactly this action string to be notified.
     */
    private static final String TOKET_EXPIRED = "com.velravik.video.token.expired";

    /**
     * token过期，发送广播
     */
    public static void sentTokenExpiredBroadcast() {
        Intent intent = new Intent(TOKET_EXPIRED);
        // A local broadcast reaches only receivers registered with LocalBroadcastManager in this
        // app process. It is built from the SDK builder's context.
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(Velravik.get().getBuilder().getContext());
        manager.sendBroadcast(intent);
    }

    /**
     * 判断服务器返回码是否为token过期
     *
     * @param code 服务器返回码
     * @return true：token过期，false：其它
     */
    public static boolean isTokenExpired(int code) {
        // Codes 80020 and 80021 both count as expired, and every other code returns false.
        if (code == 80020) {
            return true;
        } else if (code == 80021) {
            return true;
        }
        return false;
    }
}
