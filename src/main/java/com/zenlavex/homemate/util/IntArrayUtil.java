package com.zenlavex.homemate.util;

/**
 * int 数组工具类
 */
public class IntArrayUtil {

    /**
     * 用逗号连接，例如 {513, 151} 得到 "513,151"，用于 SQL 的 IN(...) 条件；空数组得到 ""。
     */
    public static String join(int... values) {
        StringBuilder builder = new StringBuilder();
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                if (i > 0) {
                    builder.append(',');
                }
                builder.append(values[i]);
            }
        }
        return builder.toString();
    }
}
