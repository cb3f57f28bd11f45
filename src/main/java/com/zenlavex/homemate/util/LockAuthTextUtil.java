/*
 * Turns door-lock authorization and record data into display values: user and unlock type names,
 * record icons, remaining-time and clock strings, and time ranges. It also decides whether an
 * unlock record counts as an alarm, generates six-digit codes and checks a gateway's version.
 * Lookups without a context parameter read string resources through one static application
 * context, and per-model choices go through ProductManager. Start and end clock texts are built as
 * an "h:m" string, parsed back into integers, and then formatted by TimeUtil, so those steps must
 * stay in step with each other.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.bo.lock.AutonomouslyLockAuthUnLock;
import com.zenlavex.homemate.bo.lock.BleLockAuthUnLock;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.GatewayDao;

import java.security.SecureRandom;
import java.util.Locale;

public class LockAuthTextUtil {

    /**
     * Level 1 maps to the admin name in getAuthTypeName, and getUserLevelName treats every level
     * at or below it, including 0 and negatives, as admin.
     */
    public static final int ADMIN_LEVEL = 1;

    /**
     * getUserLevelName names levels strictly above 70 as urgent users, so 70 itself is still
     * custom.
     */
    public static final int URGENT_USER_LEVEL = 70;


    public static final int MAX_USER_LEVEL = 100;

    /**
     * Captured once when the class is initialised and never refreshed. Every method here that
     * takes no Context uses it for getString.
     */
    private static Context mContext = ViHomeProApp.getStaticContext();

    /**
     * Only 1 gives the admin name; any other value, including 0 or negatives, gives the custom
     * name.
     */
    public static String getAuthTypeName(int out) {
        String custom = mContext.getString(R.string.lock_type_custom);
        String admin = mContext.getString(R.string.lock_type_admin);
        String result;
        switch (out) {
            case ADMIN_LEVEL:
                result = admin;
                break;
            default:
                result = custom;
                break;
        }
        return result;
    }


    /**
     * Builds "remaining" text whose digits are drawn larger and bold while the unit labels stay
     * plain. Under an hour it shows minutes and seconds; from one hour up it shows hours and
     * minutes and drops seconds. For a split of 0 h, 5 min, 7 s the text is prefix + "5" + minute
     * label + "7" + second label, and only "5" and "7" are styled.
     */
    public static SpannableString getRemainTimeSpan(Context context, long lockTime) {
        Long[] stayTime = TimeUtil.splitHourMinuteSecond(lockTime);
        Long hour = stayTime[0];
        Long min = stayTime[1];
        Long second = stayTime[2];
        String hours = context.getString(R.string.time_hours);
        String minuter = context.getString(R.string.time_minutes);
        String sencond = context.getString(R.string.time_second);
        String leave = context.getString(R.string.common_lave);
        StringBuilder stringBuilder = new StringBuilder();
        // The true flag on AbsoluteSizeSpan makes 45 a dip value rather than raw pixels.
        int sizeAdd = 45;
        if (hour == 0) {
            stringBuilder.append(leave)
                    .append(min)
                    .append(minuter)
                    .append(second)
                    .append(sencond);
            SpannableString spanStr = new SpannableString(stringBuilder);
            // The span runs from the end of the prefix to the last minute label, which covers
            // exactly the minute digits.
            spanStr.setSpan(new AbsoluteSizeSpan(sizeAdd, true), leave.length(),
                    stringBuilder.lastIndexOf(minuter), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanStr.setSpan(new StyleSpan(Typeface.BOLD), leave.length(),
                    stringBuilder.lastIndexOf(minuter), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The seconds digits are found as the last place their value is directly followed by
            // the second label; the span length is the digit count, so 7 covers one character and
            // 42 covers two.
            spanStr.setSpan(new AbsoluteSizeSpan(sizeAdd, true),
                    stringBuilder.lastIndexOf(second + sencond),
                    stringBuilder.lastIndexOf(second + sencond)
                            + String.valueOf(second).length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanStr.setSpan(new StyleSpan(Typeface.BOLD),
                    stringBuilder.lastIndexOf(second + sencond),
                    stringBuilder.lastIndexOf(second + sencond)
                            + String.valueOf(second).length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spanStr;
        } else {
            // Seconds are left out once hours are present, and the spans target the hour and
            // minute digits instead.
            stringBuilder.append(leave)
                    .append(hour)
                    .append(hours)
                    .append(min)
                    .append(minuter);
            SpannableString spanStr = new SpannableString(stringBuilder);
            spanStr.setSpan(new AbsoluteSizeSpan(sizeAdd, true), leave.length(),
                    stringBuilder.lastIndexOf(hours), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanStr.setSpan(new StyleSpan(Typeface.BOLD), leave.length(),
                    stringBuilder.lastIndexOf(hours), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // This works like the seconds span in the other branch: it finds the minutes value
            // followed by its label and styles only the digits.
            spanStr.setSpan(new AbsoluteSizeSpan(sizeAdd, true),
                    stringBuilder.lastIndexOf(min + minuter),
                    stringBuilder.lastIndexOf(min + minuter)
                            + String.valueOf(min).length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanStr.setSpan(new StyleSpan(Typeface.BOLD),
                    stringBuilder.lastIndexOf(min + minuter),
                    stringBuilder.lastIndexOf(min + minuter)
                            + String.valueOf(min).length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spanStr;
        }
    }

    /**
     * Locale.ENGLISH keeps the digits ASCII whatever the device locale. Blacklist models also split
     * out days. Model 444 uses labelled units and always includes seconds.
     */
    public static String getRemainTimeText(Context context, Device device, long lockTime) {
        String result = null;
        // Only blacklist models split out days; all other devices use the hour, minute and second
        // split further down.
        if (ProductManager.isBlacklistModel(device)) {
            Long[] stayTime = TimeUtil.splitDayHourMinuteSecond(lockTime);
            Long day = stayTime[0];
            Long hour = stayTime[1];
            Long min = stayTime[2];
            Long second = stayTime[3];
            if (ProductManager.isModel444(device)) {
                // Leading zero units are dropped. Day 0 and hour 0 show only minutes and seconds,
                // while a nonzero day still prints an hour of 0 as "0".
                if (hour == 0 && day == 0) {
                    result = String.format(Locale.ENGLISH, "%s%d%s%d%s",
                            context.getString(R.string.lock_auth_result_9113_lave),
                            min,
                            context.getString(R.string.time_minute),
                            second,
                            context.getString(R.string.time_second));
                } else if (day == 0) {
                    result = String.format(Locale.ENGLISH, "%s%d%s%d%s%d%s",
                            context.getString(R.string.lock_auth_result_9113_lave),
                            hour,
                            context.getString(R.string.time_hours),
                            min,
                            context.getString(R.string.time_minute),
                            second,
                            context.getString(R.string.time_second));
                } else {
                    result = String.format(Locale.ENGLISH, "%s%d%s%d%s%d%s%d%s",
                            context.getString(R.string.lock_auth_result_9113_lave),
                            day,
                            context.getString(R.string.day_another_name),
                            hour,
                            context.getString(R.string.time_hours),
                            min,
                            context.getString(R.string.time_minute),
                            second,
                            context.getString(R.string.time_second));
                }
            } else {

                // Clock style with two-digit padding: day 0, hour 0, minute 3, second 9 gives
                // "03:09".
                if (hour == 0 && day == 0) {
                    result = String.format(Locale.ENGLISH, "%02d:%02d",
                            min,
                            second);
                } else if (day == 0) {
                    result = String.format(Locale.ENGLISH, "%02d:%02d:%02d",
                            hour,
                            min,
                            second);
                } else {
                    // Once days are present the labelled form drops seconds.
                    result = String.format(Locale.ENGLISH, "%d%s%d%s%d%s",
                            day,
                            context.getString(R.string.day_another_name),
                            hour,
                            context.getString(R.string.time_hours),
                            min,
                            context.getString(R.string.time_minute));
                }
            }
        } else {
            // Days are never split out here, so long times show in the hour field. %02d only pads,
            // so 125 hours prints as "125:..".
            Long[] stayTime = TimeUtil.splitHourMinuteSecond(lockTime);
            Long hour = stayTime[0];
            Long min = stayTime[1];
            Long second = stayTime[2];
            if (hour == 0) {
                result = String.format(Locale.ENGLISH, "%02d:%02d",
                        min,
                        second);
            } else {
                result = String.format(Locale.ENGLISH, "%02d:%02d:%02d",
                        hour,
                        min,
                        second);
            }
        }
        return result;
    }

    /**
     * The code treats getTime() as minutes and the start as seconds. The duration is multiplied by
     * 60 before it is added, and both ends are multiplied by 1000 for TimeUtil. Example: start
     * 1000 and time 30 give an end of 2800, formatted from 1000000 ms and 2800000 ms.
     */
    public static String getTimeRangeString(AuthUnlockData authUnlockData) {
        long start = authUnlockData.getStartTime();
        long end = authUnlockData.getStartTime() + authUnlockData.getTime() * 60;

        return TimeUtil.formatDateTime(start * 1000) + " ~ " + TimeUtil.formatDateTime(end * 1000);
    }

    /**
     * Computes the same range and format as getTimeRangeString.
     */
    public static String getTimeRangeDisplay(AuthUnlockData authUnlockData) {
        long start = authUnlockData.getStartTime();
        long end = authUnlockData.getStartTime() + authUnlockData.getTime() * 60;
        return TimeUtil.formatDateTime(start * 1000) + " ~ " + TimeUtil.formatDateTime(end * 1000);
    }


    /**
     * Codes 1 to 18 have their own strings, and codes 6 to 18 map to the alarm tips in order. Any
     * other code, including 0, gives the "close" text.
     */
    public static String getLockTypeName(int lockType) {
        String result;
        final String lockTypeClose = mContext.getString(R.string.lock_type_close);
        switch (lockType) {
            case 1:
                result = mContext.getString(R.string.lock_type_finger);
                break;
            case 2:
                result = mContext.getString(R.string.lock_type_pass);
                break;
            case 3:
                result = mContext.getString(R.string.lock_type_card);
                break;
            case 4:
                result = mContext.getString(R.string.lock_type_tmp_pass);
                break;
            case 5:
                result = mContext.getString(R.string.lock_type_machine);
                break;
            case 6:
                result = mContext.getString(R.string.lock_type_alarm_tip1);
                break;
            case 7:
                result = mContext.getString(R.string.lock_type_alarm_tip2);
                break;
            case 8:
                result = mContext.getString(R.string.lock_type_alarm_tip3);
                break;
            case 9:
                result = mContext.getString(R.string.lock_type_alarm_tip4);
                break;
            case 10:
                result = mContext.getString(R.string.lock_type_alarm_tip5);
                break;
            case 11:
                result = mContext.getString(R.string.lock_type_alarm_tip6);
                break;
            case 12:
                result = mContext.getString(R.string.lock_type_alarm_tip7);
                break;
            case 13:
                result = mContext.getString(R.string.lock_type_alarm_tip8);
                break;
            case 14:
                result = mContext.getString(R.string.lock_type_alarm_tip9);
                break;
            case 15:
                result = mContext.getString(R.string.lock_type_alarm_tip10);
                break;
            case 16:
                result = mContext.getString(R.string.lock_type_alarm_tip11);
                break;
            case 17:
                result = mContext.getString(R.string.lock_type_alarm_tip12);
                break;
            case 18:
                result = mContext.getString(R.string.lock_type_alarm_tip13);
                break;
            default:
                result = lockTypeClose;
                break;
        }
        return result;
    }


    /**
     * The name depends on the device family first. In the 9fbf group and model 444, user type 0 is
     * admin, then record type 4 is temporary. In blacklist and 2d56 models, 0 is super admin, 131
     * or 1000 is temporary phone, 1 to 10 is admin and 111 to 130 is temporary. Any other model,
     * or any unmatched value, gives custom.
     */
    public static String getUserTypeName(Device device, int recordType, int userType) {
        String result;
        final String custom = mContext.getString(R.string.lock_type_custom);
        if (ProductManager.isModelGroup9fbf(device) || ProductManager.isModel444(device)) {
            if (userType == 0) {
                result = mContext.getString(R.string.lock_type_admin);
            } else if (recordType == 4) {
                result = mContext.getString(R.string.lock_type_tmp);
            } else {
                result = custom;
            }
        } else if (ProductManager.isBlacklistModel(device) || ProductManager.isModel2d56(device)) {
            if (userType == 0) {
                result = mContext.getString(R.string.lock_type_super_admin);
            } else if (userType == 131 || userType == 1000) {
                result = mContext.getString(R.string.lock_type_tmp_phone);
            } else if (userType >= 1 && userType <= 10) {
                result = mContext.getString(R.string.lock_type_admin);
            } else if (userType >= 111 && userType <= 130) {
                result = mContext.getString(R.string.lock_type_tmp);
            } else {
                result = custom;
            }
        } else {
            result = custom;
        }
        return result;
    }

    /**
     * Checks run from the top down: 71 and above is urgent, 2 to 70 is custom, and 1 or below is
     * admin. So 70 gives custom and 71 gives urgent.
     */
    public static String getUserLevelName(int userLevel) {
        String ret;
        final String admin = mContext.getString(R.string.lock_type_admin);
        final String custom = mContext.getString(R.string.lock_type_custom);
        if (userLevel > URGENT_USER_LEVEL) {
            ret = mContext.getString(R.string.urgent_user);
        } else if (userLevel > ADMIN_LEVEL) {
            ret = custom;
        } else {
            ret = admin;
        }
        return ret;
    }

    /**
     * Uses the same type codes as getLockTypeName. Types 2 and 4 share the password icon, 5 to 18
     * share the gate-lock icon, and any other code gets the date icon.
     */
    public static int getLockRecordIcon(int type) {
        int resId;

        switch (type) {
            case 1:
                resId = R.drawable.record_pic_fingerprint;
                break;
            case 2:
                resId = R.drawable.record_pic_password;
                break;
            case 3:
                resId = R.drawable.record_pic_card;
                break;
            case 4:
                resId = R.drawable.record_pic_password;
                break;
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
                resId = R.drawable.record_pic_gate_lock;
                break;
            default:
                resId = R.drawable.record_pic_date;
                break;
        }

        return resId;

    }

    /**
     * Returns value4 when the device is a W7 by id or value2 is 65535; otherwise it returns the
     * fixed source 2.
     */
    public static int getRecordSource(StatusRecord param) {
        int Value2 = param.getValue2();
        int Value4 = param.getValue4();
        String deviceId = param.getDeviceId();

        if (ProductManager.getInstance().isW7ById(deviceId) || Value2 == 65535) {
            return Value4;
        } else {
            return 2;
        }
    }

    /**
     * A null context gives "00:00" without calling TimeUtil. Otherwise times must hold at least an
     * hour and a minute entry.
     */
    private static String formatClock(Context context, int[] times) {
        if (null == context) {
            return "00:00";
        }
        return TimeUtil.formatHourMinute(context, times[0], times[1]);
    }


    /**
     * Reads the start as seconds and drops leftover seconds. For example, 30600 gives 8 hours and
     * (30600 - 28800) / 60 = 30 minutes, so "8:30" is passed on.
     */
    public static String getStartTimeText(Context context, AuthUnlockData authUnlockData) {
        int hour = authUnlockData.getStartTime() / 3600;
        int min = (authUnlockData.getStartTime() - hour * 3600) / 60;
        String clockStr = hour + ":" + min;
        return formatTimeText(context, clockStr);
    }


    public static String getBleStartTimeText(Context context, BleLockAuthUnLock bleLockAuthUnLock) {
        int hour = bleLockAuthUnLock.getStartTime() / 3600;
        int min = (bleLockAuthUnLock.getStartTime() - hour * 3600) / 60;
        String clockStr = hour + ":" + min;
        return formatTimeText(context, clockStr);
    }


    /**
     * The end is the start plus the duration in minutes times 60. Start 30600 with time 90 gives
     * 36000, which becomes "10:0". Ends past midnight give hours of 24 or more.
     */
    public static String getEndTimeText(Context context, AuthUnlockData authUnlockData) {
        int hour = (authUnlockData.getStartTime() + authUnlockData.getTime() * 60) / 3600;
        int min = (authUnlockData.getStartTime() + authUnlockData.getTime() * 60 - hour * 3600) / 60;
        String clockStr = hour + ":" + min;
        return formatTimeText(context, clockStr);
    }


    /**
     * The BLE record carries its own end time, so no duration is added here.
     */
    public static String getBleEndTimeText(Context context, BleLockAuthUnLock bleLockAuthUnLock) {
        int hour = bleLockAuthUnLock.getEndTime() / 3600;
        int min = (bleLockAuthUnLock.getEndTime() - hour * 3600) / 60;
        String clockStr = hour + ":" + min;
        return formatTimeText(context, clockStr);
    }

    /**
     * clockStr must hold colon-separated integers. A non-numeric part makes parseInt throw
     * NumberFormatException.
     */
    public static String formatTimeText(Context context, String clockStr) {
        int[] times = splitTimeParts(clockStr);
        return formatClock(context, times);
    }

    /**
     * Returns one int per colon-separated part, so "08:05" gives [8, 5] and "7" gives a single
     * entry.
     */
    private static int[] splitTimeParts(String clockStr) {
        String[] split = clockStr.split(":");
        int[] ints = new int[split.length];
        for (int i = 0; i < split.length; i++) {
            ints[i] = Integer.parseInt(split[i]);
        }
        return ints;
    }

    /**
     * nextDouble is in [0, 1), so (9 * code + 1) * 100000 is in [100000, 1000000) and always has
     * six digits. For example, 0.5 gives 550000. Below 0.1 the value lies in [100000, 190000) and
     * its leading "1" is swapped for "0", so 0.05 gives 145000 and then "045000".
     */
    public static String generateRandomCode() {
        double code = new SecureRandom().nextDouble();
        int result = (int) ((9 * code + 1) * 100000);
        String resNumber = String.valueOf(result);
        int number = resNumber.length();
        if (code < 0.1) {
            // 以0开头的6位数字
            resNumber = "0" + resNumber.substring(1, number);
        }
        return resNumber;
    }

    /**
     * Type 4 is every day, 2 shows the use count from getNumber, and 3 shows the monthly days from
     * getDay. Any other type shows the "to set" prompt.
     */
    public static String getPwdUseTypeText(Context context, AuthUnlockData authUnlockData) {
        int pwdUseType = authUnlockData.getPwdUseType();
        String result = "";
        if (pwdUseType == 4) {
            result = context.getResources().getString(R.string.device_timing_repeat_everyday);
        } else if (pwdUseType == 2) {
            result = WeekRepeatUtil.getUseCountText(context, authUnlockData.getNumber());
        } else if (pwdUseType == 3) {
            result = WeekRepeatUtil.getMonthlyDaysText(context, authUnlockData.getDay());
        } else {
            result = context.getResources().getString(R.string.to_set);
        }
        return result;
    }

    public static String getBlePwdUseTypeText(Context context, BleLockAuthUnLock bleLockAuthUnLock) {
        // The cast throws ClassCastException if the record is not an AutonomouslyLockAuthUnLock.
        // The use count comes from the base record and the day from the subtype.
        AutonomouslyLockAuthUnLock autonomouslyLockAuthUnLock = (AutonomouslyLockAuthUnLock) bleLockAuthUnLock;
        int pwdUseType = autonomouslyLockAuthUnLock.getPwdUseType();
        String result = "";
        if (pwdUseType == 4) {
            result = context.getResources().getString(R.string.device_timing_repeat_everyday);
        } else if (pwdUseType == 2) {
            result = WeekRepeatUtil.getUseCountText(context, bleLockAuthUnLock.getNumber());
        } else if (pwdUseType == 3) {
            result = WeekRepeatUtil.getMonthlyDaysText(context, autonomouslyLockAuthUnLock.getDay());
        } else {
            result = context.getResources().getString(R.string.to_set);
        }
        return result;
    }

    /**
     * Locks that report no authority id are forced onto the 65535 path, so their type is checked
     * against a fixed list. Otherwise the type is treated as packed, and the alarm is set when
     * ConvertUtil.getBits(16, 24, type) equals 2.
     */
    public static boolean isAlarmUnlock(int authorityId, int type, String deviceId) {
        if (ProductManager.getInstance().isLockWithoutAuthorityId(deviceId)
                || ProductManager.getInstance().isLockReportingNoAuthorityId(deviceId)) {
            authorityId = 65535;
        }

        if (authorityId == 65535) {
            boolean result = type == 5
                    || type == 6
                    || type == 12
                    || type == 15
                    || type == 17
                    || type == 16
                    || type == 19
                    || type == 25
                    || type == 26
                    || type == 27
                    || type == 29;
            // Type 19 is in the list above, but its outcome is decided by the device's key_alarm
            // setting instead.
            if (type == 19) {
                boolean alarmEnabled = isAlarmEnabled(deviceId);
                MyLogger.kLog().d("钥匙开锁报警deviceId=" + deviceId + ",authoritedId=" + authorityId + ",isAlarm=" + alarmEnabled);
                return alarmEnabled;
            }
            return result;
        } else {
            int code = ConvertUtil.getBits(16, 24, type);
            return code == 2;
        }
    }

    /**
     * A missing, empty or non-numeric key_alarm setting counts as enabled. A number is enabled
     * only when it equals 1, so "0" or "2" gives false. Integer.valueOf does not trim, so " 1"
     * fails to parse and gives true.
     */
    public static boolean isAlarmEnabled(String deviceId) {
        String keyAlarm = DeviceSettingDao.getInstance().getParamValue(deviceId, "key_alarm");
        if (!TextUtils.isEmpty(keyAlarm)) {
            int alarmCode = 0;
            try {
                alarmCode = Integer.valueOf(keyAlarm);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return true;
            }
            return alarmCode == 1;
        }
        return true;
    }

    /**
     * The type list differs from isAlarmUnlock's: it adds 20 and 24, counts 23 only when isReport
     * is true, and does not include 29. Type 19 again defers to isAlarmEnabled.
     */
    public static boolean isAlarmUnlockType(int lockType, String deviceId, boolean isReport) {
        boolean result = lockType == 5
                || lockType == 6
                || lockType == 12
                || lockType == 15
                || lockType == 17
                || lockType == 16
                || lockType == 19
                || lockType == 25
                || lockType == 26
                || lockType == 27
                || lockType == 20
                || lockType == 24
                || (isReport && lockType == 23);
        if (lockType == 19) {
            boolean alarmEnabled = isAlarmEnabled(deviceId);
            MyLogger.kLog().d("钥匙开锁报警deviceId=" + deviceId + ",isAlarm=" + alarmEnabled);
            return alarmEnabled;
        }
        return result;
    }

    /**
     * An empty address gives false. A device stored under this blueExtAddr with a C5a or 77d model
     * gives true without a version check. Otherwise the gateway's system version decides, and an
     * unknown gateway gives false.
     */
    public static boolean isGatewayNewVersion(String extAddr) {
        if (StringUtil2.isEmpty(extAddr)) {
            return false;
        }

        if (ProductManager.isModelC5aOr77d(DeviceDao.getInstance().getDeviceByColumn("blueExtAddr", extAddr))) {
            return true;
        }
        Gateway gateway = GatewayDao.getInstance().getGateway(extAddr);
        if (gateway != null) {
            String systemVersion = gateway.getSystemVersion();
            return VersionUtil.isNewVersion(systemVersion);
        }
        return false;
    }

}
