/*
 * Separators the client uses to join parameters into a query or form string: ? opens the query, =
 * sits between key and value, and & sits between pairs. The class also names parameter keys, and
 * it is package-private, so only code in this package can use it.
 */
package com.zenlavex.common.client;

/**
 * HTTP请求构建相关常量类
 */
class RequestConstants {
    /**
     * 请求参数相关常量
     */
    public static final class ParamKeys {
        public static final String QUERY_START = "?";
        public static final String PARAM_SEPARATOR = "&";
        public static final String KEY_VALUE_SEPARATOR = "=";
        public static final String USER_ID = "userId";
        public static final String ADV_ID = "advId";
        public static final String VIEW_ID = "viewId";
        public static final String CLICK_TIME = "clickTime";
        public static final String SESSION_ID = "sessionId";
        public static final String TOKEN = "token";
        public static final String PROVINCE = "province";
        public static final String CITY = "city";
    }
}
