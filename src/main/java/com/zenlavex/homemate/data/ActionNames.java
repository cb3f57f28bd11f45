/*
 * Shared string constants naming actions; each value is lowercase words separated by spaces, so
 * callers must compare whole strings exactly.
 */
package com.zenlavex.homemate.data;

public class ActionNames {

    /**
     * 打开
     */
    public static final String OPEN = "open";

    /**
     * 关闭
     */
    public static final String CLOSE = "close";

    /**
     * 搜索恢复
     */
    public static final String SEARCH_RECOVERY_LEAVE = "search recovery leave";

    public static final String WHITE_OPEN = "white open";
    public static final String WHITE_OPEN_ADD = "white open add";

}
