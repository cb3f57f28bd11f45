/*
 * Turns JSON text into untyped maps and lists with fastjson and reads typed values back out of
 * such maps. objectToMap serialises an object with Gson and passes the text to jsonToMap, which
 * parses it and then replaces each BigDecimal found in nested maps with a Float. The get* readers
 * take a key, an object that is used only when it is a Map, and a default; a missing key, a
 * non-map object or a failed cast gives the default or null, and exceptions are printed rather
 * than thrown. normalize separately rebuilds nested maps and lists as HashMap and ArrayList
 * copies.
 */
package com.zenlavex.homemate.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Json文件解析
 */
public class JsonUtil2 {

    public static List<Map> parseMapList(String json) {
        // Empty or null input returns null, while text that fails to parse returns an empty list,
        // so callers must handle both cases.
        List<Map> resultList = null;
        try {
            if (TextUtils.isEmpty(json)) {
                return resultList;
            }
            MyLogger.ylog().i("checkPropertiesToJson: " + json);
            resultList = JSON.parseArray(json, Map.class);
        } catch (Exception e) {
            e.printStackTrace();
            resultList = new ArrayList<>();
        }
        return resultList;
    }

    public static Map<String, Object> objectToMap(Object object) {
        if (object == null) {
            return null;
        }
        // A null object returns null. Otherwise the object makes a round trip through Gson's JSON,
        // so map keys follow Gson's serialised names and decimal numbers come back as Float
        // through jsonToMap.
        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.create();
        String json = gson.toJson(object);
        return jsonToMap(json);
    }

    /**
     * 解析json字符串
     * Map里的BigDecimal数值会被转为Float
     */
    public static Map<String, Object> jsonToMap(String json) {
        // There are three outcomes: null for empty input, an empty HashMap when parsing or
        // conversion throws, and otherwise the parsed map with its BigDecimal values turned into
        // Float.
        Map<String, Object> map = null;
        try {
            if (TextUtils.isEmpty(json)) {
                return map;
            }
            MyLogger.ylog().i("checkPropertiesToJson: " + json);
            // The anonymous TypeReference subclass keeps the HashMap<String, Object> type
            // available at runtime, so fastjson builds that map type.
            map = JSON.parseObject(json, new TypeReference<HashMap<String, Object>>() {});
            convertBigDecimalToFloat(map);
        } catch (Exception e) {
            e.printStackTrace();
            map = new HashMap<String, Object>();
        }
        return map;
    }

    /**
     * 递归的将 {@link BigDecimal} 转为 {@link Float}
     * @param map 数据源
     */
    public static void convertBigDecimalToFloat(Map<String, Object> map){
        // Null and empty maps are skipped. Values are replaced with put on keys that already
        // exist, so the key set being iterated does not change. Inside lists only Map elements are
        // descended into, so a BigDecimal sitting directly in a list stays a BigDecimal.
        // floatValue keeps about seven significant digits, so 12345.6789 becomes 12345.679.
        if (CollectionUtils.isNotEmptyMap(map)){
            for (String key : map.keySet()){
                Object obValue = map.get(key);
                if (obValue instanceof List){
                    List<Object> list = (List<Object>) obValue;
                    for (Object temp : list){
                        if (temp instanceof Map){
                            convertBigDecimalToFloat((Map<String, Object>) temp);
                        }
                    }
                } else if (obValue instanceof Map){
                    convertBigDecimalToFloat((Map<String, Object>) obValue);
                } else if (obValue instanceof BigDecimal){
                    map.put(key, ((BigDecimal)obValue).floatValue());
                }
            }
        }
    }

    public static boolean getBoolean(String key, Object object, boolean defaultValue) {
        try {
            if (object instanceof Map) {
                Map map = (Map) object;
                // A key with a null value gives the default; a non-Boolean value fails the cast,
                // which is caught and also gives the default.
                if (map.containsKey(key)) {
                    if (map.get(key) == null) {
                        return defaultValue;
                    }
                    return (Boolean) map.get(key);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static double getDouble(String key, Object object, double defaultValue) {
        double value = defaultValue;
        try {
            if (object instanceof Map) {
                Map map = (Map) object;
                if (map.containsKey(key)) {
                    // The cast unboxes only a Double; an Integer, a Float such as jsonToMap
                    // produces, or a null value throws, is caught, and leaves the default.
                    value = (double) map.get(key);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static int getInt(String key, Object object, int defaultValue) {
        int value = defaultValue;
        try {
            if (object instanceof Map) {
                Map map = (Map) object;
                if (map.containsKey(key)) {
                    if (map.get(key) == null) {
                        return defaultValue;
                    }
                    // Only an Integer value unboxes here; a Long or Float throws
                    // ClassCastException, which is caught, so the default is returned.
                    value = (int) map.get(key);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> getListValues(String key, Object object) {
        List<T> list = null;
        try {
            if (object instanceof Map) {
                Map map = (Map) object;
                if (map.containsKey(key)) {
                    if (map.get(key) == null) {
                        return list;
                    }
                    // The value must itself be a Map. Its values become the list in the map's
                    // iteration order, as a fixed-size Arrays.asList view that rejects add and
                    // remove. A List value fails the cast, and null is returned.
                    Map valueMap = (Map) map.get(key);
                    if (valueMap != null) {
                        list = (List<T>) Arrays.asList(valueMap.values().toArray());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static long getLong(String key, Object object, int defaultValue) {
        long value = defaultValue;
        try {
            if (object instanceof Map) {
                Map map = (Map) object;
                if (map.containsKey(key)) {
                    // An Integer is widened by way of its string form. Any other value must be a
                    // Long, or the cast throws and the int default, widened to long, is kept.
                    if (map.get(key) instanceof Integer) {
                        MyLogger.ylog().i("getLong: int类型！转为long");
                        value = Long.parseLong(map.get(key).toString());
                    } else {
                        value = (long) map.get(key);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static Map<String, Object> getMap(String key, Object object) {
        Map<String, Object> value = null;
        try {
            if (object instanceof Map) {
                Map map = (Map) object;
                if (map.containsKey(key)) {
                    Object result = map.get(key);
                    // Returns the nested value only when it is a Map; a missing key, a null value
                    // or any other type gives null.
                    if (result instanceof Map){
                        return (Map)result;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static <T> T getObject(String key, Object object) {
        T value = null;
        try {
            if (object instanceof Map) {
                Map map = (Map) object;
                if (map.containsKey(key)) {
                    if (map.get(key) == null) {
                        return value;
                    }
                    // The cast to T is unchecked and erased, so it never fails here; a wrong type
                    // throws ClassCastException in the caller, where the result is used as T.
                    value = (T) map.get(key);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String getString(String key, Object object, String defaultValue) {
        String value = defaultValue;
        try {
            if (object instanceof Map) {
                Map map = (Map) object;
                if (map.containsKey(key)) {
                    if (map.get(key) == null) {
                        return defaultValue;
                    }
                    // Any non-null value is converted with toString, so an Integer 5 gives "5" and
                    // a nested map gives its map text.
                    value = map.get(key).toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Replaces, in place, every nested JSON object or array of the map (e.g. fastjson's) by a
     * plain HashMap or ArrayList, recursively.
     */
    @SuppressWarnings("unchecked")
    public static void normalize(Map<String, Object> map) {
        if (map == null) {
            return;
        }
        // setValue replaces values without a structural change, so writing while iterating
        // entrySet is allowed; the given map remains the same instance.
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            entry.setValue(normalizeValue(entry.getValue()));
        }
    }

    @SuppressWarnings("unchecked")
    private static Object normalizeValue(Object value) {
        // Nested maps are copied into a new HashMap before being normalised, so the source map is
        // not written. Lists are rebuilt element by element, which also reaches maps inside lists
        // and lists inside lists. Other values, including null, pass through unchanged.
        if (value instanceof Map) {
            Map<String, Object> copy = new java.util.HashMap<>((Map<String, Object>) value);
            normalize(copy);
            return copy;
        }
        if (value instanceof java.util.List) {
            java.util.List<Object> copy = new java.util.ArrayList<>();
            for (Object item : (java.util.List<Object>) value) {
                copy.add(normalizeValue(item));
            }
            return copy;
        }
        return value;
    }
}
