/*
 * Registers the app's Android notification channels: six voice channels, each with its own alarm
 * sound from res/raw, and one silent channel. createChannels is the entry point. Each group first
 * checks Google Play Services and skips creation when it is unavailable, so on such devices no
 * channels are registered and the stored FCM token is cleared as a side effect. Channel ids, names
 * and descriptions come from string resources, while each sound is picked by passing the channel
 * id through getAlarmSoundRes.
 */
package com.zenlavex.homemate.push.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;

public class NotificationChannels {
    /**
     * These are the ids getAlarmSoundRes matches a channel id against to choose its sound.
     */
    public static final String ALARM_CHANNEL_1001 = "1001";
    public static final String ALARM_CHANNEL_1002 = "1002";
    public static final String ALARM_CHANNEL_1003 = "1003";
    public static final String ALARM_CHANNEL_1004 = "1004";
    public static final String ALARM_CHANNEL_1005 = "1005";
    public static final String ALARM_CHANNEL_1006 = "1006";

    /**
     * Maps a channel id to its raw sound resource, for example "1004" to alarm4; any id that is
     * not one of the six constants falls back to alarm1.
     */
    private static int getAlarmSoundRes(String id){
        switch (id){
            case ALARM_CHANNEL_1001:
                return R.raw.alarm1;
            case ALARM_CHANNEL_1002:
                return R.raw.alarm2;
            case ALARM_CHANNEL_1003:
                return R.raw.alarm3;
            case ALARM_CHANNEL_1004:
                return R.raw.alarm4;
            case ALARM_CHANNEL_1005:
                return R.raw.alarm5;
            case ALARM_CHANNEL_1006:
                return R.raw.alarm6;
        }
        return R.raw.alarm1;
    }

    private static void createVoiceChannels(Context context) {
        if(!GooglePlayServiceChecker.isPlayServicesAvailable(context.getApplicationContext()))return;
        MyLogger.zlog().i("收到报警声设置----> ");
        // A voice channel gets its own sound only if its id string resource equals one of the six
        // constants; otherwise it gets alarm1.
        createChannel(context, context.getString(R.string.default_notification_channel_id_voice_01),
                context.getString(R.string.default_notification_channel_name_voice_01),
                context.getString(R.string.default_notification_channel_notifications_voice),true);
        createChannel(context, context.getString(R.string.default_notification_channel_id_voice_02),
                context.getString(R.string.default_notification_channel_name_voice_02),
                context.getString(R.string.default_notification_channel_notifications_voice),true);
        createChannel(context, context.getString(R.string.default_notification_channel_id_voice_03),
                context.getString(R.string.default_notification_channel_name_voice_03),
                context.getString(R.string.default_notification_channel_notifications_voice),true);
        createChannel(context, context.getString(R.string.default_notification_channel_id_voice_04),
                context.getString(R.string.default_notification_channel_name_voice_04),
                context.getString(R.string.default_notification_channel_notifications_voice),true);
        createChannel(context, context.getString(R.string.default_notification_channel_id_voice_05),
                context.getString(R.string.default_notification_channel_name_voice_05),
                context.getString(R.string.default_notification_channel_notifications_voice),true);
        createChannel(context, context.getString(R.string.default_notification_channel_id_voice_06),
                context.getString(R.string.default_notification_channel_name_voice_06),
                context.getString(R.string.default_notification_channel_notifications_voice),true);
    }

    public static void createChannels(Context context){
        // Both helpers run their own Play Services check, so the check and its logging run twice
        // per call.
        createVoiceChannels(context);
        createNoVoiceChannel(context);
    }

    private static void createNoVoiceChannel(Context context) {
        if(!GooglePlayServiceChecker.isPlayServicesAvailable(context.getApplicationContext()))return;
        createChannel(context, context.getString(R.string.default_notification_channel_id_no_voice),
                context.getString(R.string.default_notification_channel_name_no_voice),
                context.getString(R.string.default_notification_channel_notifications_no_voice),false);
    }

    /**
     * Synchronized on the class, so concurrent callers register channels one at a time. Below
     * Android 8.0 the method does nothing.
     */
    private synchronized static void createChannel(Context context,String id, String name,String descriptionText,boolean hasVoice){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 注册通道，仅适用于 Android 8.0（API 26）或更高版本
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel mChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setDescription(descriptionText);
            if(hasVoice){
                Uri alarmSound = Uri.parse("android.resource://" + context.getPackageName() + "/" + getAlarmSoundRes(id));
                mChannel.setSound(alarmSound, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            }else{
                // A null sound makes the channel silent.
                mChannel.setSound(null, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            }
            if (notificationManager != null) {
                // If a channel with this id already exists, Android keeps its existing sound and
                // importance and updates only its name and description, so a changed sound here
                // does not reach channels already created.
                notificationManager.createNotificationChannel(mChannel);
            }
        }
    }

}
