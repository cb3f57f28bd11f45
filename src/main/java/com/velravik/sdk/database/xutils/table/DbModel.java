/*
 * Holds one row's column values by name and reads them back raw, as Integer or as String.
 */
package com.velravik.sdk.database.xutils.table;

import java.util.HashMap;

/**
 * Selected columns of one row.
 */
public class DbModel {
    private final HashMap<String, Object> values = new HashMap<>();

    public void add(String column, Object value) {
        values.put(column, value);
    }

    public Object get(String column) {
        return values.get(column);
    }

    public Integer getInt(String column) {
        Object v = values.get(column);
        // Numbers are truncated, so 3.9 gives 3; other values are parsed from their text, so "42"
        // gives 42 and "abc" throws NumberFormatException.
        return v instanceof Number ? ((Number) v).intValue() : v == null ? null : Integer.valueOf(String.valueOf(v));
    }

    public String getString(String column) {
        Object v = values.get(column);
        return v == null ? null : String.valueOf(v);
    }
}
