/*
 * Firebase messaging service that logs incoming messages and keeps the stored FCM token current.
 * Incoming messages are only logged; no notification is built here. onNewToken saves each
 * non-empty token to PushTokenPrefs and reports it at once while a valid login exists.
 */
package com.zenlavex.homemate.push.fcm;

import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.LoginSessionManager;
import com.zenlavex.homemate.model.TokenReportRequest;
import com.zenlavex.homemate.sharedPreferences.PushTokenPrefs;

public class HMFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onCreate() {
        super.onCreate();
        MyLogger.wlog().i("HMFirebaseMessagingService 服务已启动");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        MyLogger.wlog().i("HMFirebaseMessagingService onMessageReceived : " + remoteMessage.getFrom());
        // The data payload is logged only when present; for other messages only the sender is
        // logged.
        if (remoteMessage.getData().size() > 0) {
            MyLogger.wlog().i("HMFirebaseMessagingService remoteMessage.getData() = " + remoteMessage.getData());
        }
    }

    /**
     * token 更新事件：保存新 token，已登录时上报
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        MyLogger.wlog().i("FCM token is  "+token);
        Log.d("HMFirebaseMessagingService", "FCM token is  "+token);
        // An empty token is ignored entirely, so the previously stored token stays.
        if(!TextUtils.isEmpty(token)){
            PushTokenPrefs.setFcmToken(token);
            // Reporting depends only on login; the isChinaLanServer check that
            // FcmTokenReporter.fetchToken applies is not made here, and the report result is
            // ignored.
            if(LoginSessionManager.getInstance(this).hasValidLogin()){
                MyLogger.wulog().i("HMFireBase tokenReport");
                new TokenReportRequest(this) {
                    @Override
                    public void onTokenReported(int state) {
                    }
                }.reportToken(token);
            }
        }
    }
}
