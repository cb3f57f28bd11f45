/*
 * Schedules broadcast alarms through AlarmManager: a repeating heartbeat, and one-shot
 * energy-reminder alarms that switch between a start point and an end point each day. Every
 * PendingIntent here comes from getPendingIntent, so request code, receiver class and action
 * decide which alarms replace each other. setEnergyRemindAlarm reads the current family's reminder
 * window, picks the next start or end instant, and passes it to setEnergyRemindAlarmByTime. That
 * method cancels the matching intent and then schedules it. The receiver is handed the timestamp
 * and the start/end flag as string extras.
 */
package com.zenlavex.homemate.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.broadcastreceiver.EnergyRemindReceiver;
import com.zenlavex.homemate.broadcastreceiver.HomeMateReceiver;
import com.zenlavex.homemate.broadcastreceiver.MoonReceiver;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.ConverterUtils;
import com.zenlavex.homemate.util.DateUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class AlarmHelper {

    /**
     * Used as the seconds field of each reminder instant, so alarms fire at hh:mm:05.
     */
    public static final int ALARM_DELAY = 5;
    /**
     * 300000 ms is five minutes.
     */
    public static final int TIME_INTERVAL_ALARM = 300000;
    /**
     * 20000 ms is 20 seconds; sendHeartbeatRepeatAlarm uses its own local constant of the same
     * value.
     */
    public static final int TIME_INTERVAL_HEART_BEAT = 20000;

    public static void sendHeartbeatRepeatAlarm(Context context, PendingIntent pendingIntent, boolean isStartImmediately) {
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        final int TIME_INTERVAL_HEART_BEAT = 20000;
        // When starting immediately the first trigger is now, and later ones follow every 20 s;
        // otherwise the first trigger comes 20 s from now.
        final int TIME_INTERVAL_ALARM = isStartImmediately ? 0 : TIME_INTERVAL_HEART_BEAT;
        //elapsedRealTime, 包含系统在睡眠状态下的时间
        long timeRealTime = SystemClock.elapsedRealtime() + TIME_INTERVAL_ALARM;
        // ELAPSED_REALTIME_WAKEUP counts from boot and wakes the device, so wall-clock changes do
        // not move the heartbeat.
        alarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, timeRealTime, TIME_INTERVAL_HEART_BEAT, pendingIntent);
    }

    /**
     * Exceptions from the system service or the cancel call are logged and swallowed, so callers
     * can cancel without guarding.
     */
    public static void cancelAlarm(Context context, PendingIntent pendingIntent) {
        try {
            AlarmManager mngr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            mngr.cancel(pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    public static void cancelAlarm(Context context) {
    }

    /**
     * Shared by the moon and HomeMate intents; their different receiver classes and request codes
     * keep them apart.
     */
    public static final String ACTION_REPEAT_ALARM = "HOMEMATE_REPEATE_ALARM";

    /**
     * Request codes must stay distinct per receiver, because a PendingIntent match uses the code
     * together with the intent.
     */
    public static final int REQUEST_CODE_HOMEMATE = 1;
    public static final int REQUEST_CODE_MOON = 2;
    public static final int REQUEST_CODE_ENERGY_REMIND = 3;

    /**
     * 获取节能提醒定时器的PendingIntent
     */
    public static PendingIntent getEnergyRemindStartIntent(Context context, long timeStamp, boolean isStart) {
        // Values are stored as strings, so the receiver must parse the timestamp and the boolean
        // back.
        Map<String, String> maps = new HashMap<>();
        maps.put("timeStamp", timeStamp + "");
        maps.put("isStart", isStart + "");
        return getPendingIntent(context, ACTION_ENERGY_REMIND_ALARM, EnergyRemindReceiver.class, REQUEST_CODE_ENERGY_REMIND, maps);
    }

    public static PendingIntent getPendingIntent(Context context, String action, Class clz, int requestCode, Map<String, String> params) {
        Intent intent = new Intent(context, clz);
        // An empty action leaves the intent with only its explicit component.
        if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
        }
        // Callers with no extras pass null, and then no extras are added.
        if (!CollectionUtils.isEmpty(params)) {
            for (Map.Entry<String, String> entry : params.entrySet()) {

                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }

        // FLAG_CANCEL_CURRENT cancels any existing PendingIntent with the same request code and an
        // equal intent. Extras are not part of that equality, so start and end reminders replace
        // each other.
        // From Android 12 (S) a mutability flag is required; the extras are final, so immutable.
        int flags = PendingIntent.FLAG_CANCEL_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(context,
                requestCode, intent, flags);
    }

    public static final String ACTION_ENERGY_REMIND_ALARM = "com.zenlavex.homemate.energy.remind";

    /**
     * 设置节能提醒显示定时器
     *
     * @param context
     * @param isSetStart //true:设置开始的闹钟点，false设置结束的闹钟点
     */
    public static void setEnergyRemindAlarm(Context context, boolean isSetStart) {
        MessagePushDao messagePushDao = new MessagePushDao();
        // The lookup uses type 11 for the current family; with no record, no alarm is set.
        MessagePush messagePush = messagePushDao.query(FamilyManager.getCurrentFamilyId(), 11);
        MyLogger.hlog().i("isSetStart:" + isSetStart + ",setEnergyRemindAlarm:" + messagePush);
        if (messagePush != null) {
            // Inside the window, the next event due is the end, so a start request becomes an end
            // request.
            if (DateUtil.isEnergyRemindTime()) {
                if (isSetStart) {
                    MyLogger.hlog().w("原来是设置开始闹钟，但是目前已在定时时间段内，故变为设置结束闹钟");
                    isSetStart = false;
                }
            }
            Calendar startC = Calendar.getInstance();
            Calendar endC = (Calendar) startC.clone();

            String startTimeStr = messagePush.getStartTime();
            String endTimeStr = messagePush.getEndTime();
            // An empty time defaults to midnight; if both are empty the times are equal and the
            // all-day branch runs.
            if (TextUtils.isEmpty(startTimeStr)) {
                startTimeStr = "00:00:00";
            }

            if (TextUtils.isEmpty(endTimeStr)) {
                endTimeStr = "00:00:00";
            }
            String[] startTimeSplits = startTimeStr.split(":");
            String[] endTimeSplits = endTimeStr.split(":");
            // Only hour and minute are read; seconds in the stored string are ignored.
            if (startTimeSplits.length > 1 && endTimeSplits.length > 1) {
                int startHour = ConverterUtils.toInt(startTimeSplits[0]);
                int startMinute = ConverterUtils.toInt(startTimeSplits[1]);

                int endHour = ConverterUtils.toInt(endTimeSplits[0]);
                int endMinute = ConverterUtils.toInt(endTimeSplits[1]);


                MyLogger.hlog().i("startHour:" + startHour + ",startMinute:" + startMinute + "," +
                        "endHour:" + endHour + ",endMinute:" + endMinute);

                startC.set(Calendar.MINUTE, startMinute);
                startC.set(Calendar.HOUR_OF_DAY, startHour);
                // 哪个时间点延迟5s，都是一样的
                startC.set(Calendar.SECOND, ALARM_DELAY);

                endC.set(Calendar.MINUTE, endMinute);
                endC.set(Calendar.HOUR_OF_DAY, endHour);
                // 哪个时间点延迟5s，都是一样的
                endC.set(Calendar.SECOND, ALARM_DELAY);

                long startTimeInMills = startC.getTimeInMillis();
                long endTimeInMills = endC.getTimeInMillis();
                // Equal start and end mean an all-day reminder: only a view event is posted and no
                // alarm is scheduled.
                if (startTimeInMills == endTimeInMills) {
                    MyLogger.hlog().w("当前节能提醒为全天，不用再重新设置了");
                    ViewEvent.postViewEvent("messagePush");
                } else {
                    long currentTimeInMill = Calendar.getInstance().getTimeInMillis();
                    if (isSetStart) {
                        // Example: at 22:00 with start 20:30, today's 20:30:05 has passed, so
                        // 86400000 ms is added and the alarm targets tomorrow at 20:30:05.
                        if (currentTimeInMill > startTimeInMills) {
                            startTimeInMills += 24 * 60 * 60 * 1000;
                        }
                        MyLogger.hlog().i("设置开始闹钟：" + startTimeInMills);
                        setEnergyRemindAlarmByTime(context, startTimeInMills, true);
                    } else {
                        if (currentTimeInMill > endTimeInMills) {
                            endTimeInMills += 24 * 60 * 60 * 1000;
                        }
                        MyLogger.hlog().i("设置结束闹钟：" + endTimeInMills);
                        setEnergyRemindAlarmByTime(context, endTimeInMills, false);
                    }
                }
            }
        }
    }

    /**
     * The PendingIntent is built from the application context, not from the context that was
     * passed in.
     */
    private static void setEnergyRemindAlarmByTime(Context context, long timeInMills, boolean isStart) {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context
                .ALARM_SERVICE);
        // 具体类型见AlarmManager源码
        //RTC：UTC时间，从1970.1.1开始的毫秒数。
        //RTC_WAKEUP：UTC时间和WAKEUP合体。
        //ELAPSED_REALTIME：系统启动到现在的毫秒数
        // RTC_WAKEUP:根据历法系统的时间（比如北京时间)唤醒：真的会触发闹铃。RTC:仅仅在设备处于休眠状态不会触发闹铃事件只有当设备处于唤醒状态时才给我们一个闹铃
        PendingIntent pendingIntent = getEnergyRemindStartIntent(ViHomeApplication.getContext(), timeInMills, isStart);

        // Clearing the matching alarm first means only one reminder, start or end, is pending at a
        // time.
        alarmMgr.cancel(pendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // RTC does not wake the device; a due alarm is delivered once the device is awake, and
            // from API 23 it can also fire during Doze idle.
            alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC, timeInMills, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmMgr.setExact(AlarmManager.RTC, timeInMills, pendingIntent);
        } else {
            // set在4.4以上有不能准确定时的(延迟)可能
            alarmMgr.set(AlarmManager.RTC, timeInMills, pendingIntent);
        }
    }

    public static PendingIntent getMoonPendingIntent(Context context) {
        return getPendingIntent(context, ACTION_REPEAT_ALARM, MoonReceiver.class, REQUEST_CODE_MOON, null);
    }

    /**
     * Builds the same broadcast as getMoonPendingIntent; because of FLAG_CANCEL_CURRENT, fetching
     * either one cancels a PendingIntent already returned by the other.
     */
    public static PendingIntent getMixPadWatchReceiverPendingIntent(Context context) {
        return getPendingIntent(context, ACTION_REPEAT_ALARM, MoonReceiver.class, REQUEST_CODE_MOON, null);
    }

    /**
     * 获取HomeMate的intent
     */
    public static PendingIntent getHomeMatePendingIntent(Context context) {
        return getPendingIntent(context, ACTION_REPEAT_ALARM, HomeMateReceiver.class, REQUEST_CODE_HOMEMATE, null);
    }

}
