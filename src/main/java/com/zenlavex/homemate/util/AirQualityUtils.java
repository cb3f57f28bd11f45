/*
 * Turns raw air-sensor readings into display data: graded levels with localized text, colors and
 * icons, colors interpolated from green to red by value, and formatted summary text.
 * getSensorLevel is the central classifier, keyed by an int type code (TYPE_TEMPERATURE, TYPE_CO,
 * TYPE_HCHO and the bare codes 4 and 10). getSensorDescription and buildSensorSummary pull
 * integers out of a SensorData, rescale them, classify them through getSensorLevel and compose
 * Html-colored text. The combined air grade used by getAirGroupLevel and buildSensorSummary comes
 * from AirQualityUtils2.getAirGroupLevel. getAirGroupLevel and getSensorLevel resolve every
 * string, color and drawable through the static context read when the class loads; trimDecimal,
 * levelToStep and getLevelWeight are standalone number helpers.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;

import java.math.BigDecimal;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.SensorData;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.device.sensor.SensorGroupLevel;
import com.zenlavex.homemate.device.sensor.SensorLevel;
import com.zenlavex.homemate.sharedPreferences.SensorUnitPrefs;

/**
 * 新风机中的颗粒物PM2.5 二氧化碳 单独等级概念
 * PM2.5等级1：优（浓度在0~35ug/m3）
 * PM2.5等级2：良（35 ug/m3 <浓度≤ 75 ug/m3）
 * PM2.5等级3：轻度污染（75 ug/m3 <浓度≤ 115 ug/m3）
 * PM2.5等级 4：中度污染（115ug/m3 <浓度≤ 150 ug/m3）
 * PM2.5等级 5：重度污染（150 ug/m3 <浓度≤ 250 ug/m3）
 * PM2.5等级6：严重污染（>250 ug/m3）
 */
public class AirQualityUtils {

    public static final String UNIT_PERCENT = "%";
    public static final String UNIT_CELSIUS = "\u2103";
    public static final int TYPE_CO = 1;
    public static final int TYPE_HCHO = 2;
    public static final int TYPE_TEMPERATURE = 3;
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;
    public static final int LEVEL_4 = 4;
    public static final int LEVEL_5 = 5;
    public static final int LEVEL_6 = 6;
    /**
     * Read once when the class is initialized and never reassigned, so every lookup through it
     * uses whatever getStaticContext returned at that moment.
     */
    private static Context context = ViHomeProApp.getStaticContext();

    /**
     * 去掉小数点后末尾多余的0，
     * 例如：得到2.0转为2
     *
     * @param value 数值字符串
     * @return the string
     */
    public static String trimDecimal(String value) {
        // value must be non-null. Strings without a dot are returned untouched, and this early
        // exit keeps the zero-stripping loop below from eating integer zeros: "100" would
        // otherwise become "1".
        if (!value.contains(".")) {
            return value;
        }
        int index = value.indexOf(".");
        float valueFloat = Float.parseFloat(value);
        String rounded;
        // Positive values above 0.001 get 0.005 added so that cutting after two decimals rounds
        // half up; 2.345 becomes 2.35, which the cut turns into "2.35".
        if (valueFloat > 0.001) {
            valueFloat += 0.005f;
            rounded = valueFloat + "";
        } else {
            // Values at or below 0.001, including zero and negatives, are not rounded;
            // BigDecimal's plain string avoids the exponent form Float.toString gives small
            // numbers, so 1.0E-4 becomes "0.00010".
            rounded = new BigDecimal(Float.toString(valueFloat)).toPlainString();
        }
        // 只有原字符串超过两位小数时才使用四舍五入后的值截取
        if (value.length() - index > 3) {
            // The cut uses the dot position of the original string plus three characters, keeping
            // two decimals; "9.999" rounds to "10.004", is cut to "10.0" and ends as "10", and
            // "0.0001" is cut to "0.00" and ends as "0".
            value = rounded.substring(0, index + 3);
        }
        // Strips trailing zeros of the fractional part only, because the dot stops the loop:
        // "2.50" becomes "2.5" and "2.0" becomes "2.".
        while (value.endsWith("0")) {
            value = value.substring(0, value.length() - 1);

        }
        // A fraction that was all zeros leaves a bare dot, removed here so "2.0" returns "2".
        if (value.endsWith(".")) {
            value = value.substring(0, value.length() - 1);
        }
        return value;
    }

    /**
     * Level to step int.
     *
     * @param level the level
     * @return the int
     */
    public static int levelToStep(int level) {
        // Maps levels 10 to 100 in steps of ten onto 0, 1, 2, 3, 4, 6, 8, 10, 12 and 15; 100 and
        // any unlisted value, such as 55 or 0, give 15. These steps are exactly getLevelWeight's
        // case labels, so levelToStep(70) is 8 and getLevelWeight(8) is 0.7.
        switch (level) {
            case 10:
                return 0;

            case 20:
                return 1;
            case 30:
                return 2;
            case 40:
                return 3;
            case 50:
                return 4;
            case 60:
                return 6;
            case 70:
                return 8;
            case 80:
                return 10;
            case 90:
                return 12;
            case 100:
            default:
                return 15;
        }
    }

    /**
     * 获取对应数值从绿色到红色的渐变色
     *
     * @param type :TYPE_CO，其他为甲醛的值
     * @return the int
     */
    public static int getGradientColor(int type, float value) {
        // Four ascending thresholds split the value into five color bands; TYPE_CO uses 30, 50,
        // 100 and 1000, and every other type code falls to the formaldehyde scale 0.04, 0.08, 0.12
        // and 1.
        float greater1 = 0;
        float greater2 = 0;
        float greater3 = 0;
        float greater4 = 0;
        if (type == TYPE_CO) {//CO的范围
            greater1 = 30;
            greater2 = 50;
            greater3 = 100;
            greater4 = 1000;
        } else {//甲醛的范围
            greater1 = 0.04f;
            greater2 = 0.08f;
            greater3 = 0.12f;
            greater4 = 1;
        }
        // Negative readings are clamped so they take the first band's start color.
        if (value < 0) {
            value = 0;
        }

        float coefficient = 1;
        int startColor = 0;
        int endColor = 0;
        // Inside a band the coefficient is the value's fraction of the way from the lower to the
        // upper threshold, in [0, 1); CO 40 lies in 30..50 and gives (40 - 30) / 20 = 0.5.
        if (value >= 0 && value < greater1) {//0到greater1的渐变色
            coefficient = (value - 0) / (greater1 - 0);
            startColor = Color.parseColor("#48bb44");
            endColor = Color.parseColor("#7ec241");
        } else if (value >= greater1 && value < greater2) {//greater1到greater2的渐变色
            coefficient = (value - greater1) / (greater2 - greater1);
            startColor = Color.parseColor("#7ec241");
            endColor = Color.parseColor("#fea83a");
        } else if (value >= greater2 && value < greater3) {//greater2到greater3的渐变色
            coefficient = (value - greater2) / (greater3 - greater2);
            startColor = Color.parseColor("#fea83a");
            endColor = Color.parseColor("#f55e49");
        } else if (value >= greater3 && value < greater4) {//greater3到greater4的渐变色
            coefficient = (value - greater3) / (greater4 - greater3);
            startColor = Color.parseColor("#f55e49");
            endColor = Color.parseColor("#d22a04");
        } else {//超过greater4，固定颜色
            // At or above the last threshold both ends are the same color, so the leftover
            // coefficient of 1 changes nothing.
            startColor = Color.parseColor("#d22a04");
            endColor = Color.parseColor("#d22a04");
        }
        // alphaS, alphaSb and alphaSg hold the start color's red, blue and green channels, and the
        // alphaE names hold the end color's; the colors' own alpha bytes are not used.
        int alphaS = Color.red(startColor);
        int alphaSb = Color.blue(startColor);
        int alphaSg = Color.green(startColor);

        int alphaE = Color.red(endColor);
        int alphaEb = Color.blue(endColor);
        int alphaEg = Color.green(endColor);
        int alpha = 255;
        // Linear interpolation per channel, with 0.5 added before the int cast to round to
        // nearest; for CO 40 the red channel goes from 0x7e (126) to 0xfe (254): 126 + 128 × 0.5 +
        // 0.5 = 190.5, cast to 190.
        double colorRed = alphaS + ((alphaE - alphaS) * coefficient + 0.5);
        double colorGreen = alphaSg + ((alphaEg - alphaSg) * coefficient + 0.5);
        double colorBlue = alphaSb + ((alphaEb - alphaSb) * coefficient + 0.5);
        return Color.argb(alpha, (int) colorRed, (int) colorGreen, (int) colorBlue);
    }

    /**
     * 获取空气等级
     */
    public static SensorGroupLevel getAirGroupLevel(int pmValue, int coValue) {
        // Negatives are clamped before grading, and the clamped pair is what the returned
        // SensorGroupLevel carries as its values.
        pmValue = pmValue < 0 ? 0 : pmValue;
        coValue = coValue < 0 ? 0 : coValue;
        int[] values = new int[]{pmValue, coValue};
        SensorGroupLevel groupLevel = null;
        // The grade itself comes from AirQualityUtils2; each branch below only dresses a grade
        // from 1 to 6 with two gradient colors, short and long text, a pollution description, a
        // level color and an icon.
        int blevel = AirQualityUtils2.getAirGroupLevel(values[0], values[1]);
        if (blevel == 1) {
            int[] gradientColor = new int[2];
            gradientColor[0] = context.getResources().getColor(R.color.color_34D3AB);
            gradientColor[1] = context.getResources().getColor(R.color.color_08B68A);
            // Grades 1 and 2 pass null as the pollution description; grades 3 to 6 pass a
            // *_polluted_desc string.
            groupLevel = new SensorGroupLevel(1, values, context.getString(R.string.pm_concentration_1), context.getString(R.string.xinfeng_pm_concentration_1), null, context.getResources().getColor(R.color.temprature_green), gradientColor);
            groupLevel.setLevelImgId(R.drawable.icon_excellent);
        }
        if (blevel == 2) {
            int[] gradientColor = new int[2];
            gradientColor[0] = context.getResources().getColor(R.color.color_D9DA58);
            gradientColor[1] = context.getResources().getColor(R.color.color_C2A42A);
            groupLevel = new SensorGroupLevel(2, values, context.getString(R.string.pm_concentration_2), context.getString(R.string.xinfeng_pm_concentration_2), null, context.getResources().getColor(R.color.air_good), gradientColor);
            groupLevel.setLevelImgId(R.drawable.icon_good);
        }
        if (blevel == 3) {
            int[] gradientColor = new int[2];
            gradientColor[0] = context.getResources().getColor(R.color.color_DCBE48);
            gradientColor[1] = context.getResources().getColor(R.color.color_DB853C);
            groupLevel = new SensorGroupLevel(3, values, context.getString(R.string.pm_concentration_3), context.getString(R.string.xinfeng_pm_concentration_3), context.getString(R.string.lightly_polluted_desc), context.getResources().getColor(R.color.stroke_auth_code), gradientColor);
            groupLevel.setLevelImgId(R.drawable.icon_mild);
        }
        if (blevel == 4) {
            int[] gradientColor = new int[2];
            gradientColor[0] = context.getResources().getColor(R.color.color_E38250);
            gradientColor[1] = context.getResources().getColor(R.color.color_D24848);
            groupLevel = new SensorGroupLevel(4, values, context.getString(R.string.pm_concentration_4), context.getString(R.string.xinfeng_pm_concentration_4), context.getString(R.string.moderately_polluted_desc), context.getResources().getColor(R.color.air_medium_pollution), gradientColor);
            groupLevel.setLevelImgId(R.drawable.icon_moderate);
        }
        if (blevel == 5) {
            int[] gradientColor = new int[2];
            gradientColor[0] = context.getResources().getColor(R.color.color_83525C);
            gradientColor[1] = context.getResources().getColor(R.color.color_5A304C);
            groupLevel = new SensorGroupLevel(5, values, context.getString(R.string.pm_concentration_5), context.getString(R.string.xinfeng_pm_concentration_5), context.getString(R.string.heavily_polluted_desc), context.getResources().getColor(R.color.air_high_pollution), gradientColor);
            groupLevel.setLevelImgId(R.drawable.icon_severe);
        }
        if (blevel == 6) {
            int[] gradientColor = new int[2];
            gradientColor[0] = context.getResources().getColor(R.color.color_6A5F64);
            gradientColor[1] = context.getResources().getColor(R.color.color_50313E);
            groupLevel = new SensorGroupLevel(6, values, context.getString(R.string.pm_concentration_6), context.getString(R.string.xinfeng_pm_concentration_6), context.getString(R.string.severely_polluted_desc), context.getResources().getColor(R.color.air_severe_pollution), gradientColor);
            groupLevel.setLevelImgId(R.drawable.icon_serious);
        }
        // A grade outside 1 to 6 matches no branch, so null is returned.
        return groupLevel;
    }

    /**
     * 根据值判断等级
     *
     * @param type  the type
     * @param value the value
     * @return the sensor level
     */
    public static SensorLevel getSensorLevel(int type, double value) {
        // Temperature keeps its rounded value but no level number; bands are tested on the
        // unrounded value (below 16, 16 to 28 inclusive, above 28), so 25.3 lands in the middle
        // band and reports 25.
        if (type == TYPE_TEMPERATURE) {
            int value1 = Math.round((float) value);
            if (value < 16) {
                return new SensorLevel(value1, type, context.getString(R.string.cooler));
            } else if (value >= 16 && value <= 28) {
                return new SensorLevel(value1, type, context.getString(R.string.temp_level3));
            } else {
                return new SensorLevel(value1, type, context.getString(R.string.tem_hot));
            }
        } else if (type == 4) {
            if (value < 0) {
                value = 0;
            }
            if (value < 40) {
                return new SensorLevel(1, (int) Math.round(value), type, context.getString(R.string.hum_level1));
            } else if (value >= 40 && value < 80) {
                return new SensorLevel(2, (int) Math.round(value), type, context.getString(R.string.hum_level3));
            } else if (value >= 80) {
                return new SensorLevel(3, (int) Math.round(value), type, context.getString(R.string.hum_level5));
            }
        } else if (type == TYPE_CO) {
            if (value < 0) {
                value = 0;
            }
            if (value >= 0 && value < 30) {
                return new SensorLevel(type, context.getString(R.string.co_levle1));
            } else if (value >= 30 && value < 50) {
                return new SensorLevel(type, context.getString(R.string.co_levle2));
            } else if (value >= 50 && value < 100) {
                return new SensorLevel(type, context.getString(R.string.co_levle3));
            } else if (value >= 100) {
                return new SensorLevel(type, context.getString(R.string.co_levle4));
            }
        } else if (type == TYPE_HCHO) {
            if (value < 0) {
                value = 0;
            }
            // The float literals are widened to double for these tests; getSensorDescription
            // passes a stored 8 as 8 / 100f, which equals 0.08f and lands in the third band.
            if (value >= 0 && value < 0.04f) {
                return new SensorLevel(type, context.getString(R.string.formalin_levle1_short));
            } else if (value >= 0.04f && value < 0.08f) {
                return new SensorLevel(type, context.getString(R.string.formalin_levle2_short));
            } else if (value >= 0.08f && value < 0.12f) {
                return new SensorLevel(type, context.getString(R.string.formalin_levle3_short));
            } else if (value >= 0.12f) {
                return new SensorLevel(type, context.getString(R.string.formalin_levle4_short));
            }
        } else if (type == 10) {

            int[] gradientColor;
            SensorLevel groupLevel = null;
            if (value < 0) {
                value = 0;
            }
            // PM2.5 is graded here rather than through AirQualityUtils2, with the class comment's
            // bands and inclusive upper edges: 35 is level 1 and 35.5 is level 2. The ranges are
            // disjoint, so at most one of these separate ifs assigns, and each level reuses the
            // resources of the same grade in getAirGroupLevel.
            if (value >= 0 && value <= 35) {
                gradientColor = new int[2];
                gradientColor[0] = context.getResources().getColor(R.color.color_34D3AB);
                gradientColor[1] = context.getResources().getColor(R.color.color_08B68A);
                groupLevel = new SensorLevel(1, (int) Math.round(value), type, context.getString(R.string.pm_concentration_1), context.getString(R.string.xinfeng_pm_concentration_1), null, context.getResources().getColor(R.color.temprature_green), gradientColor);
                groupLevel.setLevelImgId(R.drawable.icon_excellent);
            }
            if (value > 35 && value <= 75) {
                gradientColor = new int[2];
                gradientColor[0] = context.getResources().getColor(R.color.color_D9DA58);
                gradientColor[1] = context.getResources().getColor(R.color.color_C2A42A);
                groupLevel = new SensorLevel(2, (int) Math.round(value), type, context.getString(R.string.pm_concentration_2), context.getString(R.string.xinfeng_pm_concentration_2), null, context.getResources().getColor(R.color.air_good), gradientColor);
                groupLevel.setLevelImgId(R.drawable.icon_good);

            }
            if (value > 75 && value <= 115) {
                gradientColor = new int[2];
                gradientColor[0] = context.getResources().getColor(R.color.color_DCBE48);
                gradientColor[1] = context.getResources().getColor(R.color.color_DB853C);
                groupLevel = new SensorLevel(3, (int) Math.round(value), type, context.getString(R.string.pm_concentration_3), context.getString(R.string.xinfeng_pm_concentration_3), context.getString(R.string.lightly_polluted_desc), context.getResources().getColor(R.color.stroke_auth_code), gradientColor);
                groupLevel.setLevelImgId(R.drawable.icon_mild);

            }
            if (value > 115 && value <= 150) {
                gradientColor = new int[2];
                gradientColor[0] = context.getResources().getColor(R.color.color_E38250);
                gradientColor[1] = context.getResources().getColor(R.color.color_D24848);
                groupLevel = new SensorLevel(4, (int) Math.round(value), type, context.getString(R.string.pm_concentration_4), context.getString(R.string.xinfeng_pm_concentration_4), context.getString(R.string.moderately_polluted_desc), context.getResources().getColor(R.color.air_medium_pollution), gradientColor);
                groupLevel.setLevelImgId(R.drawable.icon_moderate);

            }
            if (value > 150 && value <= 250) {
                gradientColor = new int[2];
                gradientColor[0] = context.getResources().getColor(R.color.color_83525C);
                gradientColor[1] = context.getResources().getColor(R.color.color_5A304C);
                groupLevel = new SensorLevel(5, (int) Math.round(value), type, context.getString(R.string.pm_concentration_5), context.getString(R.string.xinfeng_pm_concentration_5), context.getString(R.string.heavily_polluted_desc), context.getResources().getColor(R.color.air_high_pollution), gradientColor);
                groupLevel.setLevelImgId(R.drawable.icon_severe);
            }
            if (value > 250) {
                gradientColor = new int[2];
                gradientColor[0] = context.getResources().getColor(R.color.color_6A5F64);
                gradientColor[1] = context.getResources().getColor(R.color.color_50313E);
                groupLevel = new SensorLevel(6, (int) Math.round(value), type, context.getString(R.string.pm_concentration_6), context.getString(R.string.xinfeng_pm_concentration_6), context.getString(R.string.severely_polluted_desc), context.getResources().getColor(R.color.air_severe_pollution), gradientColor);
                groupLevel.setLevelImgId(R.drawable.icon_serious);
            }

            return groupLevel;
        }
        // Type codes other than 1, 2, 3, 4 and 10 end here with null.
        return null;
    }

    /**
     * Takes the step values levelToStep produces: 0, 1, 2, 3, 4, 6, 8, 10 and 12 map to 0.1
     * through 0.9, and anything else, including 15, maps to 1.
     */
    public static float getLevelWeight(int level) {
        float weight = 1;
        switch (level) {
            case 0:
                weight = 0.1f;
                break;
            case 1:
                weight = 0.2f;
                break;
            case 2:
                weight = 0.3f;
                break;
            case 3:
                weight = 0.4f;
                break;
            case 4:
                weight = 0.5f;
                break;
            case 6:
                weight = 0.6f;
                break;
            case 8:
                weight = 0.7f;
                break;
            case 10:
                weight = 0.8f;
                break;
            case 12:
                weight = 0.9f;
                break;
            default:
                weight = 1;
        }
        return weight;
    }

    /**
     * Builds one line of text for a sensor card; a null SensorData or a type other than TYPE_CO,
     * TYPE_HCHO or 10 gives an empty string, and CO and formaldehyde give their plain level
     * description.
     */
    public static CharSequence getSensorDescription(int type, SensorData sensorData) {
        SensorLevel level = null;
        SensorLevel humLevel = null;
        if (sensorData != null) {
            if (type == TYPE_CO) {
                int value = sensorData.getCoConcentration();
                value = value < 0 ? 0 : value;
                level = getSensorLevel(TYPE_CO, value);
                if (level != null) {
                    return level.getLevelDesc();
                }
            } else if (type == TYPE_HCHO) {
                int value = sensorData.getHchoConcentration();
                value = value < 0 ? 0 : value;
                // Formaldehyde is stored in hundredths, so 8 is graded as 0.08.
                level = getSensorLevel(TYPE_HCHO, value / 100f);
                if (level != null) {
                    return level.getLevelDesc();
                }
            } else if (type == 10) {
                int humValue = sensorData.getHumidity();
                int value2 = sensorData.getPm25();
                int value = sensorData.getTemperature();
                // Temperature is stored in tenths: 253 becomes 25.3, falls in the 16 to 28 band
                // and is shown as 25.
                level = getSensorLevel(TYPE_TEMPERATURE, value / 10f);
                humLevel = getSensorLevel(10, value2);

                if (level != null && humLevel != null) {
                    String colorDesLeft = " " + level.getValue() + UNIT_CELSIUS;
                    String colorDesRight = " / " + humValue + UNIT_PERCENT;
                    // Wraps the PM2.5 short description in a font tag colored with that level's
                    // color int, then appends temperature and raw humidity, as in "<desc> 25℃ /
                    // 60%"; humidity is not clamped on this path.
                    Spanned sp = Html.fromHtml("<font color=" + humLevel.getLevelColor() + ">" + humLevel.getCutLevelDesc() + "</font>" + colorDesLeft + colorDesRight);
                    return sp;
                }
            }
        }
        return "";
    }

    /**
     * Combines the AirQualityUtils2 grade of PM2.5 and CO2 with temperature and humidity into one
     * Html line; sensorData is read without a null check, so it must be non-null.
     */
    public static CharSequence buildSensorSummary(SensorData sensorData) {
        SensorLevel humLevel = null;
        SensorLevel tempLevel = null;
        int pmValue = sensorData.getPm25();
        // Unlike getSensorDescription, this path grades on getCo2, not getCoConcentration.
        int coValue = sensorData.getCo2();
        int humValue = sensorData.getHumidity();
        pmValue = pmValue < 0 ? 0 : pmValue;
        coValue = coValue < 0 ? 0 : coValue;
        humValue = humValue < 0 ? 0 : humValue;

        // Grade, color and description all come from AirQualityUtils2 with the ViHomeApplication
        // context, not from the static context used by getAirGroupLevel.
        int level = AirQualityUtils2.getAirGroupLevel(pmValue, coValue);
        int levelColor = AirQualityUtils2.getLevelColor(level, ViHomeApplication.getContext());
        String levelDesc = AirQualityUtils2.getLevelDesc(level, ViHomeApplication.getContext());


        int value = sensorData.getTemperature();
        // Both lookups always return a level: temperature has no null branch, and humidity was
        // clamped to zero or more above, so one of the three humidity bands matches.
        tempLevel = getSensorLevel(TYPE_TEMPERATURE, value / 10f);
        humLevel = getSensorLevel(4, humValue);

        Context cxt = ViHomeProApp.getAppContext();

        // This is the rounded Celsius value, so a Fahrenheit display converts a whole number: 25.3
        // becomes 25 before conversion.
        int currentValue = tempLevel.getValue();
        String tempValue = "";
        boolean isCelsius = SensorUnitPrefs.isSensorUnit(cxt.getString(R.string.conditioner_temperature_unit),
                cxt.getString(R.string.conditioner_temperature_unit));//用于判断是否是摄氏度

        // When isSensorUnit returns false the value goes through ConvertUtil.celsiusToFahrenheit
        // and gets the conditioner_temperature_unit1 string; otherwise it is shown with
        // UNIT_CELSIUS.
        if (!isCelsius) {//华氏度
            tempValue = " " + ConvertUtil.celsiusToFahrenheit(currentValue) + cxt.getString(R.string.conditioner_temperature_unit1);
        } else {//摄氏度
            tempValue = " " + currentValue + UNIT_CELSIUS;

        }
        // Humidity shown here is the clamped value rounded by getSensorLevel, so a stored -3
        // appears as 0%.
        String colorDesRight = " / " + humLevel.getValue() + UNIT_PERCENT;
        Spanned sp = Html.fromHtml("<font color=" + levelColor + ">" + levelDesc + "</font>" + tempValue + colorDesRight);
        return sp;

    }


}
