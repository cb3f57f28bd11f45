package com.zenlavex.homemate.util;

import android.content.Context;

import com.zenlavex.homemate.R;

/**
 * Air quality grades 1 (excellent) to 6 (severely polluted) from PM2.5 (μg/m³) and CO2 (ppm)
 * readings, with the colour and text of each grade as AirQualityUtils shows them.
 */
public class AirQualityUtils2 {

    /**
     * Upper bounds (inclusive) of PM2.5 grades 1 to 5; above the last one is grade 6.
     */
    private static final int[] PM_LIMITS = {35, 75, 115, 150, 250};
    /**
     * Upper bounds (inclusive) of CO2 grades 1 to 5; above the last one is grade 6.
     */
    private static final int[] CO2_LIMITS = {450, 1000, 1500, 2000, 5000};

    private static int gradeOf(int value, int[] limits) {
        for (int i = 0; i < limits.length; i++) {
            if (value <= limits[i]) {
                return i + 1;
            }
        }
        return limits.length + 1;
    }

    /**
     * PM2.5 grade; negative readings count as 0.
     */
    public static int getPmLevel(int pmValue) {
        return gradeOf(Math.max(pmValue, 0), PM_LIMITS);
    }

    /**
     * The worse of the PM2.5 and CO2 grades.
     */
    public static int getAirGroupLevel(int pmValue, int coValue) {
        return Math.max(getPmLevel(pmValue), gradeOf(Math.max(coValue, 0), CO2_LIMITS));
    }

    public static String getPmLevelText(int level, Context context) {
        return getLevelDesc(level, context);
    }

    public static String getLevelDesc(int level, Context context) {
        switch (level) {
            case 1:
                return context.getString(R.string.pm_concentration_1);
            case 2:
                return context.getString(R.string.pm_concentration_2);
            case 3:
                return context.getString(R.string.pm_concentration_3);
            case 4:
                return context.getString(R.string.pm_concentration_4);
            case 5:
                return context.getString(R.string.pm_concentration_5);
            default:
                return context.getString(R.string.pm_concentration_6);
        }
    }

    public static int getLevelColor(int level, Context context) {
        switch (level) {
            case 1:
                return context.getResources().getColor(R.color.temprature_green);
            case 2:
                return context.getResources().getColor(R.color.air_good);
            case 3:
                return context.getResources().getColor(R.color.stroke_auth_code);
            case 4:
                return context.getResources().getColor(R.color.air_medium_pollution);
            case 5:
                return context.getResources().getColor(R.color.air_high_pollution);
            default:
                return context.getResources().getColor(R.color.air_severe_pollution);
        }
    }

    public static int getColorByLevel(int level, Context context) {
        return getLevelColor(level, context);
    }
}
