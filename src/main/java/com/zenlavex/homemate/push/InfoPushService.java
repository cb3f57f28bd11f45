package com.zenlavex.homemate.push;

import android.content.Intent;

import app.callback.InfoPushListener;

import com.zenlavex.homemate.api.MessagePushApi;
import com.zenlavex.homemate.api.listener.OnInfoPushListener;
import com.zenlavex.homemate.model.push.InfoPush;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.service.BaseService;
import com.zenlavex.homemate.util.AppTool;

/**
 * Runs while a user is logged in (ViCenterService starts it, logout stops it): each server push that
 * InfoPush (pushes read by ProcessPayload) or InfoPushManager (pushes read by HomeResponseHandler,
 * which also answers the server's receipt) has processed goes on to PushNotificationManager, which
 * shows it in the app or as a notification when the app is in the background.
 */
public class InfoPushService extends BaseService implements OnInfoPushListener, InfoPushListener {

    @Override
    public void onCreate() {
        super.onCreate();
        InfoPush.getInstance(this).registerInfoPush(this);
        MessagePushApi.registerPushListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onInfoPush(InfoPushMsg infoPushMsg) {
        PushNotificationManager.getInstance(getApplicationContext()).onPushReceived(infoPushMsg, AppTool.isAppOnForeground(this));
    }
}
