/*
 * Plays an alarm sound and vibration for incoming push messages and cancels the vibration later.
 * playSound first checks whether the message is an alarm; if so it reads repeat, count and vibrate
 * settings for the message's user and family from MessagePushDao and hands the sound to
 * SoundManager. playSound stores the Context in a static field so that stopVabrate can get the
 * vibrator again later. Both public methods are synchronized on the class.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.os.Vibrator;

import com.zenlavex.homemate.bo.InfoPushPropertyReportInfo;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.SoundManager;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.model.push.InfoPushCameraAlarm;
import com.zenlavex.homemate.model.push.InfoPushMsg;

/**
 * 声音管理类
 */

public class SoundUtil {

    /**
     * Holds the vibrator last fetched by playSound or stopVabrate.
     */
    private static Vibrator vibrator;

    private static Context context;

    /**
     * 报警属性上报或摄像头报警时返回true，表示必须播放声音
     *
     * @return
     */
    private static boolean isMustSound(InfoPushMsg infoPushMsg) {
        // Returns true for a property report whose isAlarm is non-zero, or for any camera alarm. A
        // null message or any other type gives false.
        boolean isMustSound = false;
        if (infoPushMsg != null && infoPushMsg instanceof InfoPushPropertyReportInfo) {
            InfoPushPropertyReportInfo infoPro = (InfoPushPropertyReportInfo) infoPushMsg;
            MyLogger.wlog().i("infoPro.getIsAlarm = " + infoPro.getIsAlarm());
            if (infoPro != null && infoPro.getIsAlarm() != 0) {
                isMustSound = true;
            } else {
                isMustSound = false;
            }
        } else if (infoPushMsg != null && infoPushMsg instanceof InfoPushCameraAlarm) {
            isMustSound = true;
        }
        return isMustSound;
    }

    /**
     * 播放报警声音，并按配置震动
     *
     * @param mContext
     * @param infoPushMsg
     * @return 返回是否使用默认配置
     */
    public static synchronized boolean playSound(Context mContext, InfoPushMsg infoPushMsg) {
        // Stored so that a later stopVabrate call can reach the vibrator service.
        context = mContext;
        boolean isUseDefaultConfig = true;//默认是使用默认配置的
        // The return is false only when the alarm path ran. A non-alarm message returns true, and
        // nothing is played.
        if (isMustSound(infoPushMsg)) {
            isUseDefaultConfig = false;
            boolean isRepeat = false;
            // 是否重复播放
            MessagePush voiceRepeat = new MessagePushDao().getParentsMessagePushByType(infoPushMsg.getUserId(), infoPushMsg.getFamilyId(), 22);
            // 通知方式
            MessagePush voiceNotice = new MessagePushDao().getParentsMessagePushByType(infoPushMsg.getUserId(), infoPushMsg.getFamilyId(), 18);

            // Repeat is on only when the type-22 record exists and its isPush is exactly 1.
            if (voiceRepeat != null && voiceRepeat.getIsPush() == 1) {
                isRepeat = true;
            }
            // The count keeps 2 unless the type-18 record holds a value above 1, so isPush 0 or 1
            // still plays twice and isPush 3 plays three times.
            int voiceTimes = 2;//默认值
            if (voiceNotice != null && voiceNotice.getIsPush() > 1) {
                voiceTimes = voiceNotice.getIsPush();
            }
            SoundManager.getInstance().playDeviceArmSound(voiceTimes, isRepeat);
            // 是否震动，未配置时默认震动
            MessagePush vibrateMessagePush = new MessagePushDao().getParentsMessagePushByType(infoPushMsg.getUserId(), infoPushMsg.getFamilyId(), 20);
            // Because && binds tighter than ||, this is true when the type-20 record is missing or
            // its isPush is 0.
            if (vibrateMessagePush != null && vibrateMessagePush.getIsPush() == 0 || vibrateMessagePush == null) {
                if (SoundManager.isRead) {
                    // Android reads the values alternately as off and on, starting with off: 100
                    // ms pause, 400 ms vibration, three times.
                    long[] pattern = {100, 400, 100, 400, 100, 400};   // 停止 开启 停止 开启
                    vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                    // A repeat index of 0 loops the pattern from the start until cancel, and -1
                    // plays it once.
                    vibrator.vibrate(pattern, isRepeat ? 0 : -1);
                }
            }
        }
        return isUseDefaultConfig;
    }

    /**
     * 停止震动
     */
    public static  synchronized void stopVabrate() {
        // If playSound never ran, context is null and the previously held vibrator, possibly null,
        // is used.
        if (context != null) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
        if (vibrator != null) {
            MyLogger.wulog().i("vibrator cancle");
            vibrator.cancel();
        } else {
            MyLogger.wulog().i("vibrator is null");
        }
    }

}
