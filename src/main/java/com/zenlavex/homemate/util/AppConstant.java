/*
 * Shared string constants: device type identifiers, URLs and URL query fragments for product,
 * software and download pages, and names for a family of panel models.
 */
package com.zenlavex.homemate.util;

/**
 * 链接及型号名称常量
 */
public class AppConstant {
    /**
     * AppSetting key whose keyParam JSON lists the device types the Linux hub supports.
     */
    public static final String LINUX_SUPPORT_SETTING = "linuxSupport";
    /**
     * Device type identifiers compared as exact strings, so each value must match the stored text
     * exactly as spelled here.
     */
    public static final String ELVES_SWITCH_TOUCH = "ElvesSwitch_Touch";
    public static final String MIX_DIMMER2 = "MixDimmer2";
    public static final String SPIRIT_CONTROLLER = "SpritiController";
    /**
     * A music device registration page and a pipe-separated descriptor with three fields.
     */
    public static final String MUSIC_DEVICE_ADD_URL = "http://music.partner.example/MyDeviceAdd.aspx";
    public static final String MUSIC_DEVICE_INFO = "PARTNER|PARTNER-A10|DEVICE_KEY_PLACEHOLDER";
    public static final String VENDOR_DOMAIN = "vendor.example";
    /**
     * Query fragments that end just before an ID value.
     */
    public static final String HTML_ID_PARAM = "html?id=";
    public static final String AND_ID_PARAM = "&id=";
    public static final String PRODUCT_DETAIL_URL = "https://www.vendor.example/mobile/cn/support/productDetail?";
    public static final String QR_CODE_NO = "qrCodeNo";
    public static final String QUERY_ID_PARAM = "?id=";
    /**
     * These link fields are not final and can be reassigned at runtime, unlike the constants
     * around them.
     */
    public static String SOFTWARE_URL = "http://www.vendor.example/software/365.html";
    public static String SOFTWARE_URL_WITH_ID = "http://www.vendor.example/software/365.html?id=";
    public static String COCO_DOWNLOAD_URL = "http://www.vendor.example/software/download_zhijia365.html?company=vendor&type=wifi&name=coco&model=a119eae9dc2f4ca7bf788250462fe534";
    public static String ALIYUN_OUTLET_DOWNLOAD_URL = "http://smart.aliyun.com/download.htm?model=VENDOR_LIVING_OUTLET_E10";
    public static String DOWNLOAD_URL = "http://www.vendor.example/software/download_zhijia365.html";
    public static String APP_URL_CN = "https://www.vendor.example/cn/app.html?type=1";
    public static String APP_URL_EN = "https://www.vendor.example/en/app.html?type=1";
    /**
     * Panel family model names, matched as exact case-sensitive strings.
     */
    public static final String MIXPAD = "mixpad";
    public static final String MIXPAD_S = "mixpadS";
    public static final String MIXPAD_E = "mixpadE";
    public static final String MIXPAD_MINI = "mixpadMini";
    public static final String MIXPAD_C = "mixpadC";
    public static final String MIXPAD_GENIE = "mixpadGenie";
    public static final String MIXPAD_X = "mixpadX";
    public static final String MIXPAD_XC = "mixpadXC";
    public static final String MIXPAD_DEFAULT = "mixpadDefault";
    public static final String MIXMIRROR = "mixmirror";
    public static final String MIXPAD_DEFY = "mixpadDefy";
}
