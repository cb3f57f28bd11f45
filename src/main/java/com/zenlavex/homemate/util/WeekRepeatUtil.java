/*
 * Converts week-repeat values between an integer mask, lists and maps of day numbers, boolean
 * arrays, display texts and the state of day widgets. The decoders cast the mask to a byte, take
 * the character string StringUtil2.byteToBinaryString makes from it, and test positions for '1'.
 * getFirstRepeatDay, getWeekDaysList and getWeekDayMap map position i to day 8 - i, the text and
 * widget helpers use index 7 - i into their arrays or lists, and getWeekDayStateMap keys position
 * i as 7 - i. toRepeatMask builds such a string from a day list and parses it with
 * StringUtil2.binaryStringToInt. Some fixed mask values get their own texts before any bit
 * decoding.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenlavex.homemate.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 星期重复工具类
 */
public class WeekRepeatUtil {

    /**
     * 定时周期设置
     */
    public static int getFirstRepeatDay(int weekRepeat) {
        // Scans upward from position 1 and returns at the first '1', so the largest day number
        // wins: a '1' at position 1 gives 7, and a '1' only at position 7 gives 1. Position 0 is
        // never read, and a mask of 0 or below, or one with no '1' after position 0, gives 0.
        int day = 0;
        if (weekRepeat > 0) {
            String weekString = StringUtil2.byteToBinaryString((byte) weekRepeat);
            byte weekArray[] = weekString.getBytes();
            int weekSum = weekString.length();
            for (int i = 1; i < weekSum; i++) {
                if ((char) weekArray[i] == '1') {
                    day = 8 - i;
                    return day;
                }
            }
        }
        return day;
    }

    /**
     * 获取每月内的日期
     * @param context
     * @return
     */
    public static String getMonthlyDaysText(Context context, String days){
        // Each comma becomes the enumeration comma "、", so "1,15" becomes "1、15", placed between
        // the every-month prefix and the day suffix.
        String day = days;
        if (!StringUtil2.isEmpty(days)) {
            day = days.replace(",", "、");
        }
        return context.getResources().getString(R.string.lock_select_period_every_month) + day + context.getResources().getString(R.string.day);
    }


    /**
     * 获取格式化的重复星期字符串
     *
     * @param weekDayList 星期集合
     * @return weekDays 星期字符串
     */
    public static String joinWeekDays(List<Integer> weekDayList) {
        // [1, 3, 5] gives "1,3,5", and an empty list gives an empty string.
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < weekDayList.size(); i++) {
            buffer.append(weekDayList.get(i));
            if (i < weekDayList.size() - 1) {
                buffer.append(",");
            }
        }
        return buffer.toString();
    }

    public static int toRepeatMask(List<Integer> rawDayList) {
        // An empty list returns 0, so position 0 is set only when the list has at least one entry.
        if (rawDayList.size() == 0) {
            return 0;
        }
        String[] repeats = {"1", "0", "0", "0", "0", "0", "0", "0"};
        // Only the values 1 to 7 are looked up, so other values are ignored and duplicates count
        // once; for example, [1, 7] sets positions 7 and 1, giving "11000001" before parsing.
        for (int day = 1; day < 8; day++) {
            // the first bit is always set; day n is stored at index 8 - n
            if (rawDayList.contains(day)) {
                repeats[8 - day] = "1";
            }
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < repeats.length; i++) {
            stringBuffer.append(repeats[i]);
        }
        return StringUtil2.binaryStringToInt(stringBuffer.toString());
    }

    public static String getRepeatText(Context context, int repeat) {
        // 工作日
        if (repeat == 159) {
            return context.getString(R.string.timing_repeat_workday);
        }
        // 周末
        if (repeat == 224) {
            return context.getString(R.string.lock_select_period_weekend);
        }
        // Values outside 0..255 cannot survive the byte cast unchanged, so they get the invalid
        // text.
        if (repeat > 255 || repeat < 0) {
            return context.getResources().getString(R.string.INVALID_WEEK);
        }
        String result = "";
        String startWeeks[] = context.getResources().getStringArray(R.array.weeks_);
        String repeatTemp = StringUtil2.byteToBinaryString((byte) repeat);
        byte repeatArry[] = repeatTemp.getBytes();
        StringBuilder repeatString = new StringBuilder();
        repeatString.append(context.getString(R.string.device_timing_repeat_everyweek));
        int arrayLength = repeatArry.length;
        // Position 1 is read only for an 8-character string and is listed first, using the array's
        // index 6. Positions 7 down to 2 then follow as indexes 0 to 5, and position 0 is ignored.
        if (arrayLength == 8) {
            if ((char) repeatArry[1] == '1') {
                repeatString.append(startWeeks[6] + "、");
            }
        }
        for (int j = arrayLength - 1; j > 1; j--) {
            if ((char) repeatArry[j] == '1') {
                repeatString.append((startWeeks[7 - j] + "、"));
            }
        }
        // Drops the trailing separator when a day was added; otherwise the prefix alone is returned.
        result = repeatString.toString();
        if (result.endsWith("、")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    public static String getRepeatDaysText(Context context, List<Integer> weekDayList) {
        // Each day d uses weeks[d - 1], so entries must be 1 to 7, and they appear in the list's
        // order. A size of exactly 7 or 0 is answered before any lookup.
        Iterator weekDays = weekDayList.iterator();
        if (weekDayList.size() == 7) return context.getResources().getString(R.string.device_timing_repeat_everyday);
        if (weekDayList.size() == 0) return context.getResources().getString(R.string.device_timing_repeat_never);
        String splite = context.getString(R.string.device_timing_repeat_splite);
        StringBuilder repeatString = new StringBuilder();
        repeatString.append(context.getString(R.string.device_timing_repeat_everyweek) + " ");
        String[] weeks = context.getResources().getStringArray(R.array.weeks_);
        while (weekDays.hasNext()) {
            int day = (Integer) weekDays.next();
            repeatString.append(weeks[day-1] + splite);
        }
        String result = repeatString.toString();
        // The prefix keeps the string non-empty. substring drops exactly one trailing character,
        // which removes the whole separator only when it is one character long.
        if (result.length() > 0) {
            result = repeatString.toString().substring(0, result.length() - 1);
        }
        return result;
    }

    public static boolean isRepeatOnAnyDay(int repeat) {
        for (int i = 0; i < 7; i++) {
            // Compares against 2^7 + 2^i for i from 0 to 6, that is 129, 130, 132, 136, 144, 160
            // and 192, using FloatUtils.isDoubleEqual. It returns true at the first match and
            // false after all seven comparisons.
            double weekPowDay = Math.pow(2, 7) + Math.pow(2, i);
            if (FloatUtils.isDoubleEqual(repeat, weekPowDay)) {
                return true;
            }
        }
        return false;
    }

    public static void disableClickableDays(int oldWeekRepeat, List<TextView> weekTexts) {
        byte weekArray[] = StringUtil2.byteToBinaryString((byte) oldWeekRepeat).getBytes();
        // Positions 7 down to 1 map to list indexes 0 to 6, so the list needs 7 views whenever
        // position 1 can be '1'. Views for unset days are left as they are.
        for (int i = weekArray.length - 1; i > 0; i--) {
            if ((char) weekArray[i] == '1') {
                weekTexts.get(7 - i).setClickable(false);
            }
        }
    }

    /**
     * 获取选中的星期day集合
     */
    public static List<Integer> getWeekDaysList(int repeat) {
        List<Integer> weeksList = new ArrayList<Integer>();
        // Uses the same scan as getFirstRepeatDay without stopping, so days come out in descending
        // order: a '1' at positions 1 and 7 gives [7, 1].
        if (repeat > 0) {
            String weekString = StringUtil2.byteToBinaryString((byte) repeat);
            byte weekArray[] = weekString.getBytes();
            int weekSum = weekString.length();
            for (int i = 1; i < weekSum; i++) {
                if ((char) weekArray[i] == '1') {
                    int day = 8 - i;
                    weeksList.add(day);
                }
            }
        }
        return weeksList;
    }


    public static Map<Integer, Integer> getWeekDayMap(int repeat) {
        Map<Integer, Integer> weekDayMap = new HashMap<>();
        // A positive mask always gets key 0 mapped to 1, plus each set day mapped to itself; 0
        // gives {0=0}, and a negative value gives an empty map.
        if (repeat > 0) {
            weekDayMap.put(0, 1);
            String weekString = StringUtil2.byteToBinaryString((byte) repeat);
            byte weekArray[] = weekString.getBytes();
            int weekSum = weekString.length();
            for (int i = 1; i < weekSum; i++) {
                if ((char) weekArray[i] == '1') {
                    int day = 8 - i;
                    weekDayMap.put(day, day);
                }
            }
        } else if (repeat == 0) {
            weekDayMap.put(0, 0);
        }
        return weekDayMap;
    }

    public static Map<Integer, Integer> getWeekDayStateMap(int repeat) {
        Map<Integer, Integer> weekDayMap = new HashMap<>();
        if (repeat > 0) {
            String weekString = StringUtil2.byteToBinaryString((byte) repeat);
            byte weekArray[] = weekString.getBytes();
            int weekSum = weekString.length();
            // Every position is written, including position 0, using key 7 - i, so an 8-character
            // string yields keys 7 down to 0, each with 1 or 0. These keys are one lower than the
            // 8 - i used in getWeekDaysList.
            for (int i = 0; i < weekSum; i++) {
                if ((char) weekArray[i] == '1') {
                    int day = 7 - i;
                    weekDayMap.put(day, 1);
                } else {
                    int day = 7 - i;
                    weekDayMap.put(day, 0);
                }
            }
        } else if (repeat == 0) {
            weekDayMap.put(0, 0);
        }
        return weekDayMap;
    }

    /**
     * 获取选中的星期day集合
     */
    public static boolean[] getWeekBooleanArray(int repeat) {
        boolean[] weekArray = new boolean[7];

        if (repeat > 0) {
            String weekString = StringUtil2.byteToBinaryString((byte) repeat);
            byte[] arrays = weekString.getBytes();
            int daySum = weekString.length();
            // Index 0 comes from position 1, and indexes 6 down to 1 come from positions 2 to 7.
            // Position 0 is unused, and a mask of 0 or below leaves all seven entries false.
            weekArray[0] = (arrays[1] == '1');
            for (int i = 2; i < daySum; i++) {
                weekArray[8 - i] = ((char) arrays[i] == '1');
            }
        }
        return weekArray;
    }

    public static String getWeekRepeatText(Context context, int weekRepeat) {
        // 工作日
        if (weekRepeat == 159) {
            return context.getString(R.string.timing_repeat_workday);
        }
        if (weekRepeat == 255) {
            return context.getString(R.string.timing_repeat_everyday);
        }
        if (weekRepeat == 0) {
            return context.getString(R.string.timing_repeat_single);
        }
        int weekSum = 0;
        String result = "";
        String startWeeks[] = context.getResources().getStringArray(R.array.weeks_new);
        String weekTemp = StringUtil2.byteToBinaryString((byte) weekRepeat);
        byte weekArray[] = weekTemp.getBytes();
        StringBuilder weekString = new StringBuilder();
        weekSum = weekArray.length;
        if (weekSum > 2) {
            if (weekTemp.charAt(1) == '1') {
                weekString.append(startWeeks[6] + " ");
            }
        }
        for (int i = weekSum - 1; i > 1; i--) {
            if ((char) weekArray[i] == '1') {
                weekString.append((startWeeks[7 - i] + " "));
            }
        }
        if (weekString.length() > 0) {
            // Removes the final space left after the last name.
            weekString.deleteCharAt(weekString.length() - 1);
            if (weekString.toString().length() > 0) {
                result = weekString.toString();
            }
        }
        return result;
    }

    public static boolean isRepeatBitSet(int repeat, int day) {
        // Takes the plain AND of the two values and treats a result of exactly 128 as not set: 130
        // with 2 gives true, while 128 with 128, or 130 with 128, gives false.
        int result = repeat & day;
        return result != 0 && result != 128;
    }

    /**
     * 设置checkBox选中状态
     *
     * @param weekRepeat
     * @param boxs
     */
    public static void setCheckBoxesByMask(Context context, int weekRepeat, List<CheckBox> boxs) {
        // For 255 and 0, every box is set first and the position loop below still runs; masks
        // outside 0..255 return without touching the boxes.
        if (weekRepeat == 255) {
            for (CheckBox box : boxs) {
                box.setChecked(true);
            }
        } else if (weekRepeat == 0) {
            for (CheckBox box : boxs) {
                box.setChecked(false);
            }
        } else if (weekRepeat > 255 || weekRepeat < 0) {
            return;
        }
        byte weekArray[] = StringUtil2.byteToBinaryString((byte) weekRepeat).getBytes();
        // The loop only checks boxes and never unchecks them, so for other masks a box checked
        // earlier stays checked. Position i maps to box 7 - i, and position 0 is skipped.
        for (int i = weekArray.length - 1; i > 0; i--) {
            if ((char) weekArray[i] == '1') {
                boxs.get(7 - i).setChecked(true);
            }
        }
    }

    /**
     * The use-count text of a lock password: "once" for a single use, "many times" otherwise.
     */
    public static String getUseCountText(Context context, int number) {
        return context.getResources().getString(number == 1 ? R.string.auth_lock_type_once : R.string.auth_lock_type_many_times);
    }

    /** Text of a week repeat mask (see getRepeatText). */
    public static String getWeekText(Context context, int week) {
        return getRepeatText(context, week);
    }
}
