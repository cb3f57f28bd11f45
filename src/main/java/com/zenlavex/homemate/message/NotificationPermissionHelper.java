/*
 * Tells whether the app may show notifications, choosing the check by OS level. From Android 13 it
 * checks the system switch plus the POST_NOTIFICATIONS runtime permission; from Android 8 it
 * checks the system switch plus the state of one channel; below that it makes no check at all.
 * openNotificationSettings sends the user to the system page where these can be changed.
 */
package com.zenlavex.homemate.message;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

public class NotificationPermissionHelper {
    @RequiresApi(api = Build.VERSION_CODES.O)
    private static boolean isChannelEnabled(Context context) {
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        // 检查通知总开关
        if (!notificationManager.areNotificationsEnabled()) {
            return false;
        }

        // 检查指定通道状态
        NotificationChannel channel = notificationManager
                .getNotificationChannel("default_channel_id");
        // A channel that does not exist yet counts as enabled; only a channel set to
        // IMPORTANCE_NONE makes this false.
        return channel == null || channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
    }


    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    private static boolean isPostNotificationsAllowed(Context context) {
        // 双重验证：系统总开关 + 权限状态
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (!manager.areNotificationsEnabled()) {
            return false;
        }
        // Both must hold, since the system switch can be on while the runtime permission is still
        // not granted.
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.POST_NOTIFICATIONS)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 检查通知是否已启用
     * @param context Context
     * @return true 通知已启用，false 通知未启用
     */
    public static boolean isNotificationEnabled(Context context) {
        // The Android 13 test comes first because devices at that level also pass the Android 8
        // test.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return isPostNotificationsAllowed(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return isChannelEnabled(context);
        } else {
            return true; // Android < O 默认视为已启用
        }
    }


    /**
     * Opens the system page of this app's notification settings.
     */
    public static void openNotificationSettings(android.app.Activity activity) {
        android.content.Intent intent = new android.content.Intent(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        // The package extra selects this app's own page in the system settings.
        intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        activity.startActivity(intent);
    }
}
