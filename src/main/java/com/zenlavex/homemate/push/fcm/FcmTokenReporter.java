/*
 * Obtains the current FCM token, stores it in PushTokenPrefs and sends it to the server while the
 * user is logged in. fetchToken first creates the notification channels, which runs the Play
 * Services check that clears the stored token when services are unavailable. The token then
 * arrives in an asynchronous callback that saves it and, through reportToken, submits it with a
 * TokenReportRequest.
 */
package com.zenlavex.homemate.push.fcm;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.LoginSessionManager;
import com.zenlavex.homemate.model.TokenReportRequest;
import com.zenlavex.homemate.sharedPreferences.PushTokenPrefs;
import com.zenlavex.homemate.util.AccountUtils;

/**
 * FCM token 获取上报器：获取 FCM Token，已登录时上报。
 */
public class FcmTokenReporter {
    private Application application;

    public FcmTokenReporter(Application application) {
        this.application = application;
    }

    /**
     * The report callback ignores its state, so a failed report is not retried here.
     */
    private void reportToken(String token) {
        MyLogger.wulog().i("Fcm tokenReport");
        new TokenReportRequest(application) {
            @Override
            public void onTokenReported(int state) {
            }
        }.reportToken(token);
    }

    public void fetchToken() {
        try {
            // Channels are created before the token is requested. The try covers only these
            // synchronous calls, because the listener runs later, when the task completes.
            NotificationChannels.createChannels(application);
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            if (!task.isSuccessful()) {
                                MyLogger.wlog().e("Fetching FCM registration token failed" + task.getException());
                                return;
                            }
                            String fcmToken = task.getResult();
                            MyLogger.wlog().d("FCM callback token.fcmToken: " + fcmToken);
                            Log.d("ThirdPushPresenter", "FCM callback token.fcmToken: " + fcmToken);
                            // The token is stored even when empty, replacing any earlier value.
                            PushTokenPrefs.setFcmToken(fcmToken);
                            if (!TextUtils.isEmpty(fcmToken)) {
                                if (LoginSessionManager.getInstance(application).hasValidLogin()) {
                                    // When AccountUtils.isChinaLanServer is true, the token just
                                    // saved is wiped again and nothing is reported.
                                    if (AccountUtils.isChinaLanServer(application)) {
                                        MyLogger.kLog().d("User connect china lan server,disable fcm.");
                                        PushTokenPrefs.setFcmToken("");
                                        return;
                                    }
                                    reportToken(fcmToken);
                                }
                            }
                        }
                    });
        }catch (Exception e){
            MyLogger.kLog().e(e);
        }
    }
}
