/*
 * Date and time helpers: current clock values, time-zone offsets, week-day bit masks for timings,
 * day boundaries, time-window checks and many fixed-pattern formatters. Most methods work on a
 * default Calendar and get their formatters from CommonUtil2.getDateFormat. Formatters given a
 * long rely on DateFormat.format accepting a Number as epoch milliseconds. Timing week codes flow
 * from toWeekCode through getTimingWeekCode into isWeekMaskOverlap. The duration helpers split
 * seconds into hours, minutes and seconds by integer division, and the energy-tip check combines a
 * stored message push with isInTimeRange.
 */
package com.zenlavex.homemate.util;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.AppPreferences;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class SystemInfo {

	private static final String TAG = "DateUtil";


	/**
	 * 1分钟等于多少毫秒
	 */
	public static final int MINUTE_MILLIS = 60 * 1000;

	/**
	 * 1小时等于多少毫秒
	 */
	public static final int HOUR_MILLIS = 60 * 60 * 1000;

	/**
	 * 1天等于多少毫秒
	 */
	public static final long DAY_MILLIS = 24 * 60 * 60 * 1000;

	/**
	 * 1年等于多少毫秒
	 */
	public static final long YEAR_MILLIS = 24 * 365 * 60 * 60 * 1000L;


	/**
	 * 空字符串“”
	 */
	public static final String EMPTY_STRING = "";


	/**
	 * Packs the current hour and minute into one int as hour*100 + minute, so 14:05 gives 1405 and
	 * 00:07 gives 7.
	 */
	public static int getCurrentHhmm() {
		Date curDate = new Date();
		DateFormat df = CommonUtil2.getDateFormat("HH:mm");
		String current = df.format(curDate);
		String[] hourMinute = current.split(":");
		return Integer.valueOf(hourMinute[0]) * 100 + Integer.valueOf(hourMinute[1]);
	}

	/**
	 * 拿到当前的时分秒
	 *
	 * @return
	 */
	public static String getCurrentHms() {
		Date curDate = new Date();
		DateFormat df = CommonUtil2.getDateFormat("HH:mm:ss");
		return df.format(curDate);
	}

	/**
	 * 周一到周日对应的code
	 */
	class WeekDay {
		public static final int DAY_1 = 1;
		public static final int DAY_2 = 2;
		public static final int DAY_3 = 3;
		public static final int DAY_4 = 4;
		public static final int DAY_5 = 5;
		public static final int DAY_6 = 6;
		public static final int DAY_7 = 7;
	}

	/**
	 * Each code sets bit 7 (0x80) plus one day bit among bits 0-6. Under Calendar's numbering,
	 * where Sunday is 1, day 1 maps to bit 6 (0x40) and days 2 to 7 map to bits 0 to 5. For
	 * example, day 4 gives 0x80 | 0x04 = 0x84. Any day outside 1-7 gives 0.
	 */
	private static int toWeekCode(int day) {
		int result = 0;
		switch (day) {
			case 1:
				result = 0xC0;
				break;
			case 2:
				result = 0x81;
				break;
			case 3:
				result = 0x82;
				break;
			case 4:
				result = 0x84;
				break;
			case 5:
				result = 0x88;
				break;
			case 6:
				result = 0x90;
				break;
			case 7:
				result = 0xA0;
				break;
		}
		return result;
	}

	/**
	 * Converts Calendar.DAY_OF_WEEK (Sunday 1 to Saturday 7) to a Monday-first index, so Sunday
	 * becomes 7 and Monday becomes 1. A null date uses the current time.
	 */
	public static int getWeekDayIndex(Date date) {
		int[] WEEK_DAY_DB = {7, 1, 2, 3, 4, 5, 6};
		Calendar calendar = Calendar.getInstance();
		if (date != null) {
			calendar.setTime(date);
		}
		int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (day < 0) {
			day = 0;
		}
		return WEEK_DAY_DB[day];
	}


	private static final int DAY_MILLIS_INT = 24 * 60 * 60 * 1000;

	/**
	 * 获取现在的秒数
	 *
	 * @return
	 */
	public static int getUnixTimeSeconds() {
		// Truncates to whole seconds since the epoch and narrows the result to int.
		long ms = System.currentTimeMillis();
		return (int) (ms / 1000);
	}

	/**
	 * 返回字符串类型的“hour:minute”
	 */
	public static String formatHourMinute12h(int hour, int minute) {
		// The hour and minute are set on today's date, and only those fields reach the "hh:mm a"
		// pattern. The 0-23 hour prints as a 12-hour value with a marker, so 13 and 5 give 01:05
		// with the PM marker.
		DateFormat formatter = CommonUtil2.getDateFormat("hh:mm a");
		Date date = new Date();
		date.setHours(hour);
		date.setMinutes(minute);
		return formatter.format(date);
	}

	/**
	 * 返回时区和夏令时总的秒数偏移量
	 *
	 * @return
	 */
	public static int getTotalOffsetSeconds() {
		// Both Calendar fields are milliseconds for the current instant. A UTC+8 zone without
		// daylight saving yields 28800, and a one-hour daylight period adds 3600 more.
		Calendar c = Calendar.getInstance();
		int timeZone = c.get(java.util.Calendar.ZONE_OFFSET);
		int dst = c.get(java.util.Calendar.DST_OFFSET);
		int timeOffset = timeZone + dst;
		MyLogger.kLog().d("timeOffset = " + timeOffset);
		return timeOffset / 1000;
	}

	/**
	 * 取得时区(小时)，解析不到时默认为8
	 *
	 * @return
	 */
	public static int getTimeZoneHour() {
		Calendar cal = Calendar.getInstance();
		TimeZone timeZone = cal.getTimeZone();
		// Reads the two digits after the first sign in the short, non-daylight display name.
		// "GMT+08:00" gives 8 and "GMT-05:00" gives -5, while a name with neither sign keeps the
		// default 8. Only whole hours are read, so the minutes of the offset are dropped.
		String displayName = timeZone.getDisplayName(false, TimeZone.SHORT);
		int forward = 1;
		int index = displayName.indexOf("+");
		if (index == -1) {
			index = displayName.indexOf("-");
			forward = -1;
		}
		int zone = 8;
		if (index != -1) {
			zone = Integer.valueOf(displayName.substring(index + 1, index + 3));
			zone = zone * forward;
		}
		// 负数以 & 0xff 的形式返回，如-1为0xff
		return zone & 0xff;
	}

	/**
	 * 取得时区形如“GMT+08:00”
	 *
	 * @param timeZoneString
	 * @return
	 */
	public static String getGmtOffsetString(String timeZoneString) {
		// The offset is taken at the current instant, so it includes daylight saving when that is
		// in effect. An offset of -19800000 ms becomes sign "-" with 05 hours and 30 minutes,
		// giving "GMT-05:30". An unknown ID resolves to GMT and gives "GMT+00:00".
		TimeZone tz = TimeZone.getTimeZone(timeZoneString);
		int offsetMillis = tz.getOffset(
				Calendar.getInstance(tz).getTimeInMillis());
		String offsetSign = offsetMillis >= 0 ? "+" : "-";
		offsetMillis = Math.abs(offsetMillis);
		String offset = String.format(Locale.ENGLISH, "%02d:%02d",
				offsetMillis / (HOUR_MILLIS),
				offsetMillis / MINUTE_MILLIS % 60);
		return "GMT" + offsetSign + offset;
	}

	/**
	 * 取得Android的时区ID
	 *
	 * @return
	 */
	public static String getTimeZoneId() {
		Calendar cal = Calendar.getInstance();
		TimeZone timeZone = cal.getTimeZone();
		return timeZone.getID();
	}

	/**
	 * 取得当前时区信息,返回一个MAP
	 *
	 * @param timeZoneId
	 * @return map
	 */
	public static Map<String, Integer> getTimeZoneInfo(String timeZoneId) {
		// Defaults are 8 for tzInteger and 0 for tzdecimal. daylight is 1 only when the zone is in
		// daylight time right now.
		Map<String, Integer> map = new HashMap<String, Integer>();
		Integer tzInteger = 8;
		Integer tzD = 0;
		Integer daylight = 0;
		String tz = getGmtOffsetString(timeZoneId).trim();
		// 取该时区当前的夏令时状态
		daylight = java.util.TimeZone.getTimeZone(timeZoneId)
				.inDaylightTime(new Date()) ? 1 : 0;
		int forward = 1;
		int index = tz.indexOf("+");
		if (index == -1) {
			index = tz.indexOf("-");
			forward = -1;
		}
		if (index != -1) {
			tzInteger = Integer
					.parseInt(tz.substring(index + 1, index + 3).trim())
					* forward;
		}
		// getGmtOffsetString always writes a sign, so index is the sign's position. For
		// "GMT+05:30", the hours "05" give 5, and the two characters after them, ":3", reduce to
		// "3", so tzdecimal becomes 5. Only the first minute digit is inspected: any offset whose
		// minutes start with a non-zero digit yields 5.
		tz = tz.substring(index + 3, index + 5).replaceAll("\\D+", "")
				.replaceAll("\r", "").replaceAll("\n", "").trim();
		if (Integer.valueOf(tz) != 0) {
			tzD = 5;
		}
		map.put("tzInteger", tzInteger);
		map.put("tzdecimal", tzD);
		map.put("daylight", daylight);
		return map;
	}

	/**
	 * 计算日期相差天数
	 *
	 * @param calendar
	 * @return
	 */
	public static int getDayDiffFromToday(Calendar calendar) {
		// Both calendars are cut to midnight, and the caller's calendar is modified in place.
		// Setting HOUR_OF_DAY as well as HOUR and AM_PM makes Calendar resolve midnight whichever
		// hour field it uses. Rounding absorbs 23- or 25-hour days around daylight-saving changes:
		// a 23-hour span is 0.958 days and rounds to 1. Tomorrow gives 1 and yesterday gives -1.
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.HOUR, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		today.set(Calendar.AM_PM, Calendar.AM);

		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.HOUR, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.set(Calendar.AM_PM, Calendar.AM);

		long milsecs = calendar.getTimeInMillis() - today.getTimeInMillis();
		return (int) Math.round(milsecs / (double) DAY_MILLIS);
	}

	/**
	 * 重设时间，"HOUR_OF_DAY设成23，MINUTE=59，SECOND=59，MILLISECOND=0
	 *
	 * @param millisecond 时间的毫秒数
	 * @return
	 */
	public static long getEndOfDayMillis(long millisecond) {
		// Milliseconds are cleared here, so the result is 23:59:59.000 on the given local day.
		Calendar calendar = Calendar.getInstance();
		Date date = new Date(millisecond);
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	/**
	 * 重设时间，"HOUR_OF_DAY"设成0，MINUTE=0，SECOND=1
	 *
	 * @param millisecond 时间的毫秒数
	 * @return
	 */
	public static long getStartOfDayMillis(long millisecond) {
		// Unlike getEndOfDayMillis, this lands on 00:00:01 and leaves the input's millisecond
		// field in place.
		Calendar calendar = Calendar.getInstance();
		Date date = new Date(millisecond);
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 1);
		return calendar.getTimeInMillis();
	}

	/**
	 * 获取定时的星期编码
	 *
	 * @param timing
	 * @return 周一到周日星期编码
	 */
	public static int getTimingWeekCode(Timing timing) {
		// A null timing gives 0, and a non-zero week field is returned as stored. Week 0 marks a
		// one-shot timing, whose code is derived from the day it will next fire.
		if (timing == null) {
			return 0;
		}
		int week = timing.getWeek();
		if (week == 0) {
			//单次有效，获取 时间中的星期星期
			int hour = timing.getHour();
			int minute = timing.getMinute();
			Calendar calendar = Calendar.getInstance();
			int curHour = calendar.get(Calendar.HOUR_OF_DAY);
			int curMinute = calendar.get(Calendar.MINUTE);
			int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
			// True once the current time has reached or passed the timing's hour and minute today,
			// which moves the timing to tomorrow. For a timing at 08:30 and a Tuesday time of
			// 09:00, DAY_OF_WEEK 3 becomes 4 and the code is 0x84. On a Saturday (7) the day wraps
			// to Sunday (1), giving 0xC0.
			if (curHour > hour || (curHour >= hour && curMinute >= minute)) {
				if (++weekDay > 7) {
					weekDay = 1;
				}
			}
			return toWeekCode(weekDay);
		} else {
			return week;
		}
	}


	/**
	 * 当前时区与GMT时间相差的时间，以秒单位
	 *
	 * @return
	 */
	public static int getZoneOffsetSeconds() {
		// ZONE_OFFSET is the raw zone offset without daylight saving, in milliseconds, so UTC+8
		// gives 28800 seconds here.
		Calendar calendar = Calendar.getInstance();
		int zoneOffset = calendar.get(Calendar.ZONE_OFFSET);
		MyLogger.commLog().d("getTimeOffset() - zoneOffset = " + zoneOffset);
		return zoneOffset / 1000;
	}

	/**
	 * 取得夏令时时区偏移,以秒为单位
	 * <p>
	 * 0:没有夏令时，3600000：夏令时一小时
	 *
	 * @return
	 */
	public static int getDstOffsetSeconds() {
		// During a one-hour daylight period this returns 3600, and 0 otherwise.
		Calendar calendar = Calendar.getInstance();
		int dstOffset = calendar.get(Calendar.DST_OFFSET);
		MyLogger.commLog().d("getDstOffset() - dstOffset:" + dstOffset);
		return dstOffset / 1000;
	}

	/**
	 * 检查现在是否在指定的时间内
	 *
	 * @param startTime 开始时间
	 * @param endTime   结束时间
	 * @return
	 */
	public static boolean isInTimeRange(String startTime, String endTime) {
		// Only the hour and minute are read from each "HH:mm:ss" string, and an empty value
		// becomes midnight. Both calendars start from now, so the window sits on today's date;
		// seconds are zeroed but the current milliseconds remain.
		Calendar startCalendar = Calendar.getInstance();
		Calendar endCalendar = Calendar.getInstance();
		if (TextUtils.isEmpty(startTime)) {
			startTime = "00:00:00";
		}
		if (TextUtils.isEmpty(endTime)) {
			endTime = "00:00:00";
		}
		String[] startTimeStrings = startTime.split(":");
		String[] endTimeStrings = endTime.split(":");
		if (startTimeStrings.length > 1 && endTimeStrings.length > 1) {
			int startHour = ConvertUtils.toInteger(startTimeStrings[0]);
			int startMinute = ConvertUtils.toInteger(startTimeStrings[1]);
			int endHour = ConvertUtils.toInteger(endTimeStrings[0]);
			int endMinute = ConvertUtils.toInteger(endTimeStrings[1]);
			MyLogger.hlog().i("startHour:" + startHour + ",startMinute:" + startMinute + ",endHour:" + endHour + ",endMinute:" + endMinute);
			startCalendar.set(Calendar.MINUTE, startMinute);
			startCalendar.set(Calendar.HOUR_OF_DAY, startHour);
			startCalendar.set(Calendar.SECOND, 0);

			endCalendar.set(Calendar.MINUTE, endMinute);
			endCalendar.set(Calendar.HOUR_OF_DAY, endHour);
			endCalendar.set(Calendar.SECOND, 0);
			// 起止时间相同时视为全天
			if (endHour != startHour || endMinute != startMinute) {
				long startTimeMills = startCalendar.getTimeInMillis();
				long endTimeMills = endCalendar.getTimeInMillis();
				// A start later than the end is read as a window that crosses midnight, so the end
				// is moved one day forward, or the start one day back when now is before today's end.
				long curTime = Calendar.getInstance().getTimeInMillis();
				if (startTimeMills > endTimeMills) {
					//如果开始时间大于结束时间，增加一天的时间
					if (curTime <= endTimeMills) {
						startTimeMills -= 24 * 60 * 60 * 1000;
					} else {
						endTimeMills += 24 * 60 * 60 * 1000;
					}
				}
				MyLogger.hlog().i("startTimeMills:" + startTimeMills + ",cur:" + curTime + ",endTimeMills:" + endTimeMills);
				// Example window 22:00 to 06:00. At 23:00, today's 06:00 has passed, so the end
				// moves to tomorrow and the result is true. At 05:00, the start moves back to
				// yesterday's 22:00, again true. At 12:00, the end moves to tomorrow but 12:00 is
				// before 22:00, so the result is false. Both bounds are inclusive.
				if (curTime >= startTimeMills && curTime <= endTimeMills) {
					return true;
				} else {
					return false;
				}
			}
		}
		// Reached when start equals end, which counts as all day, or when either string has no
		// colon.
		return true;
	}

	/**
	 * The same Calendar is reused: the current year is read before it is moved to the given time.
	 */
	public static boolean isSameYear(long time) {
		final Calendar now = Calendar.getInstance();
		final int year = now.get(Calendar.YEAR);
		now.setTimeInMillis(time);
		return year == now.get(Calendar.YEAR);
	}


	/**
	 * 重复定时是否重叠
	 *
	 * @param timing
	 * @param otherTiming
	 * @return
	 */
	public static boolean isTimingWeekOverlap(Timing timing, Timing otherTiming) {
		// A null timing on either side counts as an overlap, as do two one-shot timings regardless
		// of their times. Otherwise each week value becomes a code, with one-shot timings resolved
		// to the single day they next fire.
		if (timing != null && otherTiming != null) {
			int week = timing.getWeek();
			int otherWeek = otherTiming.getWeek();
			if (week == 0 && otherWeek == 0) {
				return true;
			} else {
				int timeWeekCode = getTimingWeekCode(timing);
				int otherTimeWeekCode = getTimingWeekCode(otherTiming);
				return isWeekMaskOverlap(timeWeekCode, otherTimeWeekCode);
			}
		}
		return true;
	}

	/**
	 * 检查星期掩码是否重叠
	 *
	 * @param weekMask
	 * @param otherWeekMask
	 * @return
	 */
	public static boolean isWeekMaskOverlap(int weekMask, int otherWeekMask) {
		// Equal masks count as overlapping, even when both are 0. Otherwise bits 0 to 6 of each
		// mask are written as digit strings, and a shared digit means a shared day; bit 7 is never
		// examined. So 0x81 and 0x83 share bit 0 and give true, while 0x81 and 0x82 give false.
		if (weekMask == otherWeekMask) {
			return true;
		}
		StringBuilder sb = new StringBuilder();
		StringBuilder otherSb = new StringBuilder();
		for (int i = 0; i < 7; i++) {
			int value = 0x1 << i;
			value &= weekMask;
			if (value > 0) {
				sb.append(i);
			}
			int otherValue = 0x1 << i;
			otherValue &= otherWeekMask;
			if (otherValue > 0) {
				otherSb.append(i);
			}
		}

		for (int i = 0; i < sb.length(); i++) {
			String s = String.valueOf(sb.charAt(i));
			if (otherSb.toString().contains(s)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 检查是否是同一天
	 *
	 * @param timeMillis
	 * @param otherTimeMills
	 * @return
	 */
	public static boolean isSameDay(long timeMillis, long otherTimeMills) {
		Date date = new Date(timeMillis);
		Date otherDate = new Date(otherTimeMills);
		return isSameDate(date, otherDate);
	}

	/**
	 * 检查是否是同一天
	 *
	 * @param date
	 * @param otherDate
	 * @return
	 */
	public static boolean isSameDate(Date date, Date otherDate) {
		// Compares year, month and day of month in the default time zone, so two instants minutes
		// apart across local midnight count as different days.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		Calendar otherCal = Calendar.getInstance();
		otherCal.setTime(otherDate);
		return (cal.get(Calendar.YEAR) == otherCal.get(Calendar.YEAR)) && (cal.get(Calendar.MONTH) == otherCal.get(Calendar.MONTH)) &&
				(cal.get(Calendar.DAY_OF_MONTH) == otherCal.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * 将日期转成形如yyyyMMdd的int型
	 *
	 * @param cal
	 * @return
	 */
	public static int toDateInt(Calendar cal) {
		// Builds the digits as text: the year's digits, then the month and day each padded to two
		// digits. Month 3 and day 5 therefore end the number in 0305.
		String date = "";
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		date += cal.get(Calendar.YEAR);
		date += (month < 10) ? ("0" + month) : month;
		date += (day < 10) ? ("0" + day) : day;
		return Integer.parseInt(date);
	}

	/**
	 * 判断是否是今天
	 *
	 * @param timeSeconds
	 * @return
	 */
	public static boolean isToday(long timeSeconds) {
		// timeSeconds is in seconds and is scaled by 1000. Today's yyyyMMdd value is taken first,
		// then the same Calendar is moved to the given time and compared.
		Calendar today = Calendar.getInstance();
		int todayInt = SystemInfo.toDateInt(today);
		long timeMillis = timeSeconds * 1000;
		today.setTimeInMillis(timeMillis);
		MyLogger.ylog().i(timeMillis + " isToday: " + todayInt + "<->" + SystemInfo.toDateInt(today));
		return todayInt == SystemInfo.toDateInt(today);
	}

	/**
	 * 判断是否间隔一天了
	 *
	 * @param key
	 * @return
	 */
	public static boolean isDisplayIntervalExpired(String key) {
		// True only when strictly more than DAY_MILLIS has passed since the millisecond time
		// stored under key.
		long lastDisplayTime = AppPreferences.getLongValue(key);
		long timeMills = DAY_MILLIS;
		MyLogger.hlog().i("上次显示时间为：" + lastDisplayTime);
		return System.currentTimeMillis() - lastDisplayTime > timeMills;
	}

	/**
	 * 检查是否为合法的日期字符串
	 *
	 * @param valueStr
	 * @return
	 */
	public static boolean isValidDateString(String valueStr) {
		boolean valid = false;
		// The fifth character chooses the patterns: '-' or '/' allows one- or two-digit month and
		// day with that separator, and anything else allows only eight-digit yyyyMMdd. A pattern
		// matches only if non-lenient parsing succeeds and formatting the result reproduces the
		// exact input. A ParseException from any pattern ends the whole search with false, because
		// the catch sits outside the loop.
		if (valueStr != null && valueStr.length() >= 8) {
			try {
				String pattern;
				char split = valueStr.charAt(4);
				String[] patterns;
				if (split == '-' || split == '/') {
					String s = Character.toString(split);
					patterns = new String[4];
					patterns[0] = "yyyy" + s + "MM" + s + "dd";
					patterns[1] = "yyyy" + s + "MM" + s + "d";
					patterns[2] = "yyyy" + s + "M" + s + "dd";
					patterns[3] = "yyyy" + s + "M" + s + "d";
				} else {
					patterns = new String[1];
					patterns[0] = "yyyyMMdd";
				}
				for (int k = 0; k < patterns.length; k++) {
					pattern = patterns[k];
					DateFormat s = CommonUtil2.getDateFormat(pattern);
					s.setLenient(false);
					if (valueStr.equals(s.format(s.parse(valueStr)))) {
						valid = true;
						break;
					}
				}
			} catch (ParseException ex) {
				valid = false;
			}
		}
		return valid;
	}

	/**
	 * 日期格式的时间转换为年月日格式"yyyy-MM-dd"
	 *
	 * @param date
	 * @return
	 */
	public static String formatDate(Date date) {
		DateFormat fmt = CommonUtil2.getDateFormat("yyyy-MM-dd");
		return fmt.format(date);
	}


	/**
	 * 显示节能提醒的时间
	 *
	 * @return
	 */
	public static boolean shouldShowEnergyTip() {
		// Looks up the latest message push of type 11 for the current family. Without one, the tip
		// shows only between 10:00 and 16:00. With one, isPush 1 hides the tip; otherwise its
		// start and end times set the window. When both are empty they become equal midnights,
		// which isInTimeRange treats as all day.
		MessagePushDao messagePushDao = new MessagePushDao();
		MessagePush messagePush = messagePushDao.findLatestByFamilyType(FamilyHelper.getCurrentFamilyId(), 11);
		MyLogger.hlog().i("节能提醒 message push:" + messagePush);
		if (messagePush == null) {
			//本地没有数据，默认时间段内显示
			if (!isInTimeRange("10:00:00", "16:00:00")) {
				return false;
			}
		} else {
			//不显示
			if (messagePush.getIsPush() == 1) {
				return false;
			}
			String startTime = messagePush.getStartTime();
			if (TextUtils.isEmpty(startTime)) {
				startTime = "00:00:00";
			}
			String endTime = messagePush.getEndTime();
			if (TextUtils.isEmpty(endTime)) {
				endTime = "00:00:00";
			}
			if (!isInTimeRange(startTime, endTime)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 把10位的时间戳转化为java格式的时间
	 */
	public static String formatDateFromSeconds(long second) {
		// The seconds value is scaled to milliseconds and passed as a Number, which
		// DateFormat.format reads as epoch milliseconds.
		String format = "yyyy-MM-dd";

		DateFormat formatter = CommonUtil2.getDateFormat(format);
		return formatter.format(second * 1000);
	}

	/**
	 * 将时间戳转换为时间
	 */
	public static String formatDateMinuteFromSeconds(long second) {
		String format = "yyyy-MM-dd HH:mm";
		DateFormat formatter = CommonUtil2.getDateFormat(format);
		return formatter.format(second * 1000);
	}

	/**
	 * 显示播放进度的方式
	 *
	 * @param second 显示的进度值
	 */
	public static String formatDurationSeconds(int second) {
		return formatSecondsAsHms(second);
	}

	/**
	 * 以紧凑格式显示时长，不足一小时时不显示小时
	 *
	 * @param seconds
	 * @return
	 */
	public static String formatPlayTime(int seconds) {
		return formatSecondsCompact(seconds);
	}

	/**
	 * 判断是否是昨天
	 *
	 * @return
	 */
	public static boolean isYesterday(long time) {
		// Works like isToday, but the reference value is taken after stepping the calendar back
		// one day. time is likewise in seconds.
		final Calendar today = Calendar.getInstance();
		today.add(Calendar.DATE, -1);
		int todayInt = SystemInfo.toDateInt(today);
		long timeMillis = time * 1000;
		today.setTimeInMillis(timeMillis);
		MyLogger.ylog().i(timeMillis + " isYesterday: " + todayInt + "<->" + SystemInfo.toDateInt(today));
		return todayInt == SystemInfo.toDateInt(today);
	}

	/**
	 * 格式化显示时，分，秒
	 *
	 * @param seconds
	 * @return
	 */
	public static String formatSecondsAsHms(int seconds) {
		// Splits by integer division: 3725 gives 1 hour, 2 minutes and 5 seconds, printed as
		// "01:02:05". Each part is padded to two digits, negative parts print as "00", and hours
		// of 100 or more print in full.
		int hour = seconds / 3600;
		seconds = seconds - hour * 3600;
		int minute = seconds / 60;
		seconds = seconds - minute * 60;
		if (seconds >= 60) {
			minute += (seconds % 60) / 60;
			seconds = seconds % 60;
		}
		if (minute >= 60) {
			hour += (minute % 60) / 60;
			minute = minute % 60;
		}
		String hourString = "";
		hourString = hour < 0 ? "00" : (hour < 10 ? ("0" + String.valueOf(hour)) : String.valueOf(hour));
		String minuteString = "";
		minuteString = minute < 0 ? "00" : (minute < 10 ? ("0" + String.valueOf(minute)) : String.valueOf(minute));
		String secondString = "";
		secondString = seconds >= 0 ? (seconds < 10 ? ("0" + String.valueOf(seconds)) : String.valueOf(seconds)) : "00";

		return hourString + ":" + minuteString + ":" + secondString;
	}

	/**
	 * 按照”MM-dd HH:mm“格式格式化时间
	 */
	public static String formatMonthDayTime(long millisecond) {
		DateFormat formatter = CommonUtil2.getDateFormat("MM-dd HH:mm");
		return formatter.format(millisecond);
	}

	/**
	 * 格式化播放时间
	 *
	 * @param seconds
	 * @return
	 */
	private static String formatSecondsCompact(int seconds) {
		// Same split as formatSecondsAsHms, but the hour and its colon are left out when the hour
		// is 0. So 125 gives "02:05" and 3725 gives "01:02:05".
		int hour = seconds / 3600;
		seconds = seconds - hour * 3600;
		int minute = seconds / 60;
		seconds = seconds - minute * 60;
		if (seconds >= 60) {
			minute += (seconds % 60) / 60;
			seconds = seconds % 60;
		}
		if (minute >= 60) {
			hour += (minute % 60) / 60;
			minute = minute % 60;
		}
		String hourString = "";
		if (hour > 0) {
			hourString = hour < 0 ? "" : (hour < 10 ? ("0" + String.valueOf(hour) + ":") : String.valueOf(hour) + ":");
		}
		String minuteString = "";
		minuteString = minute < 10 ? ("0" + String.valueOf(minute) + ":") : String.valueOf(minute) + ":";
		String secondString = "";
		secondString = seconds < 10 ? ("0" + String.valueOf(seconds)) : String.valueOf(seconds);
		return hourString + minuteString + secondString;
	}

	/**
	 * 以格式“yyyy-MM-dd HH:mm:ss”显示时间
	 */
	public static String formatDateTime(long millisecond) {
		DateFormat formatter = CommonUtil2.getDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatter.format(millisecond);
	}

	/**
	 * 按指定格式格式化时间
	 *
	 * @param millisecond 时间的毫秒数
	 * @param pattern     日期格式
	 * @return
	 */
	public static String formatMillis(long millisecond, String pattern) {
		DateFormat formatter = CommonUtil2.getDateFormat(pattern);
		return formatter.format(millisecond);
	}

	/**
	 * 将格式为"yyyy-MM-dd HH:mm:ss"的时间转换为时间戳
	 */
	public static long parseDateTime(String timeString) {
		// Any parse failure, including a null string, returns 0 instead of throwing.
		try {
			DateFormat formatter = CommonUtil2.getDateFormat("yyyy-MM-dd HH:mm:ss");
			return formatter.parse(timeString).getTime();
		} catch (Exception ex) {
			return 0;
		}
	}

	/**
	 * 转换到 hh:mm:ss:sss
	 *
	 * @param timemills
	 * @return
	 */
	public static String formatTimeMillis(long timemills) {
		// Lowercase hh is the 12-hour clock and no marker is printed, so 13:00 and 01:00 format
		// alike.
		DateFormat formatter = CommonUtil2.getDateFormat("hh:mm:ss:SSS");
		return formatter.format(timemills);
	}

	/**
	 * 分钟转小时
	 *
	 * @param minutes
	 * @return
	 */
	public static int minutesToHours(int minutes) {
		// Scales to seconds and keeps whole hours, truncating: 90 minutes gives 1 and 59 gives 0.
		return secondsToHoursRounded(minutes * 60);
	}

	/**
	 * 几分钟在一个小时里面  0 ：00-59
	 *
	 * @param minutes
	 * @return
	 */
	public static int minutesToMinuteOfHour(int minutes) {
		// Returns the minutes left after whole hours, so 90 gives 30 and 120 gives 0.
		return secondsToMinutesRounded(minutes * 60);
	}

	/**
	 * 将秒数转换为小时
	 *
	 * @param duration
	 * @return
	 */
	private static int secondsToHoursRounded(int duration) {
		// Integer division truncates, so both 3600 and 5399 seconds give 1.
		int hour = duration / 3600;
		duration = duration - hour * 3600;
		int minute = duration / 60;
		// 取出剩余的秒
		int second = duration - minute * 60;
		// 分钟
		if (second >= 60) {
			minute += (second % 60) / 60;
			second = second % 60;
		}
		// 小时
		if (minute >= 60) {
			hour += (minute % 60) / 60;
			minute = minute % 60;
		}
		return hour;
	}

	/**
	 * 将秒数转换为一小时内的分钟数
	 *
	 * @param duration
	 * @return
	 */
	public static int secondsToMinutesRounded(int duration) {
		// Returns the minutes within the hour: 5400 seconds leaves 1800 after the whole hour and
		// gives 30, and leftover seconds are dropped.
		int hour = duration / 3600;
		duration = duration - hour * 3600;
		int minute = duration / 60;
		// 取出剩余的秒
		int second = duration - minute * 60;
		// 分钟
		if (second >= 60) {
			minute += (second % 60) / 60;
			second = second % 60;
		}
		// 小时
		if (minute >= 60) {
			minute = minute % 60;
		}
		return minute;
	}

	/**
	 * 详细到 分钟
	 *
	 * @param millisecond
	 * @return:yyyy-MM-dd HH:mm
	 */
	public static String formatDateMinute(long millisecond) {
		MyLogger.commLog().d("millisecondToDateString()-ms[" + millisecond + "]");
		String format = "yyyy-MM-dd HH:mm";
		DateFormat formatter = CommonUtil2.getDateFormat(format);
		return formatter.format(millisecond);
	}

	/**
	 * 详细到分钟 MM/dd/yyyy HH:mm
	 */
	public static String formatDateMinuteSlash(long millisecond) {
		MyLogger.commLog().d("millisecondToDateString()-ms[" + millisecond + "]");
		String format = "MM/dd/yyyy HH:mm";
		DateFormat formatter = CommonUtil2.getDateFormat(format);
		return formatter.format(millisecond);
	}

	public static String getCurrentDateTimeSlash() {
		return CommonUtil2.getDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
	}

	public static String getCurrentDateTimeUnderscore() {
		return CommonUtil2.getDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date());
	}

	public static String getCurrentDateTimeCompact() {
		return CommonUtil2.getDateFormat("MMddHHmmss").format(new Date());
	}

	/**
	 * 格式化 yyyy-MM-dd HH:mm;动态处理 对于当年时间 不加入yyyy-
	 */
	public static String formatRelativeTime(long milliseconds) {
		// Non-positive input gives an empty string, and a time on today's local date shows only
		// HH:mm. Otherwise the current year and its dash are removed from the yyyy-MM-dd HH:mm
		// text when it contains that year. So this year's dates read MM-dd HH:mm, while other
		// years keep the year.
		long time = milliseconds;
		String result = "";
		if (time > 0) {
			long currentTime = System.currentTimeMillis();
			boolean sameDay = isSameDay(currentTime, time);
			if (sameDay) {
				result = formatHourMinuteMillis(time);
			} else {
				int year = Calendar.getInstance().get(Calendar.YEAR);
				String timeString = formatDateMinute(time);
				if (timeString.contains("" + year)) {
					result = timeString.replace(year + "-", "");
				} else {
					result = timeString;
				}

			}
		}
		return result;
	}

	/**
	 * 返回现在到指定的 hh:mm 时间差距的秒数
	 *
	 * @param hour
	 * @param minute
	 * @return
	 */
	public static int getRemainingSeconds(int hour, int minute) {
		// Never negative: the result is 0 whenever destSeconds does not exceed currentSeconds. The
		// hour, minute and hh:mm:ss variants below all build on this value.
		int currentSeconds = getUnixTimeSecondsNow();
		int destSeconds = hour + minute * 60;
		if (currentSeconds < destSeconds) {
			return destSeconds - currentSeconds;
		} else {
			return 0;
		}
	}

	/**
	 * 先获取当前时间的时间差 然后在转换为小时
	 */
	public static int getRemainingHours(int startHour, int minute) {
		int seconds = getRemainingSeconds(startHour, minute);
		// The remaining seconds are truncated to whole hours.
		return secondsToHoursRounded(seconds);
	}

	/**
	 * 转换到小时的分钟（几分钟在一个小时里面 ：00-59）
	 *
	 * @param hour
	 * @param minute
	 * @return
	 */
	public static int getRemainingMinuteOfHour(int hour, int minute) {
		int seconds = getRemainingSeconds(hour, minute);
		return secondsToMinutesRounded(seconds);
	}

	/**
	 * 剩余时间 hh:mm:ss
	 *
	 * @param hour
	 * @param minute
	 * @return
	 */
	public static String getRemainingHms(int hour, int minute) {
		int duration = getRemainingSeconds(hour, minute);
		return formatSecondsAsHms(duration);
	}

	/**
	 * 拿到当前的秒数
	 *
	 * @return
	 */
	public static int getUnixTimeSecondsNow() {
		long ms = System.currentTimeMillis();
		return (int) (ms / 1000);
	}

	public static int getHourOfDay(long timeMillis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(timeMillis));
		return calendar.get(Calendar.HOUR_OF_DAY);
	}

	public static int getMinuteOfHour(long timeMillis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(timeMillis));
		return calendar.get(Calendar.MINUTE);
	}

	/**
	 * 重设时间，"HOUR_OF_DAY设成23，MINUTE=59，SECOND=59
	 *
	 * @return
	 */
	public static long getEndOfDaysAgo(int daysAgo) {
		// Calendar's default leniency lets day - daysAgo fall to 0 or below and roll into the
		// previous month: day 3 minus 5 gives -2, which resolves to five days before the 3rd. The
		// current milliseconds are not cleared.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(System.currentTimeMillis()));
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		calendar.set(Calendar.DAY_OF_MONTH, day - daysAgo);
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		return calendar.getTimeInMillis();
	}

	/**
	 * 重设时间，"HOUR_OF_DAY"设成0，MINUTE=0，SECOND=0
	 *
	 * @return
	 */
	public static long getStartOfDaysAgo(int daysAgo) {
		// Uses the same day arithmetic as getEndOfDaysAgo but lands on 00:00:00, keeping the
		// current milliseconds. daysAgo 0 gives the start of today.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(System.currentTimeMillis()));
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		calendar.set(Calendar.DAY_OF_MONTH, day - daysAgo);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		return calendar.getTimeInMillis();
	}

	/**
	 * 将时间戳转换为时间
	 *
	 * @param millisecond
	 */
	public static String formatHourMinuteMillis(long millisecond) {
		DateFormat formatter = CommonUtil2.getDateFormat("HH:mm");
		return formatter.format(millisecond);
	}

	/**
	 * 格式化显示时，分，秒
	 *
	 * @param minutes
	 * @return
	 */
	public static String formatMinutesAsHms(int minutes) {
		// Minutes are scaled to seconds first, so 62 minutes prints "01:02:00".
		return formatSecondsAsHms(minutes * 60);
	}

}
