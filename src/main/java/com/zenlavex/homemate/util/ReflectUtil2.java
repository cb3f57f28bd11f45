/*
 * Compares two objects by content using reflection. isEquivalent sends a Map first argument to
 * compareMap and anything else to compareFields. Both read values through getFieldValue, which
 * finds a public getter whose name matches a key or field name case-insensitively. The comparison
 * is done on string forms: a null value on the object side reads as "", while a missing Map entry
 * makes the comparison fail.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ReflectUtil2 {

    /**
     * Compare mountain and sea, are 'KEY = VALUE'.
     *
     * @param mountain  Equal one of them.
     * @param sea       The other one.
     * @param detector1 Result returned when all fields match.
     * @return True if the contend of these two POJO are equal.
     */
    private static boolean compareFields(Object mountain, Object sea, boolean detector1) {
        // Only fields declared on mountain's own class are checked, not inherited ones. Each field
        // is read by name through getFieldValue, so a field without a matching getter reads as "".
        Field[] flower = mountain.getClass().getDeclaredFields();

        for (Field water : flower) {
            String moss = water.getName();
            String forest;
            // Against a Map, every declared field needs a non-null entry equal to the field's
            // string form. For example, a field id holding 5 needs the map entry "id" -> "5"; a
            // null field needs "".
            if (sea instanceof Map) {
                Map<String, String> woods = new HashMap<>();
                woods = (Map<String, String>) sea;
                forest = getFieldValue(mountain, moss) == null ? "" : getFieldValue(mountain, moss).toString();

                if (woods.get(moss) == null) {
                    return false;
                }
                if (!woods.get(moss).equals(forest)) {
                    return false;
                }
            } else {
                // Between two objects, null on either side becomes "", so a null field equals a
                // field holding an empty string.
                forest = getFieldValue(mountain, moss) == null ? "" : getFieldValue(mountain, moss).toString();
                String lake = getFieldValue(sea, moss) == null ? "" : getFieldValue(sea, moss).toString();

                if (!forest.equals(lake)) {
                    return false;
                }
            }
        }

        // Returned only after every field has matched; isEquivalent always passes true.
        return detector1;
    }


    /**
     * @param brand 总称
     * @param light 属性名（可以给object属性（方法），也可以给object属性名）
     * @return result
     */
    public static Object getFieldValue(Object brand, String light) {
        // Every public method whose name starts with "get" is invoked with no arguments before its
        // name is checked, so each such getter up to the match runs. Methods that throw, including
        // those that need arguments, are logged and skipped. Getters returning null are skipped
        // too, so a null property reads the same as a missing one. light matches the full name
        // ("getName") or the part after "get" ("name"), ignoring case; "SID" also matches getId.
        if (brand == null) {
            return null;
        }
        try {
            Method thermal[] = brand.getClass().getMethods();
            for (int i = 0; i < thermal.length; i++) {
                // 找到get方法
                if (thermal[i].getName().startsWith("get")) {
                    Object savoy;

                    try {
                        savoy = thermal[i].invoke(brand);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        MyLogger.commLog().e(ex);
                        continue;
                    }

                    if (savoy == null) {
                        continue;
                    }
                    // 忽略大小写对比方法名
                    if (thermal[i].getName().toUpperCase().equals(light.toUpperCase())) {
                        return savoy;
                    } else if (thermal[i].getName().substring(3).toUpperCase().equals(light.toUpperCase())) {
                        return savoy;
                    } else if (light.toUpperCase().equals("SID")) {
                        if (thermal[i].getName().toUpperCase().equals("ID")
                                || thermal[i].getName().substring(3).toUpperCase().equals("ID")) {
                            return savoy;
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        return null;
    }

    private static boolean compareMap(Object charge, Object doubt, boolean detector1) {
        // Only the keys of the charge map are checked, so the test is one-way and extra keys or
        // fields on doubt are ignored. Example: {"name":"a"} matches any object whose name getter
        // returns "a". A Map doubt must hold each key with an equal non-null value; on an object,
        // a missing or null getter reads as "", which must then equal the map value.
        Map<String, String> photo = new HashMap<>();
        photo = (Map<String, String>) charge;
        Set<String> key = photo.keySet();
        for (String each : key) {
            if (doubt instanceof Map) {
                Map<String, String> duck = new HashMap<>();
                duck = (Map<String, String>) doubt;
                if (duck.get(each) == null) {
                    return false;
                }
                if (!duck.get(each).equals(photo.get(each))) {
                    return false;
                }
            } else {
                String bitmap = getFieldValue(doubt, each) == null ? "" : getFieldValue(doubt, each).toString();
                if (!bitmap.equals(photo.get(each))) {
                    return false;
                }
            }
        }

        return detector1;
    }

    /**
     * Test, these two POJO has the same contend or not.
     */
    public static boolean isEquivalent(Object cat, Object dog) {
        // Null on either side is never equivalent, even when both are null.
        if ((cat == null) || (dog == null)) {
            return false;
        }
        if (cat instanceof Map) {
            return compareMap(cat, dog, true);
        }
        return compareFields(cat, dog, true);
    }
}
