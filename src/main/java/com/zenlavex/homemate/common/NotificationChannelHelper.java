package com.zenlavex.homemate.common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.zenlavex.homemate.R;

/**
 * Makes the app's notification channels (Android 8 and later show nothing on a channel that does
 * not exist): "1" general messages, "201" push messages, "202" download progress, "203" update
 * ready, "204" background service.
 */
public class NotificationChannelHelper {

    public static final String CHANNEL_GENERAL = "1";
    public static final String CHANNEL_PUSH = "201";
    public static final String CHANNEL_PROGRESS = "202";
    public static final String CHANNEL_UPDATE = "203";
    public static final String CHANNEL_SERVICE = "204";

    protected NotificationChannelHelper() {
    }

    /**
     * Makes the channels that do not exist yet; does nothing before Android 8.
     */
    public static void init() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        Context context = ViHomeProApp.getAppContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        String name = context.getString(R.string.app_name);
        create(manager, CHANNEL_GENERAL, name, NotificationManager.IMPORTANCE_DEFAULT);
        create(manager, CHANNEL_PUSH, name, NotificationManager.IMPORTANCE_HIGH);
        create(manager, CHANNEL_PROGRESS, name, NotificationManager.IMPORTANCE_LOW);
        create(manager, CHANNEL_UPDATE, name, NotificationManager.IMPORTANCE_HIGH);
        create(manager, CHANNEL_SERVICE, name, NotificationManager.IMPORTANCE_HIGH);
    }

    /**
     * Notifications go through channels when the app targets Android 8 or later.
     */
    public static boolean useNotificationChannel() {
        return ViHomeProApp.getAppContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O;
    }

    private static void create(NotificationManager manager, String id, String name, int importance) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(id) == null) {
            manager.createNotificationChannel(new NotificationChannel(id, name, importance));
        }
    }
}
