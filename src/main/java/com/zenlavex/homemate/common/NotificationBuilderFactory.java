package com.zenlavex.homemate.common;

import android.app.Notification;
import android.content.Context;
import android.os.Build;

/**
 * Notification builders on the given channel (Android 8 and later) or without one (before).
 */
public class NotificationBuilderFactory {

    private NotificationBuilderFactory() {
    }

    @SuppressWarnings("deprecation")
    public static Notification.Builder createNotificationBuilder(Context context, String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new Notification.Builder(context, channelId);
        }
        return new Notification.Builder(context);
    }
}
