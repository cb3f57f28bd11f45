/*
 * Reacts to an incoming push message with sound and vibration. Alarm messages play the alarm sound
 * and may vibrate, and message type 68 plays the visit ring. Both return false, while all other
 * messages return true. The context and vibrator are kept in static fields so that cancelVibrate
 * can stop a vibration started by an earlier push. Both public methods are synchronized on the
 * class.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.os.Vibrator;

import com.zenlavex.homemate.bo.InfoPushPropertyReportInfo;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.SoundPlayer;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.model.push.InfoPushCameraAlarm;
import com.zenlavex.homemate.model.push.InfoPushMsg;

public class PushVibrateUtil {
    private static Vibrator vibrator;

    private static Context context;

    /**
     * A property report is an alarm when its isAlarm value is non-zero. A camera alarm push always
     * counts as an alarm, and null or any other type does not.
     */
    private static boolean isAlarmMessage(InfoPushMsg infoPush) {
        if (null != infoPush && infoPush instanceof InfoPushPropertyReportInfo) {
            InfoPushPropertyReportInfo infoPro = (InfoPushPropertyReportInfo) infoPush;
            MyLogger.wlog().i("infoPro.getIsAlarm = " + infoPro.getIsAlarm());
            return infoPro.getIsAlarm() != 0;
        } else if (null != infoPush && infoPush instanceof InfoPushCameraAlarm) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 处理push消息，播放对应的提示声音
     *
     * @return 报警消息和有客来访消息返回false，其他消息返回true
     */
    public static synchronized boolean handlePushMessage(Context context, InfoPushMsg infoPushMsg) {
        // The context is stored for cancelVibrate, which takes the vibrator from it again.
        PushVibrateUtil.context = context;
        MyLogger.wlog().i("infoPushMsg = " + infoPushMsg);
        if (isAlarmMessage(infoPushMsg)) {
            // 报警push 播放报警声
            MyLogger.wlog().i("播放安防报警音");
            // The per-user, per-family push settings for types 22 and 18 decide the dialog and the
            // ring value.
            MessagePush messagePush = new MessagePushDao().findByUserFamilyType(infoPushMsg.getUserId(), infoPushMsg.getFamilyId(), 22);
            MessagePush messageRing = new MessagePushDao().findByUserFamilyType(infoPushMsg.getUserId(), infoPushMsg.getFamilyId(), 18);
            boolean toShowDialog = messagePush != null && messagePush.getIsPush() == 1;
            // The ring value is the type-18 isPush when it is above 1, else 2. For example, isPush
            // 3 gives 3, and 1 or a missing record gives 2. The dialog is shown only when the
            // type-22 isPush is 1.
            SoundPlayer.getInstance().playAlarm(messageRing != null && messageRing.getIsPush() > 1 ? messageRing.getIsPush() : 2, toShowDialog);
            MessagePush pushVibrate = new MessagePushDao().findByUserFamilyType(infoPushMsg.getUserId(), infoPushMsg.getFamilyId(), 20);
            // Vibration runs when the type-20 record is missing or its isPush is 0, and only while
            // SoundPlayer.soundEnabled is set.
            if ((pushVibrate != null && pushVibrate.getIsPush() == 0) || pushVibrate == null) {
                if (SoundPlayer.soundEnabled) {
                    vibrator = (Vibrator) context
                            .getSystemService(Context.VIBRATOR_SERVICE);
                    // In a Vibrator pattern, entries alternate between off and on. This one waits
                    // 100 ms and vibrates 400 ms, three times over.
                    long[] pattern = {100, 400, 100, 400, 100, 400};
                    if (vibrator != null && vibrator.hasVibrator()) {
                        vibrator.vibrate(pattern, toShowDialog ? 0 : -1);  // 0 从头循环震动，-1 只震动一次
                    } else if (vibrator != null) {
                        MyLogger.wulog().i("hasVibrator:" + vibrator.hasVibrator());
                    } else {
                        MyLogger.wulog().i("vibrator is null");
                    }
                }
            }
            return false;
        } else if (infoPushMsg.getInfoType() == 68) {
            MyLogger.wlog().i("播放有客来访铃声-----");
            SoundPlayer.getInstance().playLockVisit(6);
            return false;
        }
        return true;
    }

    /**
     * When handlePushMessage has never run, context is null, vibrator stays null and only a log
     * line is written.
     */
    public static synchronized void cancelVibrate() {
        // 取消系统震动
        if (context != null) {
            vibrator = (Vibrator) context
                    .getSystemService(Context.VIBRATOR_SERVICE);
        }
        if (vibrator != null && vibrator.hasVibrator()) {
            MyLogger.wulog().i("vibrator cancle");
            vibrator.cancel();
        } else {
            MyLogger.wulog().i("vibrator is null");
        }
    }

}
