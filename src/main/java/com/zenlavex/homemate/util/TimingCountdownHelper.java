/*
 * Turns Timing and Countdown records into next-fire times and display text for device schedules.
 * getNextTimingMillis finds a timing's next occurrence: today or tomorrow at its hour and minute,
 * or, for weekday repeats, the earliest upcoming listed weekday. getNearestTiming picks the
 * smallest of these and writes it into createTime, which getTimingTimeText later reads as the date
 * to show, so getNearestTiming must run first. A countdown ends at startTime seconds plus time
 * minutes, and the nearest one still ahead is chosen the same way. Text comes from string
 * resources through the inherited ResourceUtil and its appContext.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.CountdownDao;
import com.zenlavex.homemate.dao.TimingDao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import com.zenlavex.homemate.data.om.set.event.ActionKeys;

/**
 * 定时信息工具类
 */
public class TimingCountdownHelper extends ResourceUtil {

    /**
     * 是否300设备
     *
     * @param device
     * @return
     */
    public static boolean isType300Device(Device device) {
        if (device != null) {
            return device.getDeviceType() == 300;
        }
        return false;
    }

    /**
     * 是否特殊设备
     *
     * @param device
     * @return
     */
    public static boolean isSpecialDevice(Device device) {
        // A null device is never special. Any one of the listed product checks or type matches is
        // enough to return true.
        if (device == null) {
            return false;
        }
        if (ProductManager.isType405Sub(device)
                || ProductManager.isType507Sub1006(device)
                || ProductManager.isRemoteControlled(device)
                || ProductManager.isType501Sub1007(device)
                || device.getSubDeviceType() == 428
                || device.getDeviceType() == 503
                || device.getSubDeviceType() == 403) {
            return true;
        }
        return false;
    }

    /**
     * 显示某个时间点的两位数时间值.
     *
     * @param time 时间值,jan 1->"01"
     * @return
     */
    private static String twoDigit(int time) {
        // Pads single digits with a zero, so 5 gives "05" and 12 gives "12". Months arrive already
        // shifted from Calendar's 0-based index, so January becomes "01".
        String value = "";
        if (time < 10) {
            value = "0" + time;
        } else {
            value += time;
        }
        return value;
    }

    /**
     * 获取定时描述
     *
     * @param timing
     * @param activity
     * @return
     */
    public static String getTimingDescription(Context activity, Timing timing) {
        if (timing == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        String status;
        String command = timing.getCommand();
        // Only "on" and "move to level" count as on outright. "set property" is on only when
        // value1 is 0, and every other command is shown as off.
        switch (command) {
            case "on":
            case "move to level":
                status = ResourceUtil.getString(R.string.timing_action_on);
                break;
            case "set property":
                if (timing.getValue1() == 0) {
                    status = ResourceUtil.getString(R.string.timing_action_on);
                } else {
                    status = ResourceUtil.getString(R.string.timing_action_off);
                }
                break;
            default:
                status = ResourceUtil.getString(R.string.timing_action_off);
                break;
        }
        Calendar calendar = Calendar.getInstance();
        // The date part comes from the next firing time, while the clock text uses the timing's
        // own hour and minute.
        calendar.setTimeInMillis(getNextTimingMillis(timing));
        int dayDiffFromToday = DateTimeUtil.getDayDiffFromToday(calendar);
        String dateText = "";

        String time = TimeUtil.formatTime(activity, timing.getHour(), timing.getMinute());
        // Timing types 7 and 8 replace the clock text with the sunrise_arrive and sunset_arrive
        // strings; the date prefix is still computed.
        if (timing.getTimingType() == 7) {
            time = activity.getResources().getString(R.string.sunrise_arrive);
        }
        if (timing.getTimingType() == 8) {
            time = activity.getResources().getString(R.string.sunset_arrive);
        }
        // A difference of 0 days shows only the time, 1 and 2 add the tomorrow and
        // day-after-tomorrow prefixes, and any other difference uses a zero-padded year-month-day
        // date in front of the time.
        switch (dayDiffFromToday) {
            case 0:
                dateText = time;
                break;

            case 1:
                dateText = ResourceUtil.getString(R.string.timing_tomorrow) + " " + time;
                break;

            case 2:
                dateText = appContext.getResources().getString(R.string.timing_thedayaftertomorrow) + " " + time;
                break;

            default:
                dateText = calendar.get(Calendar.YEAR) + "-" + twoDigit(calendar.get(Calendar.MONTH) + 1) + "-" + twoDigit(calendar.get(Calendar.DAY_OF_MONTH)) + " " + time;
                break;
        }
        builder.append(dateText + " " + status);
        return builder.toString();
    }

    /**
     * 获取定时器下一次执行时间
     *
     * @param timing
     * @return
     */
    static long getNextTimingMillis(Timing timing) {
        // Starts from the non-repeating answer: today at hour:minute, or tomorrow if that moment
        // has passed. This value is kept unless a weekday repeat applies.
        long time = getTodayTimeMillis(timing);
        Map<Integer, Integer> weekDayMap = WeekRepeatUtil.getWeekDayMap(timing.getWeek());
        if (!weekDayMap.isEmpty()) {
            // Weekday handling runs only when the map is non-empty and its entry for key 0 is
            // positive.
            if (weekDayMap.get(0) > 0) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, timing.getHour());
                calendar.set(Calendar.MINUTE, timing.getMinute());
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                // Calendar numbers Sunday as 1 through Saturday as 7. This remaps to Monday 1
                // through Sunday 7 to match the weekday values in the map.
                int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                int curDayOfWeek = 1;
                if (dayOfWeek == 1) { //如果是周日
                    curDayOfWeek = 7;
                } else {
                    curDayOfWeek = dayOfWeek - 1;
                }
                long curTimeMillis = System.currentTimeMillis();
                long todayTime = calendar.getTimeInMillis();
                List<Long> cacheTime = new ArrayList<>();
                // Each value found under keys 1 to 7 is a target weekday. Later days this week add
                // the difference, earlier days wrap around by adding 7, and today counts as 0 days
                // until the time has passed, then 7. E.g. on a Wednesday (3) a Monday (1) target
                // is 1 + 7 - 3 = 5 days ahead.
                for (int i = 1; i < 8; i++) {//从星期一开始
                    Integer weekDay = weekDayMap.get(i);
                    if (weekDay != null) {
                        long nextTime = 0;
                        if (weekDay > curDayOfWeek) {
                            nextTime = todayTime + (weekDay - curDayOfWeek) * 24 * 60 * 60 * 1000l;
                        } else if (weekDay == curDayOfWeek) {
                            if (curTimeMillis > todayTime) { //当前时间已经超过今天设置的时间
                                nextTime = todayTime + (weekDay + 7 - curDayOfWeek) * 24 * 60 * 60 * 1000l;
                            } else {
                                nextTime = todayTime + (weekDay - curDayOfWeek) * 24 * 60 * 60 * 1000l;
                            }
                        } else {
                            nextTime = todayTime + (weekDay + 7 - curDayOfWeek) * 24 * 60 * 60 * 1000l;
                        }
                        cacheTime.add(nextTime);
                    }
                }
                // Keeps the smallest candidate. If no weekday values are found, the list stays
                // empty and the today-or-tomorrow value stands.
                long mills = Long.MAX_VALUE;
                for (int i = 0; i < cacheTime.size(); i++) {
                    long millis = cacheTime.get(i);
                    if (millis < mills) {
                        mills = millis;
                        time = mills;
                    }
                }
            }
        }
        return time;
    }

    /**
     * 获取个人下一个即将执行的倒计时
     *
     * @param device
     * @return
     */
    public static Countdown getNearestPausedCountdown(Device device) {
        if (device == null) {
            return null;
        }
        // All countdowns for this uid and device are loaded from CountdownDao on every call.
        List<Countdown> countdowns = new CountdownDao().getByUidAndDeviceId(device.getUid(), device.getDeviceId());
        List<Countdown> regionCountdowns = new ArrayList<>();
        for (Countdown item : countdowns) {
            long endTime = getCountdownEndMillis(item);
            // Only entries whose isPause equals 1 and whose end time is still in the future
            // qualify.
            if (item.getIsPause() == 1 && endTime > System.currentTimeMillis()) {
                regionCountdowns.add(item);
            }
        }
        Countdown nearestCountdown = null;
        long millis = Long.MAX_VALUE;
        for (int i = 0; i < regionCountdowns.size(); i++) {
            Countdown countdown = regionCountdowns.get(i);
            long endTime = getCountdownEndMillis(countdown);
            // The strict comparison keeps the first of two countdowns that end at the same
            // millisecond.
            if (endTime < millis) {
                millis = endTime;
                nearestCountdown = countdown;
            }
        }
        return nearestCountdown;
    }

    /**
     * 可以在倒计时列表里显示的语句
     *
     * @param countdown
     * @return
     */
    public static String getCountdownDescription(Countdown countdown) {
        StringBuilder countdownDescription = new StringBuilder();
        if (countdown != null) {
            // The remaining time comes from DateTimeUtil.getRemainingHms using the start time and
            // duration, followed by the action name formatted into
            // device_countdown_action_content. A null countdown gives an empty string.
            countdownDescription.append(com.zenlavex.homemate.util.DateTimeUtil.getRemainingHms(countdown.getStartTime(),
                    countdown.getTime())
                    + String.format(
                    appContext.getResources().getString(R.string.device_countdown_action_content),
                    DeviceIconUtil.getCountdownActionName(appContext,countdown)));
        }
        return countdownDescription.toString();
    }

    /**
     * 倒计时结束时间(毫秒)
     *
     * @param countdown
     * @return
     */
    private static long getCountdownEndMillis(Countdown countdown) {
        // startTime is in seconds and time in minutes, so start 1,000,000 with time 5 ends at
        // (1,000,000 + 300) × 1000 = 1,000,300,000 ms.
        return (countdown.getStartTime() + countdown.getTime() * 60) * 1000L;//单位:秒
    }

    /**
     * 获取个人下一个即将执行的定时
     *
     * @param device
     * @return
     */
    public static Timing getNearestPausedTiming(Device device) {
        if (device == null) {
            return null;
        }
        // Unlike countdowns, timings are filtered only on isPause == 1, with no end-time check;
        // getNextTimingMillis already rolls past times forward.
        List<Timing> timings = new TimingDao().listTimingsForDevice(device.getUid(), device.getDeviceId());
        List<Timing> regionTimings = new ArrayList<>();
        for (Timing item : timings) {
            if (item.getIsPause() == 1) {
                regionTimings.add(item);
            }
        }
        return getNearestTiming(regionTimings);
    }

    public static Timing getNearestTiming(List<Timing> timings) {
        // Null or empty input returns null.
        if (CollectionUtils.isEmptyCollection(timings)) {
            return null;
        }

        Timing nextTiming = null;
        long millis = Long.MAX_VALUE;
        for (Timing item : timings) {
            long currentMillis = getNextTimingMillis(item);
            if (currentMillis < millis) {
                millis = currentMillis;
                // createTime is overwritten on every item that becomes the running minimum, not
                // only on the final winner, so earlier leaders also keep a candidate time there.
                // getTimingTimeText reads this field back.
                item.setCreateTime(millis);
                nextTiming = item;
            }
        }
        return nextTiming;
    }

    /**
     * 显示定时器时间,不考虑"定时是否已经结束"的问题.
     *
     * @param timing
     */
    public static String getTimingTimeText(Timing timing, boolean displayDayOfWeek) {
        StringBuilder builder = new StringBuilder();
        if (timing != null) {
            String status;
            // Only the exact command "on" is shown as on here. "move to level" and "set property"
            // are shown as off, unlike in getTimingDescription.
            if (timing.getCommand().equals("on")) {
                status = ResourceUtil.getString(R.string.timing_action_on);
            } else {
                status = ResourceUtil.getString(R.string.timing_action_off);
            }
            String dateText = "";
            Calendar calendar = Calendar.getInstance();
            // createTime holds a next-run time only after getNearestTiming has set it.
            calendar.setTimeInMillis(timing.getCreateTime());
            int dayDiffFromToday = DateTimeUtil.getDayDiffFromToday(calendar);
            // There is no day-after-tomorrow case here: any difference other than 0 or 1 gets the
            // full date.
            switch (dayDiffFromToday) {
                case 0:
                    dateText = TimeUtil.formatTime(appContext, timing.getHour(), timing.getMinute());
                    break;
                case 1:
                    dateText = ResourceUtil.getString(R.string.timing_tomorrow) + TimeUtil.formatTime(appContext, timing.getHour(), timing.getMinute());
                    break;
                default:
                    dateText = calendar.get(Calendar.YEAR) + "-" + twoDigit(calendar.get(Calendar.MONTH) + 1) + "-" + twoDigit(calendar.get(Calendar.DAY_OF_MONTH)) + " " + TimeUtil.formatTime(appContext, timing.getHour(), timing.getMinute());
                    break;
            }
            builder.append(dateText + " " + status);
        }
        return builder.toString();
    }

    private static long getTodayTimeMillis(Timing timing) {
        long curTimeMillis = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, timing.getHour());
        calendar.set(Calendar.MINUTE, timing.getMinute());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long todayTime = calendar.getTimeInMillis();
        // Once today's hour:minute has passed, the result moves one day ahead. At 14:00 a 09:30
        // timing yields tomorrow 09:30, while a 16:00 timing stays today.
        if (todayTime < curTimeMillis) {
            todayTime += 24 * 60 * 60 * 1000L;
        }
        return todayTime;
    }

    public static int getTimingSeconds(Timing timing) {
        int second = 0;
        if (timing != null) {
            // E.g. 1 h 30 min 15 s gives 3600 + 1800 + 15 = 5415 seconds; a null timing gives 0.
            second = timing.getHour() * 60 * 60 + timing.getMinute() * 60 + timing.getSecond();
        }
        return second;
    }


    /**
     * 获取下一个有效的定时（当前时间小于定时的时间）
     *
     * @param timings
     * @return
     */
    public static Timing getNextValidTiming(List<Timing> timings) {
        // Only the single nearest timing is considered. If it does not run today or its time has
        // passed, null is returned even when another timing would qualify.
        Timing nearestTiming = getNearestTiming(timings);
        if (nearestTiming != null) {
            if (nearestTiming.getWeek() > 0) {
                Calendar nowCalendar = Calendar.getInstance();
                int nowWeekDay = nowCalendar.get(Calendar.DAY_OF_WEEK);
                // Remaps Calendar's Sunday-first numbering to Monday 1 through Sunday 7.
                int kooWeekDay = nowWeekDay - 1;
                if (kooWeekDay == 0) {//周日
                    kooWeekDay = 7;
                }
                int moveCount = 0;//右移位数
                int startIndex = 0;//从第几位开始
                int endIndex = 0;//从第几位结束
                // The bit range for today runs from 32 minus the day to one past that; on a
                // Wednesday (3), ConvertUtil.extractBits reads bits 29 to 30 of the week value.
                // Any result other than 1 means the timing does not run today.
                moveCount = 32 - kooWeekDay;
                endIndex = 32 - kooWeekDay + 1;
                startIndex = moveCount;
                int result = ConvertUtil.extractBits(startIndex, endIndex, nearestTiming.getWeek());
                if (result != 1) {//当天不执行
                    nearestTiming = null;
                }
            }
            if (nearestTiming != null) {
                Calendar curCalendar = Calendar.getInstance();
                //当前时间
                int curHour = curCalendar.get(Calendar.HOUR_OF_DAY);
                int curMinute = curCalendar.get(Calendar.MINUTE);

                int curTotalMinute = curHour * 60 + curMinute;
                int targetTotalMinute = nearestTiming.getHour() * 60 + nearestTiming.getMinute();
                // Only minutes of the day are compared. At 08:15 (495) a 09:00 timing (540) is
                // returned, but at exactly 09:00 it is not.
                if (curTotalMinute < targetTotalMinute) {//当前时间 小于定时设置时间
                    return nearestTiming;
                }
            }
        }
        return null;
    }

    public static boolean isTimingConflict(Timing timing, String uid) {
        // The candidate is checked against the cached timings for uid in ActionKeys.timingCache,
        // and that list may include the candidate itself.
        List<Timing> timings = ActionKeys.timingCache.getObjectValue(uid);
        // A conflict is another enabled timing (isPause != 0) with the same hour and minute and
        // overlapping weekdays. A match with the same timingId is skipped and the search goes on.
        for (Timing item : timings) {
            if (item.getIsPause() != 0
                    && item.getHour() == timing.getHour()
                    && item.getMinute() == timing.getMinute()
                    && DateTimeUtil.isTimingWeekOverlap(item, timing)
                    && !item.getTimingId().equals(timing.getTimingId())) {
                return true;
            }
        }
        return false;
    }
}
