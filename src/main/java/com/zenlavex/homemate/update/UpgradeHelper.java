/*
 * Decides whether to prompt the user about an app update from an UpdateInfo. isNoticeAppUpgrade
 * combines the checks: the offered version must be newer than the installed one. Then either the
 * upgrade is forced, or the current time falls in the daily remind window and enough days have
 * passed since the last dialog time stored in UpgradeCache.
 */
package com.zenlavex.homemate.update;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.util.AppTool;

import java.util.Calendar;

/**
 * 描述：升级帮助类
 */

public class UpgradeHelper {

    /**
     * 判断是否是新版本
     *
     * @param context
     * @param updateInfo
     * @return
     */
    public static boolean isNewVersion(Context context, UpdateInfo updateInfo) {
        boolean isNewVersion = true;
        // Only status 1 counts. A version code of -1 from AppTool also gives false.
        if (context != null && updateInfo != null && updateInfo.getStatus() == 1) {
            int versionCode = AppTool.getAppVersionCode(context);
            isNewVersion = (versionCode != -1 && updateInfo.getVersion() > versionCode);
        } else {
            isNewVersion = false;
        }
        return isNewVersion;
    }

    /**
     * 是否在提醒时间段
     *
     * @param updateInfo
     * @return
     */
    public static boolean isInRemindTime(UpdateInfo updateInfo) {
        boolean isInRemindTime = false;
        if (updateInfo != null) {
            // When start equals end, neither branch below runs and the result stays true all day.
            // This includes both times empty, since empty strings parse to 0.
            isInRemindTime = true;
            int startMinute = getDayMinutes(updateInfo.getRemindStartTime());
            int endMinute = getDayMinutes(updateInfo.getRemindEndTime());
            int nowMinute = getNowDayMinutes();
            // When start is before end, the window is the same day and half-open: 09:00 to 18:00
            // includes 09:00 but not 18:00. When start is after end, the window runs overnight:
            // 22:00 (1320) to 06:30 (390) excludes only minutes 390 to 1319, so at 23:15 (1395)
            // the result is true.
            if (startMinute < endMinute) {
                if (nowMinute >= startMinute && nowMinute < endMinute) {
                    isInRemindTime = true;
                } else {
                    isInRemindTime = false;
                }
            } else if (startMinute > endMinute) {
                //跨夜
                if (nowMinute < startMinute && nowMinute >= endMinute) {
                    isInRemindTime = false;
                } else {
                    isInRemindTime = true;
                }
            }
        }
        return isInRemindTime;
    }

    /**
     * 13:28转换成分钟
     *
     * @param time
     * @return
     */
    private static int getDayMinutes(String time) {
        int minute = 0;
        if (!TextUtils.isEmpty(time)) {
            // Expects "H:mm" text, e.g. "13:28" gives 13*60+28 = 808. Text without a colon makes
            // indexOf return -1, and substring then throws.
            int index = time.indexOf(":");
            String hour_s = time.substring(0, index);
            int hour = Integer.parseInt(hour_s);
            String minute_s = time.substring(index + 1);
            int minute1 = Integer.parseInt(minute_s);
            minute = hour * 60 + minute1;
        }
        return minute;
    }

    /**
     * 现在的时间转换成分钟
     *
     * @return
     */
    private static int getNowDayMinutes() {
        Calendar mCalendar = Calendar.getInstance();// 获得当前系统时间
        int hour1 = mCalendar.get(Calendar.HOUR_OF_DAY);// 获得小时
        int minuter1 = mCalendar.get(Calendar.MINUTE);// 获得分钟
        return hour1 * 60 + minuter1;
    }

    /**
     * 是否在提醒频率内
     *
     * @param context
     * @param updateInfo
     * @return
     */
    public static boolean isInRemindFrequency(Context context, UpdateInfo updateInfo) {
        boolean isInRemind = false;
        if (context != null && updateInfo != null) {
            long lastT = UpgradeCache.getShowUpgradeDialogTime(updateInfo);
            long nowT = System.currentTimeMillis() / 1000;
            // Frequency is given in days and converted to seconds. With frequency 3 the last
            // dialog must be more than 259200 seconds old, so exactly three days later the result
            // is still false.
            if ((nowT - lastT - (updateInfo.getRemindFrequency() * 24 * 60 * 60L)) > 0) {
                isInRemind = true;
            } else {
                isInRemind = false;
            }
        }
        return isInRemind;
    }

    /**
     * 是否强制升级
     *
     * @param updateInfo
     * @return
     */
    public static boolean isForceUpgrade(UpdateInfo updateInfo) {
        // Forced when the remind type is 1 or the installed version code is below the minimum
        // version. The version check uses the application context, not one from a caller.
        return (updateInfo != null) && (updateInfo.getRemindType() == 1 || AppTool.getAppVersionCode(ViHomeApplication.getContext()) < updateInfo.getMinVersion());
    }

    public static boolean isNoticeAppUpgrade(Context context, UpdateInfo updateInfo) {
        //是新版本且1.强制升级|2.在提醒时间段且在提醒频率内
        return (isNewVersion(context, updateInfo) && (isForceUpgrade(updateInfo) || (isInRemindTime(updateInfo) && isInRemindFrequency(context, updateInfo))));
    }
}
