/*
 * Posts and cancels the app-update notifications: an ongoing notification that shows download
 * progress as a percentage, a completion notification, and a cancel call. All three use the
 * notification id R.id.progressBar, so the completion notice replaces the progress one in place
 * and cancelNotification removes whichever is showing. The NotificationManager is fetched lazily
 * into a static field by whichever method runs first. When AppTool.isAndroidSdkTargetO() holds on
 * Android O or later, each show method first registers its channel through compatOreo, because on
 * O a notification posted to an unregistered channel id is not displayed.
 */
package com.zenlavex.homemate.update;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import androidx.core.app.NotificationCompat;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.util.AppTool;
import com.zenlavex.homemate.util.PhoneUtil;
import com.zenlavex.homemate.util.StringUtil;

public class UpdateNotificationUtils {
    /**
     * Cached after the first lookup and shared by both show methods and cancelNotification.
     */
    private static NotificationManager mNotificationManager;
    /**
     * Holds the most recent notification built by the three-argument showNotification.
     */
    private static Notification mNotification;

    public static void showNotification(Context ctx, int progress, String title) {

        // The progress value is passed into the localized format string and a percent sign is
        // appended, so progress 45 gives the formatted template with 45 followed by "%".
        String contetnText = String.format(ctx.getString(R.string.zenlavex_update_completed), progress) + "%";
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        String channelId = "";
        NotificationCompat.Builder mBuilder;
        // Progress uses channel "202". On older targets or devices the builder is created without
        // a channel.
        if (AppTool.isAndroidSdkTargetO() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = "202";
            compatOreo(ctx, channelId);
            mBuilder = new NotificationCompat.Builder(ctx, channelId);
        } else {
            mBuilder = new NotificationCompat.Builder(ctx);
        }

        // The supplied title is appended to the app name with no separator.
        String nTitle = ctx.getString(R.string.app_name) + title;
        mBuilder.setTicker(nTitle);
        mBuilder.setContentTitle(nTitle);
        mBuilder.setContentText(contetnText);
        mBuilder.setSmallIcon(R.drawable.notification_logo);
        Bitmap bitmap = BitmapFactory.decodeResource(ctx.getApplicationContext().getResources(), R.drawable.app_logo);
        mBuilder.setLargeIcon(bitmap);
        mBuilder.setWhen(System.currentTimeMillis());
        // Being ongoing and not auto-cancelled, the progress entry can't be swiped away or
        // dismissed by a tap. It stays until a later notify with the same id replaces it or it is
        // cancelled.
        mBuilder.setAutoCancel(false);
        mBuilder.setOngoing(true);
        Intent intent = new Intent(ctx, MainActivity.class);
        // Request code 0 is shared with the completion notification. With FLAG_UPDATE_CURRENT both
        // reuse one PendingIntent that opens MainActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(pendingIntent);
        mNotification = mBuilder.build();
        // Every progress call reuses the same id, so the one entry is updated instead of new ones
        // stacking up.
        mNotificationManager.notify(R.id.progressBar, mNotification);
    }

    /**
     * 升级是否完成通知
     */
    public static void showNotification(Context ctx, String title) {
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        String channelId = "";
        NotificationCompat.Builder mBuilder;
        if (AppTool.isAndroidSdkTargetO() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channel "203" is the id that compatOreo raises to high importance, so the completion
            // notice is more prominent than progress.
            channelId = "203";
            compatOreo(ctx, channelId);
            mBuilder = new NotificationCompat.Builder(ctx, channelId);
        } else {
            mBuilder = new NotificationCompat.Builder(ctx);
        }

        mBuilder.setTicker(title);
        mBuilder.setContentTitle(ctx.getString(R.string.app_name));
        mBuilder.setContentText(title);
        mBuilder.setSmallIcon(R.drawable.notification_logo);
        Bitmap bitmap = BitmapFactory.decodeResource(ctx.getApplicationContext().getResources(), R.drawable.app_logo);
        mBuilder.setLargeIcon(bitmap);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setAutoCancel(true);
        Intent intent = new Intent(ctx, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(
                ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setOngoing(true);
        mBuilder.setContentIntent(pendingIntent);
        Notification notification;
        if (AppTool.isAndroidSdkTargetO() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = mBuilder.build();
        } else {
            // Without a channel, priority takes the place of channel importance: max when
            // PhoneUtil.getAndroidSdk reports 16 or above, default otherwise.
            if (PhoneUtil.getAndroidSdk(ctx) >= 16) {
                mBuilder.setPriority(Notification.PRIORITY_MAX);
                notification = mBuilder.build();
            } else {
                mBuilder.setPriority(Notification.PRIORITY_DEFAULT);
                notification = mBuilder.build();
            }
        }
        // Assigning the flags field replaces every flag the builder set. The ongoing flag from
        // setOngoing(true) is cleared and only auto-cancel remains, so the user can dismiss the
        // notice.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // Same id as the progress notification, so this one takes its place rather than appearing
        // beside it.
        mNotificationManager.notify(R.id.progressBar, notification);
    }


    public static void cancelNotification(Context context) {
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // Removes whatever update notification currently holds the shared id. Nothing visible
        // changes if none is showing.
        mNotificationManager.cancel(R.id.progressBar);
    }

    /**
     * 兼容Android8设备
     *
     * @param context      上下文
     * @param pushServerId 通知渠道id
     */
    @TargetApi(Build.VERSION_CODES.O)
    private static void compatOreo(Context context, String pushServerId) {
        // Repeats the callers' guard, so the NotificationChannel API is only reached on O or
        // later.
        if (AppTool.isAndroidSdkTargetO() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Every channel starts at low importance and is named after the app. Only id "203" is
            // raised to high before it is created.
            NotificationChannel notificationChannel = new NotificationChannel(
                    pushServerId, context.getResources().getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setShowBadge(true);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            if (StringUtil.isEqual(pushServerId, "203")) {
                notificationChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            }
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Runs on every show call. Registering an id that already exists does not create a
            // second channel.
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }
}
