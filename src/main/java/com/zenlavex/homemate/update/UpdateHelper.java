/*
 * Decides whether the app should show an update prompt, using a server-supplied UpdateInfo and the
 * installed version code. shouldShowUpdate combines the checks: a newer, active version must
 * exist, and then either a forced remind (remind type 1, or an installed code below the minimum
 * version) or both the daily time window and the remind frequency must pass. All methods are
 * static and keep no state, and each public check returns false on null input.
 */
package com.zenlavex.homemate.update;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.util.AppUtils;

import java.util.Calendar;

/**
 * 升级辅助类
 */
public class UpdateHelper {


    /**
     * 将 "HH:mm" 格式的字符串转换为从零点开始的总分钟数。
     * 例如："05:30" -> 330
     *
     * @param time "HH:mm"
     * @return 从零点开始的分钟数
     */
    private static int parseMinutes(String time) {
        // Empty or null input counts as midnight (0), so an UpdateInfo with both window times
        // empty falls into the equal-times, whole-day case of isInRemindTime.
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        int index = time.indexOf(":");
        // Hours and minutes are split at the first colon; for "23:05" index is 2, giving 23 * 60 +
        // 5 = 1385.
        int hour = Integer.parseInt(time.substring(0, index));
        int minute = Integer.parseInt(time.substring(index + 1));
        return hour * 60 + minute;
    }

    /**
     * 获取当前时间从零点开始的分钟数。
     *
     * @return 从零点开始到现在的分钟数
     */
    private static int currentMinutes() {
        // Uses the device's default time zone, which is the clock the remind window strings are
        // compared against.
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        return hour * 60 + minute;
    }


    // =========================================================================
    // 公共业务逻辑
    // =========================================================================

    /**
     * 判断是否每次提醒
     * 服务端要求每次提醒，或当前版本号小于服务最小版本号
     */
    public static boolean isRemindRequired(UpdateInfo updateInfo) {
        if (updateInfo == null) {
            return false;
        }
        // Remind type 1 forces the prompt regardless of window or frequency, and so does an
        // installed version code below getMinVersion, e.g. installed 120 with a minimum of 125.
        return updateInfo.getRemindType() == 1
                || AppUtils.getVersionCode(ViHomeApplication.getContext()) < updateInfo.getMinVersion();
    }

    /**
     * 检查静默距离上一次提醒是否已经过了设定的提醒频度。
     * 单位为天, 例如:3， 则距离上一次提醒的时间超过三天就会提醒
     */
    public static boolean isRemindFrequencyPassed(Context context, UpdateInfo updateInfo) {
        if (context == null || updateInfo == null) {
            return false;
        }
        // Both values are in seconds: the saved remind time is compared with the current epoch
        // milliseconds divided by 1000.
        long lastRemindTime = UpgradeInfoStore.getSavedTime(updateInfo);
        long currentTime = System.currentTimeMillis() / 1000;
        // The frequency in days becomes seconds through a long literal, so the product cannot
        // overflow int; with frequency 3 the prompt is allowed only once more than 259200 seconds
        // have passed, and with frequency 0 it is allowed as soon as any time has passed since the
        // saved time.
        return (currentTime - lastRemindTime - updateInfo.getRemindFrequency() * 24 * 60 * 60L) > 0;
    }

    /**
     * 检查当前时间是否在提醒时间段内。
     */
    public static boolean isInRemindTime(UpdateInfo updateInfo) {
        if (updateInfo == null) {
            return false;
        }

        int start = parseMinutes(updateInfo.getRemindStartTime());
        int end = parseMinutes(updateInfo.getRemindEndTime());
        int current = currentMinutes();

        // Start is inclusive and end is exclusive: for 08:00-18:00, the time 18:00 itself (1080)
        // is outside the window.
        if (start < end) {
            // 日内区间，例如 08:00 - 18:00
            return current >= start && current < end;
        } else if (start > end) {
            // 跨天区间，例如 23:00 - 05:00
            return current >= start || current < end;
        } else {
            // 起止时间相同，视为一整天都在提醒
            return true;
        }
    }

    /**
     * 检查是否有升级版本
     */
    public static boolean isNewVersionAvailable(Context context, UpdateInfo updateInfo) {
        if (context == null || updateInfo == null) {
            return false;
        }
        // Only status 1 marks the server entry as an active release; any other status means no
        // update.
        if (updateInfo.getStatus() != 1) {
            return false;
        }

        int code = AppUtils.getVersionCode(context);
        // A version code of -1 makes the check report no update instead of comparing against it.
        if (code == -1) {
            return false;
        }
        return updateInfo.getVersion() > code;
    }

    /**
     * 检查是否展示升级对话框
     */
    public static boolean shouldShowUpdate(Context context, UpdateInfo updateInfo) {
        // Short-circuit order matters: the remind checks run only when a newer version exists, and
        // the frequency check runs only inside the time window.
        return isNewVersionAvailable(context, updateInfo)
                && (isRemindRequired(updateInfo)
                || (isInRemindTime(updateInfo) && isRemindFrequencyPassed(context, updateInfo)));
    }
}
