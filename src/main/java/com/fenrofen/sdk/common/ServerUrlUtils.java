/*
 * Returns a base URL unchanged and holds a reflective helper that reads a field of a class by its
 * name.
 */
package com.fenrofen.sdk.common;


import java.lang.reflect.Field;

public class ServerUrlUtils {

    /**
     * Scans only fields declared on the class itself and returns the first whose name matches. It
     * returns null when no name matches or the read fails.
     */
    private static Object getFieldValueByObject(Class c, String todo) {
        Field[] fields = c.getDeclaredFields();
        Field field;
        for (int i = 0; i < fields.length; i++) {
            field = fields[i];
            field.setAccessible(true);
            if (field.getName().equals(todo)) {
                try {
                    return field.get(c);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }


    public static String getRealUrl(String baseUrl) {
        return baseUrl;
    }

}
