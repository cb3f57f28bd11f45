/*
 * Formats energy figures for display and derives values used to chart them. Numbers are rounded to
 * an integer count of hundredths or ten-thousandths, a decimal point is placed by digit count, and
 * trimTrailingZeros strips the result. Other helpers find the largest day, week or month reading
 * and round an axis maximum up to a step. They also tell how many days of the current month or
 * week have passed.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.energy.EnergyUploadDay;
import com.zenlavex.homemate.bo.energy.EnergyUploadMonth;
import com.zenlavex.homemate.bo.energy.EnergyUploadWeek;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EnergyFormat {

    /**
     * 能效1% ~ 99%:      %1~%9
     * 能效0.100 ~ 0.99:  0.0xx  零下xx
     * 能效0.010 ~ 0.099: 0.00x  零零下x
     * 能效0.000 ~ 0.009: 0.000  保留三位小数(%4)
     *
     * @param ratio
     * @return
     */
    public static String formatRatio(float ratio) {
        String s;
        // At 0.01 and above, the ratio is rounded to whole hundredths and the point is inserted by
        // digit count: 0.05 gives 5 and "0.05", 0.3 gives 30 and "0.3", and 12.5 gives 1250 and
        // "12.50", trimmed to "12.5".
        if (ratio >= 0.01F) {
            s = ((int) (ratio * 100 + 0.5)) + "";
            if (s.length() == 1) {
                s = "0.0" + s;
            } else if (s.length() == 2) {
                s = "0." + (s.endsWith("0") ? s.substring(0, 1) : s);
            } else {
                s = s.substring(0, s.length() - 2) + "." + s.substring(s.length() - 2, s.length());
            }
        } else {
            // Below 0.01, four decimals are kept: 0.0042 gives 42 and "0.0042"; a value rounding
            // to 100 becomes "0.0100" and trims to "0.01".
            s = ((int) (ratio * 10000 + 0.5)) + "";
            s = s.length() == 1 ? "0.000" + s : s.length() == 2 ? "0.00" + s : "0.0" + s;
        }
        return trimTrailingZeros(s);
    }

    /**
     * 能效后面大于1的位数侧重写实，小数用来显示0.***这个范围的波动值
     *
     * @param energy
     * @return
     */
    public static String formatValue(double energy, double factor) {
        String s;
        // From 10 upward, only the truncated integer part of factor is shown.
        if (energy >= 10) {
            s = ((int) factor) + "";
        } else {
            // multiplyScaled drops any fraction left after scaling by 10000, so factor is cut, not
            // rounded, to four decimals. The digit count then places the point: 1.2345 gives 12345
            // and "1.2345", and 0.05 gives 500 and "0.0500", trimmed to "0.05".
            s = multiplyScaled(String.valueOf(factor), "10000", 4) + "";
            if (s.length() == 5) {
                s = s.substring(0, 1) + "." + s.substring(1, s.length());
            } else if (s.length() == 4) {
                s = "0." + s;
            } else if (s.length() == 3) {
                s = "0.0" + s;
            } else if (s.length() == 2) {
                s = "0.00" + s;
            } else if (s.length() == 1) {
                s = "0.000" + s;
            } else {
                // Six or more digits, i.e. a factor of 10 or more on this path, show as "0".
                s = 0 + "";
            }
        }
        return trimTrailingZeros(s);
    }

    public static String trimTrailingZeros(String v) {
        // Strings without a point are left alone, so "100" keeps its zeros. "3.00" loses one zero
        // per call until "3." remains, and then the point is dropped to give "3".
        if (v.contains(".") && v.endsWith("0")) {
            v = v.substring(0, v.length() - 1);
            if (v.endsWith("0")) {
                return trimTrailingZeros(v);
            } else if (v.endsWith(".")) {
                return v.substring(0, v.length() - 1);
            } else {
                return v;
            }
        }
        return v;
    }

    /**
     * 两个Double相除
     *
     * @param v1
     * @param v2
     * @param scale 精度，小数点后位数
     * @return
     */
    public static double divide2(double v1, double v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "error");
        }
        // Going through Double.toString makes each BigDecimal hold the shortest decimal form of
        // the double instead of its full binary expansion; a zero divisor makes BigDecimal.divide
        // throw ArithmeticException.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }


    /**
     * 最大日耗电量
     *
     * @param list
     * @return
     */
    public static float maxDayEnergy(List<EnergyUploadDay> list) {
        // Starts at 0, so a null or empty list, or only negative readings, gives 0. Null readings
        // are skipped, and a non-numeric one makes Float.parseFloat throw.
        float max = 0;
        float temp;
        if (list != null) {
            for (EnergyUploadDay energyDay : list) {
                String e = energyDay.getEnergy();
                if (e != null) {
                    temp = Float.parseFloat(e);
                    if (temp > max) {
                        max = temp;
                    }
                }
            }
        }
        return max;
    }

    /**
     * 最大月耗电量
     *
     * @param list
     * @return
     */
    public static float maxMonthEnergy(List<EnergyUploadMonth> list) {
        // Same scan as maxDayEnergy, over month entries.
        float max = 0;
        float temp;
        if (list != null) {
            for (EnergyUploadMonth energyDay : list) {
                String e = energyDay.getEnergy();
                if (e != null) {
                    temp = Float.parseFloat(e);
                    if (temp > max) {
                        max = temp;
                    }
                }
            }
        }
        return max;
    }

    /**
     * 最大周耗电量
     *
     * @param list
     * @return
     */
    public static float maxWeekEnergy(List<EnergyUploadWeek> list) {
        // Same scan as maxDayEnergy, over week entries.
        float max = 0;
        float temp;
        if (list != null) {
            for (EnergyUploadWeek energyDay : list) {
                String e = energyDay.getEnergy();
                if (e != null) {
                    temp = Float.parseFloat(e);
                    if (temp > max) {
                        max = temp;
                    }
                }
            }
        }
        return max;
    }

    /**
     * 如果是当月则返回今天是几号，否则返回30
     *
     * @param uploadMonth
     * @return
     */
    public static int getMonthDays(EnergyUploadMonth uploadMonth) {
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH) + 1;
        // Takes the part after the first dash as the month number and compares only that with the
        // current month, not the year.
        if (uploadMonth.getMonth() != null && uploadMonth.getMonth().contains("-")) {
            if (Integer.parseInt(uploadMonth.getMonth().split("-")[1]) == month) {
                return calendar.get(Calendar.DAY_OF_MONTH);
            }
        }
        return 30;
    }

    /**
     * 如果是本周则返回今天是本周第几天（星期一为1），否则返回7
     *
     * @param energyUploadWeek 周格式为"年_周"
     * @return int
     */
    public static int getWeekDayIndex(EnergyUploadWeek energyUploadWeek) {
        Calendar calendar = Calendar.getInstance();
//        1.设置星期一为一个星期的第一天（默认是星期天）：
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
//1.1 设置着一天为星期一：
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        calendar.setMinimalDaysInFirstWeek(1);
        Date date = new Date();
        // setTime replaces the date set just above, so year and week of year are today's under
        // Monday-first, one-day-minimum week rules.
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int webkOfYear = calendar.get(Calendar.WEEK_OF_YEAR);
        String now = "";
        if (energyUploadWeek.getWeek() != null && energyUploadWeek.getWeek().contains("_")) {
            now = energyUploadWeek.getWeek().split("_")[0];
            // Only a "year_week" string whose year and week both match today reaches the day
            // count.
            if (now.equals(year + "")) {
                now = energyUploadWeek.getWeek().split("_")[1];
                if (Integer.parseInt(now) == webkOfYear) {
                    calendar.setFirstDayOfWeek(Calendar.MONDAY);
                    int today = calendar.get(Calendar.DAY_OF_WEEK);
                    // DAY_OF_WEEK counts Sunday as 1, so Monday (2) becomes 1 and Wednesday (4)
                    // becomes 3, while Sunday is remapped to 7.
                    if (today == Calendar.SUNDAY) {
                        return 7;
                    } else {
                        return today - 1;
                    }
                }
            }
        }

        return 7;
    }

    /**
     * output the total energy handled
     *
     * @param energy
     * @return
     */
    public static double roundUpEnergy(double energy) {
        double result = 0;
        double b = 0.03;
        // Rounds energy up to a multiple of a step b: 0.03 below 1, 0.003 below 0.01, and
        // otherwise 0.03 multiplied by ten per digit of the integer part.
        int energyLength = String.valueOf((int) energy).length();
        if (energy < 1 && energy >= 0.01f) {
            b = 0.03;// 0.01-0.09 as X
        } else if (energy < 0.01f) {
            b = 0.003;// 0 - 0.009 as X
        } else {
            for (int i = 0; i < energyLength; i++) {
                b *= 10;
            }

            // Above 10, the value is first raised to the next whole number. E.g. 123.4 gives b =
            // 30 and energy 124; 4 steps make 120, which falls short, so the result is 150.
            if (energy > 10) {
                energy = (int) energy + 1;
            }

        }
        int value = (int) (energy / b);
        double theLastValue = value;
        // When isDoubleEqual reports value * b equal to energy, energy is returned unchanged;
        // otherwise one step is added. E.g. 5 with b = 0.3 gives 16 steps, or 4.8, so the result
        // is about 5.1.
        if (FloatUtils.isDoubleEqual(theLastValue * b, energy)) {
            result = energy;
        } else {
            result = (theLastValue + 1) * b;
        }

        return result;
    }

    /**
     * 平均数 “当周/当月工作天数”
     *
     * @param energy  耗电量100.00
     * @param total   工作时间600(小时) 15(天)
     * @param decimal 小数保留(2)
     * @return 0:00/D
     */
    public static String formatAverage(float energy, int total, int decimal, String uns) {
        int factor = (int) Math.pow(10, decimal);
        // E.g. 100 over 15 with decimal 2 gives 6.666..., rounded to 6.67 and formatted as "6.67"
        // before uns is appended; formatRatio keeps at most two decimals at 0.01 and above.
        float power = energy / total;
        power = Math.round(power * factor) / ((float) factor);
        return formatRatio(power) + uns;
    }

    /**
     * 格式化小时分钟为文本（xxhxxmin）
     *
     * @param minute
     * @return
     */
    public static String formatMinutes(int minute) {
        // 125 gives "2h5min" and 60 gives "1h"; 0 leaves the string empty, so "0min" is returned
        // when StringUtil2.isBlank reports it blank.
        String s = minute / 60 == 0 ? "" : minute / 60 + "h";
        s += minute % 60 == 0 ? "" : minute % 60 + "min";
        return StringUtil2.isBlank(s) ? "0min" : s;
    }

    public static int multiplyScaled(String v1, String v2, int scale) {
        BigDecimal bd1 = new BigDecimal(v1);
        BigDecimal bd2 = new BigDecimal(v2);
        // Rounding to scale happens before intValue, which then drops any remaining fraction, so
        // with scale 4 only digits past the fourth decimal are rounded.
        return bd1.multiply(bd2).setScale(scale, RoundingMode.HALF_UP).intValue();
    }

}
