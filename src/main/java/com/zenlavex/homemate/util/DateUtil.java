/*
 * Static helpers that turn epoch milliseconds or seconds into display strings and back, compare
 * days, read time zone offsets in the device's default zone, and format countdowns. Countdown
 * methods first get the remaining seconds from getCountdownInt, using a start time in epoch
 * seconds and a length in minutes. They then split that value with getHour or getMinute, or format
 * it with calculatTime or calculatTimeWithoutZero. isEnergyRemindTime reads a stored push setting
 * for the current family and passes its daily window to isBetween, which also handles windows that
 * cross midnight. The class holds no mutable state, and formatters and calendars are built per
 * call.
 */
package com.zenlavex.homemate.util;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.sharedPreferences.AppCache;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class DateUtil {
    /**
     * Millisecond spans. HOUR and MINUTE fit in int, and getTimeZoneById divides offsets by them.
     */
    public static final int HOUR = 60 * 60 * 1000;
    public static final int MINUTE = 60 * 1000;
    /**
     * The trailing L makes the last multiply long arithmetic. For YEAR this matters because 365
     * days are 31,536,000,000 ms, beyond int range. YEAR is a fixed 365-day span.
     */
    public static final long DAY = 24 * 60 * 60 * 1000L;
    public static final long YEAR = 365 * 24 * 60 * 60 * 1000L;

    /**
     * One day in ms as an int (86,400,000, within int range), used as the divisor in
     * getTimingDateFormat.
     */
    private static final int ONEDAY_MILL_SECONDS = 24 * 60 * 60 * 1000;

    private static final String TAG = "DateUtil";
    public static final String TODAY = "";

    /**
     * Integer division truncates to whole seconds, giving the same value as getUTCTime.
     */
    public static int getCurrentTimeSeconds() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /**
     * 判断是否是有效日期
     *
     * @param date
     * @return true:有效日期
     */
    public static boolean isValidDate(String date) {
        boolean result = false;
        // Strings shorter than 8 characters return false at once. The character at index 4 picks
        // the patterns: a '-' or '/' there means a separated date, and anything else falls back to
        // the compact eight-digit form.
        if (date != null && date.length() >= 8) {
            try {
                String[] format;
                char dateSpace = date.charAt(4);
                if (dateSpace == '-' || dateSpace == '/') {
                    String strDateSpace = Character.toString(dateSpace);
                    format = new String[]{"yyyy" + strDateSpace + "MM" + strDateSpace + "dd",
                            "yyyy" + strDateSpace + "MM" + strDateSpace + "d",
                            "yyyy" + strDateSpace + "M" + strDateSpace + "dd",
                            "yyyy" + strDateSpace + "M" + strDateSpace + "d"};
                } else {
                    format = new String[]{"yyyyMMdd"};
                }
                // Each pattern parses strictly and the result is formatted back, and only an exact
                // round trip counts. A month written with one digit therefore matches only the "M"
                // patterns, and a padded one only "MM". The try wraps the whole loop, so the first
                // ParseException ends the check with false without trying the remaining patterns.
                for (int i = 0; i < format.length; i++) {
                    String aFormat = format[i];
                    SimpleDateFormat formatter = new SimpleDateFormat(aFormat);
                    formatter.setLenient(false);
                    String tmp = formatter.format(formatter.parse(date));
                    if (date.equals(tmp)) return true;
                }
            } catch (ParseException ignored) {
            }
        }
        return result;
    }

    /**
     * 将日期字符串转换成长整型
     *
     * @param time 传入yyyy-MM-dd HH:mm:ss格式的日期字符串
     * @return
     */
    public static long dateStrToMillisecond(String time) {
        // Any failure, including null input or text not in the pattern, leaves 0 as the result.
        // The text is read in the device's default time zone.
        long millis = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            millis = sdf.parse(time).getTime();
        } catch (Exception ignored) {
        }

        return millis;
    }

    /**
     * 将长整型数字转换成yyyy-MM-dd HH:mm:ss格式日期字符串
     *
     * @param ms
     * @return
     */
    public static String millisecondToDateString(long ms) {
        // Formatting uses the default time zone and locale, as do the other formatters here. A new
        // formatter is built on every call, so none is shared between calls.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(ms);
    }


    /**
     * 将长整型数字转换成MM-dd HH:mm格式日期字符串
     *
     * @param ms
     * @return
     */
    public static String millisecondToDateStr(long ms) {
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
        return formatter.format(ms);
    }

    /**
     * 将长整型数字转换成HH:mm格式日期字符串
     *
     * @param ms
     * @return
     */
    public static String millisecondToTimeStr(long ms) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        return formatter.format(ms);
    }

    /**
     * 格式化时间,Devicelog列表显示时间
     * 当天的报警记录时间显示为HH:mm，当年的时间显示为MM-dd HH:mm，不在今年内的时间显示为yyyy-MM-dd HH:mm
     *
     * @param castTime 毫秒时间
     * @return
     */
    public static String getRecordDate(long castTime) {
        String timeStr = "";
        // A stamp of zero or less gives an empty string.
        if (castTime > 0) {
            // A stamp on today's date shows only "HH:mm".
            if (isSameDay(System.currentTimeMillis(), castTime)) {
                timeStr = millisecondToTimeStr(castTime);
            } else {
                // Other days are formatted as "yyyy-MM-dd HH:mm". When the current year followed
                // by a dash is present, it is removed, so an older stamp from this year reads
                // "MM-dd HH:mm" while stamps from other years keep the year.
                int year = Calendar.getInstance().get(Calendar.YEAR);
                timeStr = millisecondToMinDateString(castTime);
                if (timeStr.contains(year + "")) {
                    timeStr = timeStr.replace(year + "-", "");
                }
            }
        }
        return timeStr;
    }

    /**
     * 是否是同一天
     *
     * @param time1 时间
     * @param time2 时间
     */
    public static boolean isSameDay(long time1, long time2) {

        Date date1 = new Date(time1);
        Date date2 = new Date(time2);

        return isSameDay(date1, date2);
    }

    /**
     * 是否是同一天
     *
     * @param date1 时间
     * @param date2 时间
     */
    public static boolean isSameDay(Date date1, Date date2) {
        Calendar calDateA = Calendar.getInstance();
        calDateA.setTime(date1);

        Calendar calDateB = Calendar.getInstance();
        calDateB.setTime(date2);

        // Both instants are read in the default zone and match only when year, month and day of
        // month all agree. So 23:59 and 00:01 of the next day are different days though two
        // minutes apart.
        return calDateA.get(Calendar.YEAR) == calDateB.get(Calendar.YEAR)
                && calDateA.get(Calendar.MONTH) == calDateB.get(Calendar.MONTH)
                && calDateA.get(Calendar.DAY_OF_MONTH) == calDateB.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * True when the day (month zero-based, as Calendar.MONTH) is the day of startMillis or earlier,
     * so no earlier day may be chosen. A startMillis of 0 or less sets no limit.
     */
    public static boolean isEarliestDay(long startMillis, int year, int month, int day) {
        if (startMillis <= 0) {
            return false;
        }
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(startMillis);
        Calendar target = Calendar.getInstance();
        // clear() drops the current time of day, so target is midnight of the given day. start is
        // truncated to its own midnight below, so the comparison is day against day, whatever hour
        // startMillis holds.
        target.clear();
        target.set(year, month, day);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        return !target.after(start);
    }

    /**
     * True when the day (month zero-based, as Calendar.MONTH) is today or later, so no later day
     * may be chosen.
     */
    public static boolean isLatestDay(int year, int month, int day) {
        Calendar today = Calendar.getInstance();
        Calendar target = Calendar.getInstance();
        // As in isEarliestDay, target and today are both midnights, so the current hour does not
        // affect the result.
        target.clear();
        target.set(year, month, day);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return !target.before(today);
    }

    /**
     * 将长整型数字转换成yyyy-MM-dd HH:mm格式日期字符串,精确到分
     *
     * @param ms
     * @return
     */
    public static String millisecondToMinDateString(long ms) {
        MyLogger.commLog().d("millisecondToDateString()-ms[" + ms + "]");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return formatter.format(ms);
    }

    /**
     * 将长整型数字转换成yyyy-MM-dd格式日期字符串
     *
     * @param s
     * @return
     */
    public static String secondToMinDateString(long s) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        // The input is in seconds, and multiplying by 1000 in long arithmetic gives the
        // milliseconds the formatter needs.
        return formatter.format(s * 1000);
    }

    /**
     * 将长整型数字转换成指定格式日期字符串
     *
     * @param ms
     * @param format 如”yyyy-MM-dd HH:mm:ss“
     * @return
     */
    public static String millisecondToDateString(long ms, String format) {
        // format must be a valid SimpleDateFormat pattern, or the constructor throws
        // IllegalArgumentException.
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(ms);
    }

    /**
     * @param
     * @return String:当前时间的字符串形式
     * @description: 获取当前时间, 格式为：yyyy_MM_dd_HH_mm_ss
     */
    public static String getNowStr2() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        Date now = new Date();
        return formatter.format(now);
    }

    /**
     * @param
     * @return String:当前时间的字符串形式
     * @description: 获取当前时间, 格式为：yyyy/MM/dd HH:mm:ss
     */
    public static String getNowStr1() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date now = new Date();
        return formatter.format(now);
    }

    /**
     * @param
     * @return String:当前时间的字符串形式
     * @description: 获取当前时间, 格式：MMddHHmmss
     */
    public static String getNowTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("MMddHHmmss");
        Date now = new Date();
        return formatter.format(now);
    }

    /**
     * 获取系统时区
     *
     * @return
     */
    public static int getTimeZone() {
        // 8 is returned when the short display name contains neither '+' nor '-'.
        int tzInt = 8;
        int temp = 1;

        Calendar calendar = Calendar.getInstance();
        TimeZone timeZone = calendar.getTimeZone();
        // The short name is read as "GMT" plus sign plus "hh:mm". The two characters after the
        // sign give the hour, and the minutes are dropped, so a name with "+05:30" yields 5.
        String tz = timeZone.getDisplayName(false, TimeZone.SHORT);
        int index = tz.indexOf("+");

        if (index == -1) {
            index = tz.indexOf("-");
            temp = -1;
        }
        if (index != -1) {
            tzInt = Integer.valueOf(tz.substring(index + 1, index + 3)) * temp;
        }
        // Only the low 8 bits are returned, so a negative hour comes back as 256 minus its size,
        // for example -5 as 251.
        return tzInt & 0x0ff;
    }

    /**
     * 获取时区信息 (格式："GMT+-xx:xx")
     *
     * @param id
     * @return
     */
    public static String getTimeZoneById(String id) {
        // An unrecognized id resolves to GMT, giving "GMT+00:00". The offset is taken at the
        // current instant, so it includes daylight saving when that is in effect.
        TimeZone tz = TimeZone.getTimeZone(id);
        Calendar cal = GregorianCalendar.getInstance(tz);
        int offsetInMillis = tz.getOffset(cal.getTimeInMillis());

        // Java integer division truncates toward zero, so each part is made positive on its own
        // and the sign is put in front. For example, -12,600,000 ms gives hours -3 and minutes
        // -30, printed "GMT-03:30", while 19,800,000 gives "GMT+05:30".
        String offset = String.format("%02d:%02d", Math.abs(offsetInMillis / HOUR), Math.abs(offsetInMillis / MINUTE % 60));
        offset = "GMT" + (offsetInMillis >= 0 ? "+" : "-") + offset;

        return offset;
    }

    /**
     * 将时区比如GMT+8:30拆分为整数部分、小数部分(有分钟时为5)及是否夏令时
     *
     * @return Map:tzInteger、tzdecimal、daylight
     * @description: 获取指定时区信息
     */
    public static Map<String, Integer> getTimeZoneMapById(String id) {
        Map<String, Integer> timeZoneMap = new HashMap<String, Integer>();
        Integer tzInteger = 8;
        Integer tzdecimal = 0;
        Integer daylight = 0;

        // getTimeZoneById always writes a sign, so index finds it and the default 8 is replaced.
        // The hours come from the current offset and so already include any daylight saving.
        String tz = getTimeZoneById(id);
        tz = tz.trim();

        TimeZone timeZone = TimeZone.getTimeZone(id);
        //时区是否启动夏令时
        if (timeZone.inDaylightTime(new Date())) {
            daylight = 1;
        }
        int temp = 1;
        int index = tz.indexOf("+");

        if (index == -1) {
            index = tz.indexOf("-");
            temp = -1;
        }
        if (index != -1) {
            // The two characters after the sign are the hour, and the sign sets its direction:
            // "-03" gives -3.
            tzInteger = Integer.parseInt(tz.substring(index + 1, index + 3).trim()) * temp;
        }
        // index+3 to index+5 covers the colon and the first minute digit, and non-digits are
        // stripped. So "GMT+05:30" gives ":3", which is 3, making tzdecimal 5, while "GMT-03:00"
        // gives 0 and tzdecimal stays 0. Any non-zero minute, such as 45, also maps to 5.
        int decimal = Integer.valueOf(tz.substring(index + 3, index + 5).replaceAll("\\D+", "").replaceAll("\r", "").replaceAll("\n", "").trim());
        if (decimal != 0) {
            tzdecimal = 5;
        }
        timeZoneMap.put("tzInteger", tzInteger);
        timeZoneMap.put("tzdecimal", tzdecimal);
        timeZoneMap.put("daylight", daylight);

        return timeZoneMap;
    }


    /**
     * @param
     * @return String:时区ID
     * @description: 获取系统时区ID
     */
    public static String getTimeZoneIdDefault() {
        Calendar calendar = Calendar.getInstance();
        TimeZone timeZone = calendar.getTimeZone();
        String tzid = timeZone.getID();

        return tzid;
    }

    /**
     * @param
     * @return String：时间字符串
     * @description:获取时间 格式为:HH:mm:ss (24小时制)
     */
    public static String getTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        Date now = new Date();
        return formatter.format(now);
    }

    public static String getTime(int h, int m) {
        // Today's date with the given hour and minute is shown on a 12-hour clock with an AM/PM
        // marker from the default locale. For example, 13 and 5 give "01:05 PM" in an English
        // locale. Seconds keep the current value but are not printed.
        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a");
        Date now = new Date();
        now.setHours(h);
        now.setMinutes(m);
        return formatter.format(now);
    }

    /**
     * yyyy-MM-dd
     *
     * @param date
     * @return
     */
    public static String YYYY_MM_DD(Date date) {
        SimpleDateFormat format = new SimpleDateFormat();
        format.applyPattern("yyyy-MM-dd");
        String now = format.format(date);//格式化
        return now;
    }

    /**
     * 获得时间差,精确到天
     *
     * @param selectDate 定时日期
     * @return int:选中日期与当前日期的时间差
     */
    public static int getTimingDateFormat(Calendar selectDate) {

        // Both calendars are truncated to midnight before subtracting. selectDate is the caller's
        // object and is changed in place.
        Calendar currentDate = Calendar.getInstance();
        currentDate.set(Calendar.HOUR_OF_DAY, 0);
        currentDate.set(Calendar.HOUR, 0);
        currentDate.set(Calendar.MINUTE, 0);
        currentDate.set(Calendar.SECOND, 0);
        currentDate.set(Calendar.MILLISECOND, 0);
        // HOUR and AM_PM are set after HOUR_OF_DAY, and Calendar resolves the hour from the most
        // recently set fields. Hour 0 with AM still gives midnight.
        currentDate.set(Calendar.AM_PM, 0);
        selectDate.set(Calendar.HOUR_OF_DAY, 0);
        selectDate.set(Calendar.HOUR, 0);
        selectDate.set(Calendar.MINUTE, 0);
        selectDate.set(Calendar.SECOND, 0);
        selectDate.set(Calendar.MILLISECOND, 0);
        selectDate.set(Calendar.AM_PM, 0);

        // Rounding instead of truncating absorbs a 23- or 25-hour day across a daylight saving
        // change: 23 hours is 0.958 of a day and rounds to 1. Tomorrow gives 1, today 0 and
        // yesterday -1.
        return (int) Math.round((selectDate.getTimeInMillis() - currentDate.getTimeInMillis()) / (double) ONEDAY_MILL_SECONDS);

    }

    /**
     * 获取UTC时间
     *
     * @return int:获取时间(秒)
     * @description:
     */
    public static int getUTCTime() {
        // Epoch seconds do not depend on the time zone, despite the UTC name.
        return (int) (System.currentTimeMillis() / 1000);
    }

    /**
     * 获取手机本地时间和GMT的时差(含夏令时)
     *
     * @return 秒
     */
    public static int getTimeOffset() {
        Calendar cal = Calendar.getInstance();
        // The raw zone offset and the daylight saving offset are added. For example, 3,600,000
        // plus 3,600,000 ms gives 7200 seconds.
        int zoneOffset = cal.get(java.util.Calendar.ZONE_OFFSET);
        int dstOffset = cal.get(java.util.Calendar.DST_OFFSET);
        MyLogger.kLog().d("timeOffset = " + (zoneOffset + dstOffset));
        return (zoneOffset + dstOffset) / 1000;
    }

    /**
     * 获取当前时区的夏令时/s
     *
     * @return
     */
    public static int getDstOffset() {
        Calendar cal = Calendar.getInstance();
        // This is 0 when the zone is outside daylight saving.
        int dstOffset = cal.get(Calendar.DST_OFFSET); //Calendar.DST_OFFSET 时区的夏令时
        MyLogger.commLog().d("getDstOffset() - dstOffset:" + dstOffset);
        return dstOffset / 1000;
    }


    /**
     * 获取手机本地时间和时间和GMT时区的时差
     *
     * @return 秒
     */
    public static int getZoneOffset() {
        Calendar cal = Calendar.getInstance();
        // Only the raw offset is used, without daylight saving, unlike getTimeOffset.
        int zoneOffset = cal.get(java.util.Calendar.ZONE_OFFSET);//根据时区获取时差
        MyLogger.commLog().d("getTimeOffset() - zoneOffset = " + zoneOffset);

        return zoneOffset / 1000;
    }

    /**
     * 获取剩余倒计时时间的int格式
     *
     * @param startTime
     * @param time
     *
     * @return int:剩余倒计时数
     * @description: 获取剩余倒计时时间, 格式为：int型
     */
    public static int getCountdownInt(int startTime, int time) {
        int countdown = 0;
        int currentUTC = getUTCTime();
        // startTime is in epoch seconds and time is in minutes. With start 1000 and time 5 the
        // countdown ends at 1300, so at 1100 it returns 200 and at 1300 or later 0, never a
        // negative value.
        int countdownSec = time * 60;
        if (currentUTC < startTime + countdownSec) {// 计算倒计时
            countdown = startTime + countdownSec - currentUTC;
        }
        return countdown;
    }

    /**
     * 获取小时
     */
    private static int getHour(int secondTime) {

        int hour = 0;
        int minute = 0;
        int second = 0;
        // Whole hours come from integer division, so 3725 seconds give 1.
        hour = secondTime / (60 * 60);
        minute = (secondTime - hour * 60 * 60) / 60;
        second = secondTime - hour * 60 * 60 - minute * 60;

        if (second >= 60) {
            minute = minute + second % 60 / 60;
        }

        if (minute >= 60) {
            hour = hour + minute % 60 / 60;
        }

        return hour;
    }

    /**
     * 获取分钟
     */
    public static int getMinute(int secondTime) {

        int hour = 0;
        int minute = 0;
        int second = 0;
        // Minutes left after whole hours are removed, so 3725 seconds give 2.
        hour = secondTime / (60 * 60);
        minute = (secondTime - hour * 60 * 60) / 60;
        second = secondTime - hour * 60 * 60 - minute * 60;

        if (second >= 60) {
            minute = minute + second % 60 / 60;
        }

        if (minute >= 60) {
            minute = minute % 60;
        }

        return minute;
    }

    /**
     * 计算秒,格式化为HH:MM:SS格式字符串。
     *
     * @param secondTime 秒
     * @return
     */
    private static String calculatTime(int secondTime) {
        String time = "";
        int hour = 0;
        int minute = 0;
        int second = 0;

        // Each part is zero-padded to two digits, but hours may run longer: 3725 gives "01:02:05"
        // and 360000 gives "100:00:00".
        hour = secondTime / (60 * 60);
        minute = (secondTime - hour * 60 * 60) / 60;
        second = secondTime - hour * 60 * 60 - minute * 60;

        if (second >= 60) {
            second = second % 60;
            minute = minute + second / 60;
        }

        if (minute >= 60) {
            minute = minute % 60;
            hour = hour + minute / 60;
        }

        String sh = null;
        String sm = null;
        String ss = null;
        if (hour < 10) {
            sh = "0" + String.valueOf(hour);
        } else {
            sh = String.valueOf(hour);
        }
        if (minute < 10) {
            sm = "0" + String.valueOf(minute);
        } else {
            sm = String.valueOf(minute);
        }
        if (second < 10) {
            ss = "0" + String.valueOf(second);
        } else {
            ss = String.valueOf(second);
        }
        time = sh + ":" + sm + ":" + ss;

        return time;
    }

    /**
     * 计算秒,格式化为[HH:]MM:SS格式字符串,小时为0时省略。
     *
     * @param secondTime 秒
     * @return
     */
    private static String calculatTimeWithoutZero(int secondTime) {
        String time = "";
        int hour = 0;
        int minute = 0;
        int second = 0;

        hour = secondTime / (60 * 60);
        minute = (secondTime - hour * 60 * 60) / 60;
        second = secondTime - hour * 60 * 60 - minute * 60;

        if (second >= 60) {
            second = second % 60;
            minute = minute + second / 60;
        }

        if (minute >= 60) {
            minute = minute % 60;
            hour = hour + minute / 60;
        }

        String sh = "";
        String sm = "";
        String ss = "";
        // The hour and its colon appear only when hour is above 0: 136 gives "02:16" and 3725
        // gives "01:02:05".
        if (hour > 0) {
            if (hour < 10) {
                sh = "0" + String.valueOf(hour) + ":";
            } else {
                sh = String.valueOf(hour) + ":";
            }
        }
        if (minute < 10) {
            sm = "0" + String.valueOf(minute) + ":";
        } else {
            sm = String.valueOf(minute) + ":";
        }
        if (second < 10) {
            ss = "0" + String.valueOf(second);
        } else {
            ss = String.valueOf(second);
        }
        time = sh + sm + ss;

        return time;
    }

    /**
     * 获取小时:分钟:秒的剩余倒计时
     *
     * @param startTime 当倒计时时操作的时间,utc时间
     * @param time      设置的时间
     * @return
     */
    public static String getRemainCountdownString(int startTime, int time) {
        // A countdown that has ended has 0 seconds left and shows "00:00:00".
        return calculatTime(getCountdownInt(startTime, time));
    }

    /**
     * 获取小时:分钟:秒的时间
     */
    public static String getCountdownString(int time) {
        // time is in minutes, so 90 becomes 5400 seconds and "01:30:00".
        return calculatTime(time * 60);
    }

    /**
     * 获取小时:分钟:秒的时间
     *
     * @param secTime
     * @return
     */
    public static String getCountdownStringBySecTime(int secTime) {
        return calculatTime(secTime);
    }

    /**
     * 获取小时:分钟:秒的时间, prettify
     *
     * @param secTime
     * @return 如: 136 -》 02:16
     */
    public static String getCountdownStringWithoutZeroBySecTime(int secTime) {
        return calculatTimeWithoutZero(secTime);
    }

    /**
     * 获取小时剩余倒计时时(单位:小时)
     */
    public static int getRemainCountdownHour(int startTime, int time) {
        // The remaining seconds are split into parts: 3725 seconds left give hour 1 here and
        // minute 2 from getRemainCountdownMinute.
        return getHour(getCountdownInt(startTime, time));
    }

    /**
     * 获取小时剩余倒计时分钟(单位:分钟)
     */
    public static int getRemainCountdownMinute(int startTime, int time) {
        return getMinute(getCountdownInt(startTime, time));
    }

    /**
     * 获取小时(单位:小时)
     */
    public static int getCountdownHour(int time) {
        // time is in minutes, so 150 gives 2 hours here and 30 from getCountdownMinute.
        return getHour(time * 60);
    }

    /**
     * 获取分钟(单位:分钟)
     */
    public static int getCountdownMinute(int time) {
        return getMinute(time * 60);
    }


    /**
     * 是否提示 节能提醒
     * 1.如果有pushmessage消息里包含节能提醒，则根据starttime及endtime里的信息来判断
     * 2.如果没有pushmessage里有节能提醒，则设置为10点-16点
     *
     * @return 是否提示 节能提醒
     */
    public static boolean isEnergyRemindTime() {
        boolean result = false;
        MessagePushDao messagePushDao = new MessagePushDao();
        // This looks up the push setting stored for the current family under the type value 11.
        MessagePush messagePush = messagePushDao.query(FamilyManager.getCurrentFamilyId(), 11);
        MyLogger.hlog().i("节能提醒 message push:" + messagePush);
        // With no stored setting, the default window is 10:00 to 16:00.
        if (messagePush == null) {
            String startTime = "10:00:00";
            String endTime = "16:00:00";
            if (isBetween(startTime, endTime)) {
                result = true;
            }
        } else {
            // A setting with isPush equal to 1 gives false without checking the time. Any other
            // value uses its stored window, with blank bounds read as midnight. Two midnight
            // bounds make isBetween return true for the whole day.
            if (messagePush.getIsPush() != 1) {
                String startTime = messagePush.getStartTime();
                startTime = TextUtils.isEmpty(startTime) ? "00:00:00" : startTime;
                String endTime = messagePush.getEndTime();
                endTime = TextUtils.isEmpty(endTime) ? "00:00:00" : endTime;
                if (isBetween(startTime, endTime)) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * 判断当前系统时间是否在指定时间的范围内
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @return true 表示在范围内，否则false
     */
    public static boolean isBetween(String startTime, String endTime) {
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        // Both bounds are set on today's date before they are compared with the current time.
        startTime = TextUtils.isEmpty(startTime) ? "00:00:00" : startTime;
        endTime = TextUtils.isEmpty(endTime) ? "00:00:00" : endTime;
        String[] startTimeSplit = startTime.split(":");
        String[] endTimeSplit = endTime.split(":");
        // A bound without at least hour and minute parts skips the check, and the method returns
        // true.
        if (startTimeSplit.length > 1 && endTimeSplit.length > 1) {
            int startHour = ConverterUtils.toInt(startTimeSplit[0]);
            int startMinute = ConverterUtils.toInt(startTimeSplit[1]);
            int endHour = ConverterUtils.toInt(endTimeSplit[0]);
            int endMinute = ConverterUtils.toInt(endTimeSplit[1]);
            MyLogger.hlog().i("startHour:" + startHour + ",startMinute:" + startMinute + ",endHour:" + endHour + ",endMinute:" + endMinute);
            start.set(Calendar.MINUTE, startMinute);
            start.set(Calendar.HOUR_OF_DAY, startHour);
            start.set(Calendar.SECOND, 0);
            end.set(Calendar.MINUTE, endMinute);
            end.set(Calendar.HOUR_OF_DAY, endHour);
            end.set(Calendar.SECOND, 0);

            // Equal start and end mean the whole day: the check is skipped and true is returned,
            // so 08:00 to 08:00 covers every time.
            if (endHour != startHour || endMinute != startMinute) {
                long startTimeMills = start.getTimeInMillis();
                long endTimeMills = end.getTimeInMillis();
                long cur = Calendar.getInstance().getTimeInMillis();
                if (startTimeMills > endTimeMills) {
                    // An end earlier than the start makes a window that crosses midnight, so
                    // 22:00-06:00 starts on the previous day when the current time is not later
                    // than the end, and otherwise ends on the next day. Both bounds are
                    // inclusive, and only hour and minute of each bound are used.
                    if (cur <= endTimeMills) {
                        startTimeMills -= DAY;//跨天情况
                    } else {
                        endTimeMills += DAY;//跨天情况
                    }
                }
                MyLogger.hlog().i("startTimeMills:" + startTimeMills + ",cur:" + cur + ",endTimeMills:" + endTimeMills);
                // For a window from 22:00 to 06:00, at 23:00 the end moves to 06:00 of the next
                // day and the result is true. At 07:00 the end also moves forward, but 07:00 is
                // before the 22:00 start, so the result is false.
                if (cur >= startTimeMills && cur <= endTimeMills) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 获取指定日期的星期(周一为1,周日为7)
     *
     * @param date
     * @return
     */
    public static int getWeekOfDate(Date date) {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). Subtracting one indexes this table, so
        // Sunday maps to 7 and Monday to 1. A null date uses the current time.
        int[] weekOfDays = {7, 1, 2, 3, 4, 5, 6};
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        int w = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }
        return weekOfDays[w];
    }

    /**
     * 获取当前时间,格式为 小时*100+分钟
     */
    public static int getStartTimeAndEndTime() {
        int result;
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String dateStr = sdf.format(date);
        String[] time = dateStr.split(":");
        int hour = Integer.valueOf(time[0]);
        int min = Integer.valueOf(time[1]);
        // 14:05 gives 1405, and 00:07 gives 7.
        result = hour * 100 + min;
        return result;
    }

    /**
     * 是否显示更新对话框(距上次显示超过一天)
     *
     * @param deviceId
     * @return true：可显示
     */
    public static boolean isUpdateDialogShow(String deviceId) {
        long lastUpdateTime = AppCache.getLastShowTime(deviceId);
        MyLogger.hlog().i("上次显示时间为：" + lastUpdateTime);
        // True only when strictly more than one DAY in milliseconds has passed since the time
        // stored for this device id.
        return System.currentTimeMillis() - lastUpdateTime > DAY;
    }

}
