/*
 * Posts and cancels the app-update status notification. Progress and finish notifications share
 * the id R.id.progressBar, so a finish notification replaces the progress bar and
 * cancelNotification removes whichever one is shown. On Android O and later, when
 * AppUtils.isSupported also holds, each show call first creates its channel ("202" for progress,
 * "203" for the result) and builds with it. The NotificationManager and the last built
 * Notification are cached in static fields, with the manager taken from the first context passed
 * in. Both notifications open MainActivity when tapped.
 */
package com.zenlavex.homemate.update;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.StringUtil2;

/**
 * 通知栏显示
 */
public class NotificationHelper {
    /**
     * The last notification built; every show call overwrites it.
     */
    private static Notification notification = null;
    private static NotificationManager notificationManager = null;

    /**
     * 取消通知显示
     *
     * @param context
     */
    public static void cancelNotification(Context context) {
        // The manager is fetched lazily, so cancel works even when nothing has been shown in this
        // process.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        notificationManager.cancel(R.id.progressBar);
    }

    /**
     * 创建通知渠道
     *
     * @param context
     * @param id
     */
    @TargetApi(26)
    private static void createNotificationChannel2(Context context, String id) {
        // Called before every build so the channel exists before notify. It starts at
        // IMPORTANCE_LOW and is raised to HIGH only for id "203".
        if (AppUtils.isSupported() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getResources().getString(R.string.app_name);
            NotificationChannel mChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW);
            // Configure the notification channel.
            mChannel.setShowBadge(true);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            if (StringUtil2.isEqual(id, "203")) {
                mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            }
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * 升级显示进度通知条
     *
     * @param context
     */
    public static void showProgressNotification(Context context, int progress, String buildNumber) {
        // The zenlavex_update_completed template is filled with the percentage and a percent sign
        // is appended; for example, progress 42 yields the template with 42 followed by "%".
        // buildNumber is appended to the app name for the title and ticker.
        String content = String.format(context.getString(R.string.zenlavex_update_completed), progress) + "%";
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        NotificationCompat.Builder cc;
        if (AppUtils.isSupported() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel2(context, "202");
            cc = new NotificationCompat.Builder(context, "202");
        } else {
            cc = new NotificationCompat.Builder(context);
        }
        String title = context.getString(R.string.app_name) + buildNumber;
        cc.setTicker(title);
        cc.setContentTitle(title);
        cc.setContentText(content);
        cc.setSmallIcon(R.drawable.notification_logo);
        Resources res = context.getApplicationContext().getResources();
        Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.app_logo);
        cc.setLargeIcon(bmp);
        cc.setWhen(System.currentTimeMillis());
        // Ongoing and not auto-cancelled, so the user cannot swipe the entry away. It leaves only
        // through cancelNotification or when the finish notification replaces it.
        cc.setAutoCancel(false);
        cc.setOngoing(true);
        Intent notificationIntent = new Intent(context, MainActivity.class);

        PendingIntent intent;
        // From Android 12 (S) a PendingIntent must declare its mutability, so FLAG_MUTABLE is used
        // there and FLAG_UPDATE_CURRENT on earlier releases. Both show methods use request code 0
        // with the same intent, so they share one PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_MUTABLE);
        } else {
            intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        cc.setContentIntent(intent);
        notification = cc.build();
        // 通过通知管理器来发起通知。如果id不同，则每click，在statusbar都会增加一个消息
        notificationManager.notify(R.id.progressBar, notification);
    }

    /**
     * 显示升级提示通知
     */
    public static void showFinishNotification(Context context, String content) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        NotificationCompat.Builder cc;
        if (AppUtils.isSupported() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel2(context, "203");
            cc = new NotificationCompat.Builder(context, "203");
        } else {
            cc = new NotificationCompat.Builder(context);
        }
        cc.setTicker(content);
        cc.setContentTitle(context.getString(R.string.app_name));
        cc.setContentText(content);
        cc.setSmallIcon(R.drawable.notification_logo);
        Resources res = context.getApplicationContext().getResources();
        Bitmap bmp = BitmapFactory.decodeResource((res), R.drawable.app_logo);
        cc.setLargeIcon(bmp);
        cc.setWhen(System.currentTimeMillis());
        cc.setAutoCancel(true);
        Intent notificationIntent = new Intent(context, MainActivity.class);

        PendingIntent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_MUTABLE);
        } else {
            intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        cc.setOngoing(true);
        cc.setContentIntent(intent);

        // Before O the priority is set on the builder: PRIORITY_MAX when CommonUtil2 reports SDK
        // 16 or above, PRIORITY_DEFAULT otherwise. On O and later the channel's importance applies
        // instead.
        if (AppUtils.isSupported() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = cc.build();
        } else if (CommonUtil2.getSdkVersion(context) >= 16) {
            //JELLY_BEAN
            cc.setPriority(Notification.PRIORITY_MAX);
            notification = cc.build();
        } else {
            cc.setPriority(Notification.PRIORITY_DEFAULT);
            notification = cc.build();
        }
        //拥有FLAG_AUTOCANCEL属性的通知在面板中点击该通知后，通知会马上被清除，同时也会触发通知内容的意图。
        //拥有FLAG_AUTOCANCEL属性的通知将由通知管理员  NotificationManager维护。
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // Posted under the progress id, so it replaces any progress notification. Because flags
        // was assigned rather than combined, only FLAG_AUTO_CANCEL remains, so the entry is not
        // held as ongoing and clears when tapped.
        notificationManager.notify(R.id.progressBar, notification);
    }
}
