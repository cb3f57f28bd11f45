package com.fenrofen.sdk.common;

/**
 * These fields are public static and not final, so any caller can repoint them at runtime.
 * OFFICIAL holds the same value as OFFICIAL_CHINA.
 */
public class ServerType {

    @Deprecated
    public static String OFFICIAL = "https://apis.sdk-cn.example";
    public static String OFFICIAL_CHINA = "https://apis.sdk-cn.example";
    public static String OFFICIAL_GLOBAL = "https://apis.sdk-global.example";
    public static String DEVELOPMENT = "https://develop.sdk-cn.example";
    public static String PREPARATION = "https://pre-apis.sdk-cn.example";

    /**
     * The array's elements can also be replaced at runtime.
     */
    public static String[] REDIRECT_RETRY_SERVERS = {
            "https://apis-cn-hangzhou.sdk-cn.example",
            "https://apis-us-west.sdk-global.example",
            "https://apis-eu-frankfurt.sdk-global.example",
            "https://apis-as-singapore.sdk-global.example"};
}
