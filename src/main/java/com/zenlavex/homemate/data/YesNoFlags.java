package com.zenlavex.homemate.data;

/**
 * 描述：表示是或否的属性值
 */
public class YesNoFlags {
    /**
     * 表示的为“否”
     */
    public static final int falseValue = 0;
    /**
     * 表示的为“是”
     */
    public static final int trueValue = 1;
    /**
     * 表示的为“是”的字符串值
     */
    public static final String yesText = "YES";

    /**
     * 表示的为“否”的字符串值
     */
    public static final String noText = "NO";
}
