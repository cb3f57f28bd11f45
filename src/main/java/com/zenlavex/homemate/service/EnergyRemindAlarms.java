/*
 * Schedules one energy-reminder broadcast at a time through AlarmManager. setEnergyRemindAlarm
 * reads the latest push setting of type 11 for the current family. It turns that setting's start
 * and end clock times into today's timestamps, moves the chosen one forward a day if it has
 * passed, and hands it to scheduleAlarm. scheduleAlarm builds the PendingIntent through
 * createEnergyRemindIntent and createBroadcastIntent, which always use the same action, receiver
 * and request code, so a new start or end alarm replaces whichever one was pending.
 */
package com.zenlavex.homemate.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.broadcastreceiver.EnergyRemindReceiver;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.ConvertUtils;
import com.zenlavex.homemate.util.SystemInfo;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class EnergyRemindAlarms {

    public static final String energyRemindAction = "com.zenlavex.homemate.energy.remind";

    public static final int startAlarmType = 1;//开始闹钟
    public static final int endAlarmType = 2;//结束闹钟
    /**
     * Request code shared by every energy-reminder PendingIntent; extras do not count when intents
     * are matched, so to AlarmManager the start and end alarms are the same PendingIntent.
     */
    public static final int startRequestCode = 3;
    /**
     * Second field written into both alarm times, so each fires at hh:mm:05.
     */
    public static final int alarmSecondOfMinute = 5;//秒

    public static final int retryDelayMillis = 20 * 1000;
    /**
     * 5 * 60 * 1000 = 300,000 ms, five minutes.
     */
    public static final int repeatIntervalMillis = 5 * 60 * 1000;

    public static final String repeatAlarmAction = "HOMEMATE_REPEATE_ALARM";


    public static PendingIntent createEnergyRemindIntent(Context context, long timeStamp, boolean isStart) {

        Map<String, String> intentExtras = new HashMap<>();
        // Both extras travel as strings, the timestamp as its decimal digits and isStart as "true"
        // or "false", so the receiver must parse them back.
        intentExtras.put("timeStamp", timeStamp + "");
        intentExtras.put("isStart", isStart + "");

        return createBroadcastIntent(context, energyRemindAction, EnergyRemindReceiver.class,
                startRequestCode, intentExtras);


    }

    public static PendingIntent createBroadcastIntent(Context context, String action,
                                        Class<?> cls, int requestCode, Map<String, String> intentExtras) {
        Intent intent = new Intent(context, cls);
        // A null or empty action leaves the intent addressed only by its component class.
        if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
        }
        if (!(CollectionUtils.isEmptyMap(intentExtras))) {
            Set<Map.Entry<String, String>> set = intentExtras.entrySet();
            for (Map.Entry<String, String> en : set) {
                intent.putExtra(en.getKey(), en.getValue());
            }
        }
        // From Android 12 (S) a mutability flag is required. On those versions FLAG_MUTABLE is
        // added to FLAG_CANCEL_CURRENT.
        int flags = PendingIntent.FLAG_CANCEL_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            flags = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE;
        }
        return PendingIntent.getBroadcast(context, requestCode, intent,
                flags);
    }


    public static void setEnergyRemindAlarm(Context context, boolean isSetStart) {

        MessagePushDao messagePushDao = new MessagePushDao();
        MessagePush push = messagePushDao.findLatestByFamilyType(FamilyHelper.getCurrentFamilyId(), 11);
        MyLogger.hlog().i("isSetStart:"+isSetStart+",setEnergyRemindAlarm:" + push);

        // When no matching record exists for the current family, nothing is scheduled.
        if (push != null) {
            final boolean shouldShowEnergyTip = SystemInfo.shouldShowEnergyTip();
            // If the current time already falls inside the reminder window, a request for the
            // start alarm is turned into scheduling the end alarm instead.
            if (shouldShowEnergyTip && isSetStart) {
                isSetStart = false;
                MyLogger.hlog().w("原来是设置开始闹钟，但是目前已在定时时间段内，故变为设置结束闹钟");
            }
            Calendar startCalendar = Calendar.getInstance();
            // The clone is taken before any field is set, so both calendars share today's date and
            // the same milliseconds, and the two times then differ only in hour and minute.
            Calendar endCalendar = (Calendar) startCalendar.clone();
            String startTime = push.getStartTime();
            String endTime = push.getEndTime();
            // A missing time becomes midnight; when both are missing the two times match and the
            // method stops at the all-day check below.
            if (TextUtils.isEmpty(startTime)) {
                startTime = "00:00:00";
            }
            if (TextUtils.isEmpty(endTime)) {
                endTime = "00:00:00";
            }
            String[] startSplit = startTime.split(":");
            String[] endSplit = endTime.split(":");
            // A time with no colon leaves the alarm unscheduled.
            if (startSplit.length > 1 && endSplit.length > 1) {
                int startHour = ConvertUtils.toInteger(startSplit[0]);
                int startMinute = ConvertUtils.toInteger(startSplit[1]);
                int endHour = ConvertUtils.toInteger(endSplit[0]);
                int endMinute = ConvertUtils.toInteger(endSplit[1]);
                MyLogger.hlog().i("startHour:" + startHour + ",startMinute:" + startMinute + ",endHour:" + endHour + ",endMinute:" + endMinute);
                startCalendar.set(Calendar.MINUTE, startMinute);
                startCalendar.set(Calendar.HOUR_OF_DAY, startHour);
                startCalendar.set(Calendar.SECOND, alarmSecondOfMinute);
                endCalendar.set(Calendar.MINUTE, endMinute);
                endCalendar.set(Calendar.HOUR_OF_DAY, endHour);
                endCalendar.set(Calendar.SECOND, alarmSecondOfMinute);


                long startAlarmTime = startCalendar.getTimeInMillis();
                long endAlarmTime = endCalendar.getTimeInMillis();
                // Equal start and end, for example 08:00 and 08:00, mean an all-day window: no
                // alarm is set and only the messagePush view event is posted.
                if (startAlarmTime == endAlarmTime) {
                    MyLogger.hlog().w("当前节能提醒为全天，不用再重新设置了");
                    ViewEvent.postViewEvent("messagePush");
                    return;
                }
                //周期闹钟(一天一次)
                long currentTime = Calendar.getInstance().getTimeInMillis();
                if (isSetStart) {
                    // A time already passed today moves 86,400,000 ms ahead: at 23:00 a 22:30
                    // start becomes tomorrow's 22:30:05, while a 23:30 start stays today.
                    if (currentTime > startAlarmTime) {
                        startAlarmTime += 24 * 60 * 60 * 1000;
                    }
                    MyLogger.hlog().i("设置开始闹钟：" + startAlarmTime);
                    scheduleAlarm(context, startAlarmTime, true);
                } else {
                    if (currentTime > endAlarmTime) {
                        endAlarmTime += 24 * 60 * 60 * 1000;
                    }
                    MyLogger.hlog().i("设置结束闹钟：" + endAlarmTime);
                    scheduleAlarm(context, endAlarmTime, false);
                }
            }
        }
    }


    private static void scheduleAlarm(Context context, long targetTime, boolean isStart) {
        // Get the AlarmManager service
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The PendingIntent is built on the application context, while AlarmManager comes from the
        // caller's context.
        PendingIntent sender = createEnergyRemindIntent(ViHomeApplication.getContext(), targetTime, isStart);
        // Cancelling first clears any pending alarm that matches this PendingIntent, whether it
        // was set as the start or the end alarm.
        am.cancel(sender);
        // RTC fires on wall-clock time without waking the device, and the exact while-idle variant
        // lets it run during Doze.
        am.setExactAndAllowWhileIdle(AlarmManager.RTC, targetTime, sender);
    }
}
