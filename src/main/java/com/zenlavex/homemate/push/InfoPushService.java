package com.zenlavex.homemate.push;

import android.content.Intent;

import com.zenlavex.homemate.api.listener.OnInfoPushListener;
import com.zenlavex.homemate.model.push.InfoPush;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.service.BaseService;
import com.zenlavex.homemate.util.AppTool;

/**
 * Runs while a user is logged in (ViCenterService starts it, logout stops it): each server push that
 * InfoPush has processed goes on to PushNotificationManager, which shows it in the app or as a
 * notification when the app is in the background.
 */
public class InfoPushService extends BaseService implements OnInfoPushListener {

    @Override
    public void onCreate() {
        super.onCreate();
        InfoPush.getInstance(this).registerInfoPush(this);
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
