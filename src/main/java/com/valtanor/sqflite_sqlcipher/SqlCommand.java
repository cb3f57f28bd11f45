/*
 * Wraps an SQL string and its argument list, and converts those arguments into the forms a
 * database call needs. getRawArguments turns each List argument into a byte[], getStringArguments
 * renders each argument as a String, and inlineNumericArguments rewrites the SQL so that integer
 * arguments sit inline in place of their '?' placeholders. equals compares byte[] arguments by
 * content, while hashCode uses only the SQL text.
 */
package com.valtanor.sqflite_sqlcipher;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import debug.DebugLog;

public class SqlCommand {
    private final String sql;
    private final List<Object> arguments;

    public SqlCommand(String sql, List<Object> arguments) {
        this.sql = sql;
        // A null list becomes an empty list, so later size() and get() calls never meet null.
        if (arguments == null) this.arguments = new ArrayList<>();
        else this.arguments = arguments;
    }

    /**
     * Recursive: nested maps stay maps with string keys, and every other value is stringified, so
     * {1: {2: 3}} becomes {"1": {"2": "3"}}.
     */
    private static Map<String, Object> stringifyMap(Map<Object, Object> map) {
        Map<String, Object> result = new HashMap<>();
        for (Map.Entry<Object, Object> entry : map.entrySet()) {
            Object sqlArgument = entry.getValue();
            Object resultValue;
            if (sqlArgument instanceof Map) {
                resultValue = stringifyMap((Map<Object, Object>) sqlArgument);
            } else {
                resultValue = stringify(sqlArgument);
            }
            result.put(stringify(entry.getKey()), resultValue);
        }
        return result;
    }

    private String[] toStringArray(List<Object> list) {
        return toStringList(list).toArray(new String[0]);
    }

    private Object[] toObjectArray(List<Object> list) {
        List<Object> dst = new ArrayList<>();
        if (list != null) {
            for (Object value : list) {
                dst.add(toSqlArgument(value));
            }
        }
        return dst.toArray(new Object[0]);
    }

    private List<String> toStringList(List<Object> list) {
        List<String> dst = new ArrayList<>();
        if (list != null) {
            for (Object value : list) {
                dst.add(stringify(value));
            }
        }
        return dst;
    }

    /**
     * A null value yields null, not the text "null", so getStringArguments keeps null slots.
     */
    private static String stringify(Object value) {
        if (value == null) {
            return null;
        }
        // Bytes are widened as signed values, so the bytes 0x01 and 0xFF render as "[1, -1]".
        if (value instanceof byte[]) {
            List<Object> list = new ArrayList<>();
            byte[] bytes = (byte[]) value;
            for (byte _byte : bytes) {
                list.add((int) _byte);
            }
            return list.toString();
        }
        if (value instanceof Map) {
            return stringifyMap((Map<Object, Object>) value).toString();
        }
        return value.toString();
    }

    /**
     * Verbose logging shows each argument's class and value both before and after conversion.
     */
    private static Object toSqlArgument(Object value) {
        if (value == null) {
            return null;
        }

        if (DebugLog.verboseEnabled) {
            Log.d(SqfliteConstants.LOG_TAG, "arg " + value.getClass().getCanonicalName() + " " + stringify(value));
        }
        // Each element is taken as an Integer and cut to its low 8 bits, so [1, 255] becomes the
        // bytes 1 and -1; any non-list value passes through unchanged.
        if (value instanceof List) {
            @SuppressWarnings("unchecked") List<Integer> list = (List<Integer>) value;
            byte[] bytes = new byte[list.size()];
            for (int i = 0; i < list.size(); i++) {
                bytes[i] = (byte) (int) list.get(i);
            }
            value = bytes;
        }
        if (DebugLog.verboseEnabled) {
            Log.d(SqfliteConstants.LOG_TAG, "arg " + value.getClass().getCanonicalName() + " " + stringify(value));
        }

        return value;
    }


    /**
     * Null arguments stay null in the array rather than becoming strings.
     */
    public String[] getStringArguments() {
        return toStringArray(arguments);
    }

    public List<Object> getArguments() {
        return arguments;
    }

    public String getSql() {
        return sql;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SqlCommand) {
            SqlCommand other = (SqlCommand) obj;
            if (sql != null) {
                if (!sql.equals(other.sql)) {
                    return false;
                }
            } else {
                if (other.sql != null) {
                    return false;
                }
            }

            if (arguments.size() != other.arguments.size()) {
                return false;
            }
            for (int i = 0; i < arguments.size(); i++) {
                // byte[] arguments are compared by content, because equals on arrays compares
                // identity only.
                if (arguments.get(i) instanceof byte[] && other.arguments.get(i) instanceof byte[]) {
                    if (!Arrays.equals((byte[]) arguments.get(i), (byte[]) other.arguments.get(i))) {
                        return false;
                    }
                } else {
                    if (arguments.get(i) == null ? other.arguments.get(i) != null
                            : !arguments.get(i).equals(other.arguments.get(i))) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    public Object[] getRawArguments() {
        // Build direclty from the original list
        return toObjectArray(arguments);
    }

    @Override
    public int hashCode() {
        // Only the SQL feeds the hash; commands that are equal share their SQL and therefore their
        // hash.
        int hash = 0;
        if (sql != null) {
            hash = sql.hashCode();
        }
        return hash;
    }

    /**
     * Example: "SELECT * FROM t WHERE id = ? AND name = ?" with [5, "a"] becomes "SELECT * FROM t
     * WHERE id = 5 AND name = ?" with ["a"]. Only Integer and Long values are inlined, and the
     * original command comes back unchanged if the placeholders cannot be matched one to one.
     */
    public SqlCommand inlineNumericArguments() {
        if (arguments.size() == 0) return this;

        StringBuilder newSql = new StringBuilder();
        List<Object> newArguments = new ArrayList<>();
        int i = 0;
        int len = sql.length();
        int argPos = 0;
        for (; i < len; i++) {
            char ch = sql.charAt(i);
            // Every '?' character is counted as a placeholder, wherever it stands in the text.
            if (ch == '?') {
                if (i + 1 < len) {
                    char nextCh = sql.charAt(i + 1);
                    if (Character.isDigit(nextCh)) {
                        // Not using ?123 syntax
                        return this;
                    }
                }
                argPos++;
                if (argPos - 1 >= arguments.size()) {
                    // Too many argument?
                    return this;
                }

                Object argument = arguments.get(argPos - 1);
                if (argument instanceof Integer || argument instanceof Long) {
                    newSql.append(argument.toString());
                } else {
                    newArguments.add(argument);
                    newSql.append(ch);
                }
            } else {
                newSql.append(ch);
            }
        }
        if (argPos != arguments.size()) {
            // Wrong number or arguments
            return this;
        }
        return new SqlCommand(newSql.toString(), newArguments);
    }

    @Override
    public String toString() {
        // Arguments are appended in the same stringified form that getStringArguments uses.
        return sql + (arguments == null || arguments.isEmpty() ? "" : " " + toStringList(arguments));
    }
}
