package com.zenlavex.homemate.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Unit conversions for device values (°C/°F, values the devices report in hundredths) and the bit
 * fields of packed status values. Packed fields are laid out from the lowest bit up: the first
 * (value, bit length) pair takes the lowest bits.
 */
public class ConvertUtil {

    // ---------------------------------------------------------------- temperature

    /** °F of a °C value, rounded to a whole degree. */
    public static int celsiusToFahrenheit(int celsius) {
        return Math.round(celsius * 9 / 5f + 32);
    }

    public static float celsiusToFahrenheit(float celsius) {
        return celsius * 9 / 5f + 32;
    }

    public static double celsiusToFahrenheit(double celsius) {
        return celsius * 9 / 5d + 32;
    }

    /** °F of a °C value with scale decimals. */
    public static float celsiusToFahrenheitScaled(float celsius, int scale) {
        return formatDecimal(celsiusToFahrenheit(celsius), scale);
    }

    /** °C of a °F value, rounded to a whole degree. */
    public static int fahrenheitToCelsius(int fahrenheit) {
        return Math.round((fahrenheit - 32) * 5 / 9f);
    }

    public static float fahrenheitToCelsius(float fahrenheit) {
        return (fahrenheit - 32) * 5 / 9f;
    }

    /**
     * The highest whole °C whose °F shows as the same whole degree as celsius does, so a °F
     * picker maps back to one setting (e.g. 22 and 23 °C both show 72/73 °F apart).
     */
    public static int getMaxCelsiusForFahrenheit(int celsius) {
        int fahrenheit = celsiusToFahrenheit(celsius);
        int c = celsius;
        while (celsiusToFahrenheit(c + 1) == fahrenheit) {
            c++;
        }
        return c;
    }

    // ---------------------------------------------------------------- values in hundredths

    /** A value in hundredths as a whole number, rounded (2350 gives 24). */
    public static int roundCentiToInt(int centi) {
        return Math.round(centi / 100f);
    }

    public static int toDisplayValue(int centi) {
        return roundCentiToInt(centi);
    }

    public static int parseStatusValue(int centi) {
        return roundCentiToInt(centi);
    }

    public static int convertStatusValueToCode(int centi) {
        return roundCentiToInt(centi);
    }

    /** A value in hundredths as a number with one decimal (2356 gives 23.6). */
    public static float convertTemperature(int centi) {
        return formatDecimal(centi / 100f, 1);
    }

    public static float convertTemperature(float centi) {
        return formatDecimal(centi / 100f, 1);
    }

    public static int roundToInt(float value) {
        return Math.round(value);
    }

    public static int roundToInt(double value) {
        return (int) Math.round(value);
    }

    /** Parses a number and rounds it to a whole number; 0 for empty or bad text. */
    public static int parseRoundedInt(String value) {
        if (StringUtil2.isBlank(value)) {
            return 0;
        }
        try {
            return Math.round(Float.parseFloat(value.trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int parseRoundedInt(Object value) {
        return value == null ? 0 : parseRoundedInt(String.valueOf(value));
    }

    /** value rounded half-up to scale decimals. */
    public static float formatDecimal(float value, int scale) {
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            return value;
        }
        return new BigDecimal(Float.toString(value)).setScale(scale, RoundingMode.HALF_UP).floatValue();
    }

    public static double formatDecimal(double value, int scale) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        return new BigDecimal(Double.toString(value)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    /** One decimal, without a trailing ".0" ("23.5", "24"). */
    public static String formatValue(double value) {
        double v = formatDecimal(value, 1);
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    public static String formatValue(Object value) {
        if (value instanceof Number) {
            return formatValue(((Number) value).doubleValue());
        }
        try {
            return formatValue(Double.parseDouble(String.valueOf(value)));
        } catch (NumberFormatException e) {
            return String.valueOf(value);
        }
    }

    // ---------------------------------------------------------------- bit fields

    /** Bits [from, to) of value, shifted down (bit 0 is the lowest). */
    public static int getBits(int from, int to, int value) {
        int length = to - from;
        if (length >= 32) {
            return value >>> from;
        }
        return (value >>> from) & ((1 << length) - 1);
    }

    public static int extractBits(int from, int to, int value) {
        return getBits(from, to, value);
    }

    /** Packs (value, bit length) pairs, the first pair in the lowest bits. */
    public static int packFields(int... valueLengthPairs) {
        int result = 0;
        int shift = 0;
        for (int i = 0; i + 1 < valueLengthPairs.length; i += 2) {
            int length = valueLengthPairs[i + 1];
            int mask = length >= 32 ? -1 : (1 << length) - 1;
            result |= (valueLengthPairs[i] & mask) << shift;
            shift += length;
        }
        return result;
    }

    public static int packBits(int v1, int l1, int v2, int l2) {
        return packFields(v1, l1, v2, l2);
    }

    public static int packTwoFields(int v1, int l1, int v2, int l2) {
        return packFields(v1, l1, v2, l2);
    }

    public static int buildStatusType(int v1, int l1, int v2, int l2, int v3, int l3) {
        return packFields(v1, l1, v2, l2, v3, l3);
    }

    public static int packSixFields(int v1, int l1, int v2, int l2, int v3, int l3, int v4, int l4,
                                    int v5, int l5, int v6, int l6) {
        return packFields(v1, l1, v2, l2, v3, l3, v4, l4, v5, l5, v6, l6);
    }

    public static int packSevenFields(int v1, int l1, int v2, int l2, int v3, int l3, int v4, int l4,
                                      int v5, int l5, int v6, int l6, int v7, int l7) {
        return packFields(v1, l1, v2, l2, v3, l3, v4, l4, v5, l5, v6, l6, v7, l7);
    }

    /** value as 4 bytes, big-endian. */
    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }
}
