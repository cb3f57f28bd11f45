/*
 * Static date and time helpers. They format dates, parse strings to milliseconds, find day starts
 * and ends, read calendar fields, and turn slot or second counts into "HH:mm". Parsing goes
 * through obtainFormat, which keeps one SimpleDateFormat per thread and rebuilds it when the
 * pattern changes. Formatting goes through CommonUtil2. The Calendar-based methods work in the
 * default zone from Calendar.getInstance. Zero is the sentinel here: parse failures return 0, and
 * a time of 0 formats as "".
 */
package com.zenlavex.homemate.device.fenrofen.ruler;

import com.zenlavex.homemate.util.CommonUtil2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * Public and non-final, so any caller can reassign these patterns.
     */
    public static String compactDateFormat = "yyyyMMdd";
    public static String dateFormat = "yyyy-MM-dd";
    public static String timeFormat = "HH:mm:ss";
    public static String compactDateTimeFormat = "yyyyMMddHHmmss";
    public static String dateTimeFormat = "yyyy-MM-dd HH:mm:ss";
    public static String shortDateTimeFormat = "MM-dd HH:mm:ss";
    public static String minuteSecondFormat = "mm:ss";
    public static String dateHourMinuteFormat = "yyyy-MM-dd HH:mm";
    public static String hourMinuteFormat = "HH:mm";

    /**
     * Shared by every caller of formatMinuteOffset.
     */
    private static SimpleDateFormat hourMinuteFormatter = CommonUtil2.getDateFormat("HH:mm");
    //缓存日期解析格式
    private static ThreadLocal<SimpleDateFormat> parserCache = new ThreadLocal<>();

    public static String formatDate(Date date, String format) {
        // A null or empty pattern falls back to "yyyy-MM-dd".
        if (format == null || format.equals("")) {
            format = dateFormat;
        }

        return CommonUtil2.formatDate(format, date);
    }

    public static long parseToMillis(String dateString, String pattern) {
        try {
            // ParseException returns 0 after printing the stack, so 0 cannot be told apart from
            // the epoch. A null pattern or null string throws NullPointerException, which is not
            // caught.
            SimpleDateFormat parser = obtainFormat(pattern.toString());
            Date date = parser.parse(dateString.trim().toString());
            return date != null ? date.getTime() : 0;
        } catch (ParseException ignored) {
            ignored.printStackTrace();
        }
        return 0;
    }


    /**
     * 两个时间戳之间的自然日差（第一个减第二个），基于日期对齐到当天起点后计算。
     *
     * @param timeMillis1 第一个时间戳（毫秒）
     * @param timeMillis2 第二个时间戳（毫秒）
     * @return 天数差
     */
    public static int daysBetween(long timeMillis1, long timeMillis2) {
        // Both sides are normalized the same way, so leftover seconds and milliseconds cancel.
        // Rounding absorbs 23- or 25-hour days: a gap of 0.958 days counts as 1.
        long start1 = startOfDay(timeMillis1);
        long start2 = startOfDay(timeMillis2);

        long deltaMillis = start1 - start2;
        return (int) Math.round((double) deltaMillis / (24L * 60L * 60L * 1000L));
    }

    /**
     * 获取 daysAgo 天前 23:59:59 的时间戳
     *
     * @return 该天结束时刻的时间戳（毫秒）
     */
    public static long dayEndMillisAgo(int daysAgo) {
        Calendar now = Calendar.getInstance();
        now.setTime(new Date(System.currentTimeMillis()));
        // Calendar is lenient, so a day number of zero or below rolls back into the previous
        // month. Milliseconds are not cleared and keep the current value.
        now.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH) - daysAgo);
        now.set(Calendar.HOUR_OF_DAY, 23);
        now.set(Calendar.MINUTE, 59);
        now.set(Calendar.SECOND, 59);
        return now.getTimeInMillis();
    }

    /// 获取 daysAgo 天前 00:00:00 的时间戳
    public static long dayStartMillisAgo(int daysAgo) {
        Calendar now = Calendar.getInstance();
        now.setTime(new Date(System.currentTimeMillis()));
        // Same month rollover as above; milliseconds also keep the current value.
        now.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH) - daysAgo);
        now.set(Calendar.HOUR_OF_DAY, 00);
        now.set(Calendar.MINUTE, 00);
        now.set(Calendar.SECOND, 00);
        return now.getTimeInMillis();
    }


    public static String formatDateOnly(long timeInMillis) {
        // A new formatter is fetched on each call.
        SimpleDateFormat formatter = CommonUtil2.getDateFormat("yyyy-MM-dd");
        return formatter.format(timeInMillis);
    }

    //按格式缓存解析用的DateFormat
    public static SimpleDateFormat obtainFormat(String pattern) {

        SimpleDateFormat cached = parserCache.get();
        // Compares the cached formatter's pattern with the requested one. On a mismatch the cache
        // is emptied, and the block below builds and stores a fresh formatter. Alternating
        // "yyyyMMdd" and "HH:mm" on one thread therefore rebuilds on every call.
        if (cached != null && !cached.toPattern().equals(pattern)) {
            //格式发生变化，则清空缓存，并更新格式
            parserCache.remove();
        }
        SimpleDateFormat format = parserCache.get();
        if (format == null) {
            format = CommonUtil2.getDateFormat(pattern);
            parserCache.set(format);
        }
        return format;
    }

    public static String formatDateTime(long timeInMillis) {
        SimpleDateFormat formatter = CommonUtil2.getDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(timeInMillis);
    }

    /**
     * 从时间戳中提取小时（0~23）
     *
     * @param timeInMillis 时间戳（毫秒）
     * @return 小时（0~23）
     */
    public static int getHour(long timeInMillis) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(timeInMillis));
        // HOUR_OF_DAY is on the 24-hour scale, 0 to 23, in the default zone.
        return cal.get(Calendar.HOUR_OF_DAY); // 24小时制
    }

    /**
     * 以纪元时间 16:00（UTC）为基准，加上 offsetMinutes 偏移分钟数，
     * 按本地时区格式化为 HH:mm。
     */
    public static String formatMinuteOffset(int offsetMinutes) {
        // The base is 16 × 60 = 960 minutes after the epoch. An offset of 90 gives 1050 minutes,
        // or 63,000,000 ms. The printed hour depends on the formatter's zone.
        int baseHour = 16;
        int baseMinute = 0;

        // 计算基准分钟数
        int totalMinutes = baseHour * 60 + baseMinute;

        // 加上偏移分钟数
        int finalMinutes = totalMinutes + offsetMinutes;

        // 转为毫秒后用 HH:mm 格式化
        int time = finalMinutes * 60 * 1000;

        // DateFormat.format(Object) accepts the Integer as a millisecond count.
        return hourMinuteFormatter.format(time);
    }

    /**
     * 从时间戳中提取毫秒
     *
     * @param timeInMillis 时间戳（毫秒）
     * @return 毫秒
     */
    public static int getMillisecond(long timeInMillis) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(timeInMillis));
        return cal.get(Calendar.MILLISECOND);
    }

    /**
     * 从时间戳中提取分钟（0~59）
     *
     * @param timeInMillis 时间戳（毫秒）
     * @return 分钟（0~59）
     */
    public static int getMinute(long timeInMillis) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(timeInMillis));
        return cal.get(Calendar.MINUTE); // 0~59
    }

    /**
     * 计算时间戳在当前小时内的“从整点起的毫秒数”
     *
     * @param timeInMillis 时间戳（毫秒）
     * @return 距离当前小时 00:00:00 起的毫秒数
     */
    public static int getMillisIntoHour(long timeInMillis) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(timeInMillis));
        int minute = cal.get(Calendar.MINUTE);            // 分
        int second = cal.get(Calendar.SECOND);            // 秒
        int millisecond = cal.get(Calendar.MILLISECOND);  // 毫秒

        // At 12:34:56.789 this gives 34 × 60000 + 56 × 1000 + 789 = 2,096,789.
        return (minute * 60 * 1000) + (second * 1000) + millisecond;
    }

    /**
     * 从时间戳中提取秒（0~59）
     *
     * @param timeInMillis 时间戳（毫秒）
     * @return 秒（0~59）
     */
    public static int getSecond(long timeInMillis) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(timeInMillis));
        return cal.get(Calendar.SECOND); // 0~59
    }

    public static String formatDateTimeOrEmpty(long timeInMillis) {
        // 0 is treated as "no time" and gives an empty string.
        return timeInMillis == 0 ? "" : formatDate(new Date(timeInMillis), "yyyy-MM-dd HH:mm:ss");
    }

    public static String formatDateWithPattern(long timeInMillis, String pattern) {
        return timeInMillis == 0 ? "" : formatDate(new Date(timeInMillis), pattern);
    }

    public static String formatTime(long timeInMillis) {
        SimpleDateFormat formatter = CommonUtil2.getDateFormat("HH:mm:ss");
        return formatter.format(new Date(timeInMillis));
    }

    public static String formatSlotTime(int timeSlot) {
        // Each slot is 10 seconds, and the hour wraps past 24. Slot 375 is 3750 s, which gives
        // minute 62 % 60 = 2 and hour 1, so "01:02". Slot 8640 gives hour 24, which wraps to
        // "00:00".
        int minutesOfDay = timeSlot * 10; // 每个时间槽占10秒
        int minute = (minutesOfDay / 60) % 60;
        int hour = (minutesOfDay / 60 / 60) >= 24 ? (minutesOfDay / 60 / 60) % 24 : (minutesOfDay / 60 / 60);
        return String.format(Locale.ENGLISH, "%02d:%02d", hour, minute);
    }

    public static String formatMinuteCount(int minuteSlot) {
        int minutesOfDay = minuteSlot;
        // Same arithmetic without the ×10, so the input is divided as seconds: 3750 gives "01:02".
        int minute = (minutesOfDay / 60) % 60;
        int hour = (minutesOfDay / 60 / 60) >= 24 ? (minutesOfDay / 60 / 60) % 24 : (minutesOfDay / 60 / 60);
        return String.format(Locale.ENGLISH, "%02d:%02d", hour, minute);
    }

    //某天时间的结尾 23:59:59
    public static long endOfDay(long timeInMillis) {
        Calendar now = Calendar.getInstance();
        now.setTime(new Date(timeInMillis));
        now.set(Calendar.HOUR_OF_DAY, 23);
        now.set(Calendar.MINUTE, 59);
        now.set(Calendar.SECOND, 59);
        // Milliseconds are zeroed, so the result is exactly 23:59:59.000.
        now.set(Calendar.MILLISECOND, 0);
        return now.getTimeInMillis();
    }

    //某天时间的结尾 23:59:59
    public static String endOfDayString(String startTimeString, String timeFormat) {
        // Parses, moves to the end of that day, and formats with the same pattern. With a
        // date-only pattern such as "yyyy-MM-dd", the output date equals the input. A parse
        // failure yields the end of the epoch's day.
        long time = endOfDay(parseToMillis(startTimeString, timeFormat));
        return formatDate(new Date(time), timeFormat);
    }

    //某天时间的起点 00:00:01
    public static long startOfDay(long timeInMillis) {
        Calendar now = Calendar.getInstance();
        now.setTime(new Date(timeInMillis));
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        // Sets 00:00:01 and leaves milliseconds as in the input; daysBetween relies on both sides
        // getting the same treatment.
        now.set(Calendar.SECOND, 1);
        return now.getTimeInMillis();
    }

    //某天时间的起点 00:00:01
    public static String startOfDayString(String startTimeString, String timeFormat) {
        long time = startOfDay(parseToMillis(startTimeString, timeFormat));
        return formatDate(new Date(time), timeFormat);
    }

    // 返回true表示在时间段内
    public static boolean isWithin(RulerItem rItem, long currentTimeMillis, long endTimeMillis) {
        // Checks only the outer bounds: the start against the item's start, and the end against
        // the item's end, both inclusive.
        return currentTimeMillis >= rItem.getStartTime() && endTimeMillis <= rItem.getEndTime();
    }

    // 判断当前时间是否在时间段内（包含边界）
    public static boolean isBetween(long currentTimeMillis, long startTimeMillis, long endTimeMillis) {
        // Both bounds are inclusive; if the start is after the end, the result is false.
        return currentTimeMillis >= startTimeMillis && currentTimeMillis <= endTimeMillis;
    }

}
