/*
 * Converts loosely typed values to booleans, numbers and strings. A null input falls back to a
 * default everywhere. An unparsable input also falls back to the default, except in toFloat and
 * toLong, where only null does.
 */
package com.zenlavex.homemate.util;

/**
 * 基础类型转换工具，处理空值兜底。
 */
public class ConvertUtils {

    /**
     * 读取布尔值，失败返回传入默认值。
     */
    public static Boolean toBoolean(Object obj, Boolean defValue) {
        Boolean result = defValue;
        try {
            // A null obj throws here and keeps defValue; any other text that is not "true"
            // (ignoring case) gives false rather than the default, so "yes" gives false.
            result = Boolean.valueOf(obj.toString());
        } catch (Exception e) {
            // keep default value
        }
        return result;
    }

    public static double toDouble(Object obj) {
        return toDouble(obj, 0.0);
    }

    /**
     * 读取 Double 值，失败返回传入默认值。
     */
    public static Double toDouble(Object obj, Double defValue) {
        Double result = defValue;
        try {
            result = Double.parseDouble(obj.toString());
        } catch (Exception e) {
            // keep default value
        }
        return result;
    }

    public static Float toFloat(Object obj) {
        return toFloat(obj, 0f);
    }

    /**
     * Only null returns defValue; a non-numeric string such as "abc" is not caught, so
     * NumberFormatException reaches the caller.
     */
    public static Float toFloat(Object obj, float defValue) {
        if (obj != null) {
            defValue = Float.parseFloat(toStringOrDefault(obj, "0"));
        }
        return defValue;
    }

    public static Integer toInteger(Object obj) {
        return toInteger(obj, 0);
    }

    /**
     * 读取 Integer 值，失败返回传入默认值。
     */
    public static Integer toInteger(Object obj, Integer defValue) {
        try {
            if (obj != null) {
                // Text with a fraction such as "12.5" fails parseInt and falls to the catch, which
                // returns defValue.
                return Integer.parseInt(toStringOrDefault(obj, "0"));
            }
        } catch (Exception e) {
            // keep default value
        }
        return defValue;
    }

    /**
     * 读取 Integer 值，为空或失败时返回 null。
     */
    public static Integer toIntegerOrNull(Object obj) {
        return toInteger(obj, null);
    }

    public static Long toLong(Object obj) {
        return toLong(obj, 0L);
    }

    /**
     * As in toFloat, only null gets defValue; unparsable text throws NumberFormatException.
     */
    public static Long toLong(Object obj, long defValue) {
        if (obj != null) {
            return Long.parseLong(toStringValue(obj));
        }
        return defValue;
    }

    /**
     * 转成字符串，空值返回空串。
     */
    public static String toStringValue(Object obj) {
        return toStringOrDefault(obj, "");
    }

    /**
     * 转成字符串，空值返回传入默认值。
     */
    public static String toStringOrDefault(Object obj, String defValue) {
        if (obj != null) {
            return obj.toString();
        } else {
            return defValue;
        }
    }

    /**
     * A numeric string becomes its Integer (or Double when it has a fraction); other values are
     * returned as they are.
     */
    public static Object convertValue(Object obj) {
        if (obj instanceof String) {
            String text = ((String) obj).trim();
            try {
                // Trimmed text is tried as an Integer first, so " 42 " becomes 42; a value beyond
                // int range such as "2147483648" fails here and becomes the Double 2.147483648E9.
                return Integer.valueOf(text);
            } catch (NumberFormatException e) {
                try {
                    return Double.valueOf(text);
                } catch (NumberFormatException ignored) {
                    // When neither parse succeeds, the original untrimmed string is returned, not
                    // the trimmed text.
                    return obj;
                }
            }
        }
        return obj;
    }
}
