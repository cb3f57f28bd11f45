/*
 * Holds fixed product page addresses as public string constants for the store screens, with no
 * logic or state.
 */
package com.zenlavex.homemate.user.store;

/**
 * Function: 商品信息
 */
public class ProductUrls {
    public static final String lightStripeUrl = "https://www.smarthome.example/cn/product/lightstripe.html";
    public static final String curtain2Url = "https://www.smarthome.example/cn/product/chuanglian2.html";
    public static final String s30cUrl = "https://www.smarthome.example/cn/product/s30c.html";
    public static final String curtainUrl = "https://www.smarthome.example/cn/product/chuanglian.html";
    public static final String fireAlarmUrl = "https://www.smarthome.example/cn/product/xiaofang.html";
    /**
     * fireAlarm2Url and fireAlarm3Url hold the same address as fireAlarmUrl, and s30c2Url repeats
     * s30cUrl.
     */
    public static final String fireAlarm2Url = "https://www.smarthome.example/cn/product/xiaofang.html";
    public static final String s30c2Url = "https://www.smarthome.example/cn/product/s30c.html";

    public static final String fireAlarm3Url = "https://www.smarthome.example/cn/product/xiaofang.html";
}
