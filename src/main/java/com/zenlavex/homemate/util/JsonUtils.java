package com.zenlavex.homemate.util;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JsonUtils {

    /**
     * 递归遍历 JSON 数据，将符合数字格式的字符串和 Double 类型转换为 int、long、float、double
     * @param data JSON 数据（可以是 Map 或 List）
     */
    public static void normalizeNumbers(Object data) {
        // Matches by identity, not equals. Two equal but distinct containers are each converted,
        // while a container reached twice or through a cycle is visited only once.
        Set<Object> visited = Collections.newSetFromMap(new IdentityHashMap<>()); // 使用 IdentityHashMap 避免重复处理
        convertNumbersRecursive(data, visited);
    }

    // 递归遍历 JSON 数据，将符合数字格式的字符串和 Double 类型转换为 Integer, Long, Float 或 Double
    private static void convertNumbersRecursive(Object data, Set<Object> visited) {
        if (data == null || visited.contains(data)) {
            return; // 如果数据为空或已经访问过此对象，直接返回以避免循环引用问题
        }

        visited.add(data); // 将当前对象标记为已访问

        // Converts in place, so maps must support Entry.setValue and lists must support set. Map
        // keys are never changed.
        if (data instanceof Map) {
            // 如果数据是 Map，遍历其中的每个条目
            Map<Object, Object> myMap = (Map<Object, Object>) data;
            for (Map.Entry<Object, Object> entry : myMap.entrySet()) {
                Object value = entry.getValue(); // 获取条目的值
                if (value != null) {
                    if (value instanceof Map || value instanceof List) {
                        // 如果值还是 Map 或 List，递归处理其中的数据
                        convertNumbersRecursive(value, visited);
                    } else if (value instanceof String && isNumeric((String) value)) {
                        // 如果值是符合数字格式的字符串，尝试转换为数字并更新值
                        entry.setValue(parseNumber((String) value));
                    } else if (value instanceof Double) {
                        // 如果值是 Double 类型，尝试转换为 Float 或保留 Double
                        entry.setValue(toNumber((Double) value));
                    }
                }
            }
        } else if (data instanceof List) {
            // 如果数据是 List，遍历列表中的每个元素
            List<Object> list = (List<Object>) data;
            for (int i = 0; i < list.size(); i++) {
                Object item = list.get(i);
                if (item != null) {
                    if (item instanceof Map || item instanceof List) {
                        // 如果元素是 Map 或 List，递归处理其中的数据
                        convertNumbersRecursive(item, visited);
                    } else if (item instanceof String && isNumeric((String) item)) {
                        // 如果元素是符合数字格式的字符串，尝试转换为数字并更新元素
                        list.set(i, parseNumber((String) item));
                    } else if (item instanceof Double) {
                        // 如果元素是 Double 类型，尝试转换为 Float 或保留 Double
                        list.set(i, toNumber((Double) item));
                    }
                }
            }
        }
    }

    /**
     * 判断一个双精度浮点数是否在精度范围内
     * 检查双精度浮点数的小数位数是否小于等于6位
     * @param value 要检查的双精度浮点数
     * @return 如果双精度浮点数的小数位数小于等于6位，则返回true；否则返回false
     */
    private static boolean hasShortScale(Double value) {
        // 使用 BigDecimal 来精确检查小数位数是否小于等于6位
        return BigDecimal.valueOf(value).scale() <= 6;
    }

    /**
     * 判断给定的字符串是否符合数字格式
     * @param value 要判断的字符串
     * @return 如果字符串符合数字格式，则返回true；否则返回false
     */
    private static boolean isNumeric(String value) {
        // Accepts anything BigDecimal parses, such as "+5", "-0.5" or "1e3", but not " 12", "0x1F"
        // or "NaN", which stay strings. "007" counts as numeric and later becomes 7.
        if (value == null || value.isEmpty()) {
            // 输入为null或空字符串时直接返回false
            return false;
        }
        try {
            // 尝试将字符串转换为BigDecimal对象
            // 如果字符串可以转换为BigDecimal，它就是一个数字格式的字符串
            new BigDecimal(value);
            // 转换成功，说明字符串是数字格式，返回true
            return true;
        } catch (NumberFormatException e) {
            // 转换失败，说明字符串不是数字格式，返回false
            return false;
        }
    }


    private static Number toNumber(Double value) {
        // Whole values become Integer or Long, so 3.0 gives 3 and 5e9 gives 5000000000L. Values
        // beyond long range, including infinities, saturate to Long.MAX_VALUE or Long.MIN_VALUE.
        // Fractions with at most six decimal places inside float range become Float: 1.25 gives
        // 1.25f and 123456.789 gives 123456.79, while 0.1234567 and NaN stay Double.
        if (value == Math.rint(value)) {
            // 如果是整数，转换为 int 或 long
            long longValue = value.longValue();
            if (longValue >= Integer.MIN_VALUE && longValue <= Integer.MAX_VALUE) {
                return (int) longValue;
            } else {
                return longValue;
            }
        } else {
            // 如果是小数，先判断是否在 float 范围内
            if (Math.abs(value) <= Float.MAX_VALUE && hasShortScale(value)) {
                // 尝试转换为 float
                return value.floatValue();
            } else {
                return value;
            }
        }
    }

    // 解析字符串为数字类型（int, long, float, double）
    private static Number parseNumber(String value) {
        try {
            // A decimal point or exponent selects BigDecimal, and scale counts the exponent too.
            // So "1e3" has scale -3 and becomes 1000.0f, "1.50" becomes 1.5f, and "0.1234567"
            // stays Double.
            if (value.contains(".") || value.contains("e") || value.contains("E")) {
                // 包含小数点或科学计数法，使用 BigDecimal 解析，并检查精度
                BigDecimal bigDecimal = new BigDecimal(value);
                if (bigDecimal.scale() <= 6 && bigDecimal.doubleValue() >= -Float.MAX_VALUE && bigDecimal.doubleValue() <= Float.MAX_VALUE) {
                    return bigDecimal.floatValue(); // 转换为 float
                } else {
                    return bigDecimal.doubleValue(); // 保留 double
                }
            } else {
                // 整数，使用 long 解析
                long longValue = Long.parseLong(value);
                // A plain "12" gives 12 and "9999999999" gives a Long. A value beyond long range
                // makes parseLong throw and falls back to Double, so "99999999999999999999" gives
                // 1.0E20.
                if (longValue >= Integer.MIN_VALUE && longValue <= Integer.MAX_VALUE) {
                    return (int) longValue; // 转换为 int
                } else {
                    return longValue; // 保留 long
                }
            }
        } catch (NumberFormatException e) {
            // 如果解析失败，返回 double 类型作为默认值
            return Double.parseDouble(value);
        }
    }

}
