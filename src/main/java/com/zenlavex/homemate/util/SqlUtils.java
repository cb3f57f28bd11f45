/*
 * Builds the value list for an SQL IN clause. Each item is wrapped in single quotes and the items
 * are joined with commas; string items go through escape, which doubles any embedded quote.
 */
package com.zenlavex.homemate.util;

import java.util.List;

public class SqlUtils {

    /**
     * 拼接 in 语句的参数，对于list
     *
     */
    public static String getInSQL(List<String> datas) {
        // For example, ["a", "b'c"] gives 'a','b''c'. An empty list gives an empty string, and a
        // null list throws NullPointerException at size().
        StringBuffer stringBuffer = new StringBuffer();
        int len = datas.size();
        for (int i = 0; i < len; i++) {
            if (i == len - 1) {
                stringBuffer.append("'" + escape(datas.get(i)) + "'");
            } else {
                stringBuffer.append("'" + escape(datas.get(i)) + "',");
            }
        }
        return stringBuffer.toString();
    }

    /**
     * 拼接 in 语句的参数，对于数组
     *
     */
    public static String getInSQLByIntArray(int... datas) {
        StringBuffer stringBuffer = new StringBuffer();
        int len = datas.length;
        for (int i = 0; i < len; i++) {
            if (i == len - 1) {
                // Ints are quoted as well, so (1, 2) gives '1','2'.
                stringBuffer.append("'" + datas[i] + "'");
            } else {
                stringBuffer.append("'" + datas[i] + "',");
            }
        }
        return stringBuffer.toString();
    }

    /**
     * 拼接 in 语句的参数，对于可变参数
     *
     */
    public static String getInSQL(String... datas) {
        // With no arguments the result is an empty string.
        StringBuffer stringBuffer = new StringBuffer();
        int len = datas.length;
        for (int i = 0; i < len; i++) {
            if (i == len - 1) {
                stringBuffer.append("'" + escape(datas[i]) + "'");
            } else {
                stringBuffer.append("'" + escape(datas[i]) + "',");
            }
        }
        return stringBuffer.toString();
    }

    // 单引号转义，防止拼接后的 SQL 被篡改
    private static String escape(String value) {
        // String.valueOf turns a null item into the text null, so it becomes 'null' and not SQL
        // NULL.
        return String.valueOf(value).replace("'", "''");
    }

}
