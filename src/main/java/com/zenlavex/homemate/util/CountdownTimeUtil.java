/*
 * Gives millisecond timestamps for when a timing next fires and when a countdown ends, so the two
 * can be compared. Several alias methods return these same two values.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.bo.Timing;

/**
 * 定时/倒计时时间点工具类：定时的下一次执行时间、倒计时的结束时间（都是毫秒时间戳），
 * 供界面比较"哪一个更近"使用。
 */
public class CountdownTimeUtil {

    /**
     * 定时器下一次执行的时间戳（毫秒）：按 week 重复选最近的一天，不重复时取下一个 hour:minute。
     */
    public static long getNextTriggerMillis(Timing timing) {
        return TimingCountdownHelper.getNextTimingMillis(timing);
    }

    public static long getNextTimingMillis(Timing timing) {
        return getNextTriggerMillis(timing);
    }

    public static long getTimingMillis(Timing timing) {
        return getNextTriggerMillis(timing);
    }

    public static long getTimingTriggerTime(Timing timing) {
        return getNextTriggerMillis(timing);
    }

    /**
     * 倒计时结束的时间戳（毫秒）：startTime（秒）+ time（分钟）。
     */
    public static long getCountdownEndMillis(Countdown countdown) {
        // startTime is in seconds and time in minutes, so minutes become seconds before the sum is
        // scaled to ms; start 1000 and time 2 give (1000 + 120) * 1000 = 1,120,000. The long
        // arithmetic keeps the ms value from overflowing an int.
        return ((long) countdown.getStartTime() + countdown.getTime() * 60L) * 1000L;
    }

    public static long getEndMillis(Countdown countdown) {
        return getCountdownEndMillis(countdown);
    }

    public static long getCountdownEndTime(Countdown countdown) {
        return getCountdownEndMillis(countdown);
    }

    public static long getRemainingMillis(Countdown countdown) {
        return getCountdownEndMillis(countdown);
    }
}
