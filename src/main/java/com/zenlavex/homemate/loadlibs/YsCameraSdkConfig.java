/*
 * Holds download settings for the native library package of the SDK named by SDK_NAME: its
 * version, a version key, the zip file name and a URL and MD5 pair for each ABI. Both URLs are
 * built from VERSION and the SoDirConstants ABI names, so changing VERSION changes both URLs while
 * the MD5 values must be updated separately.
 */
package com.zenlavex.homemate.loadlibs;

/**
 * 萤石sdk的配置类
 */
public class YsCameraSdkConfig {
    //萤石sdk的名称
    public static final String SDK_NAME = "YSCameraSdk";

    //萤石sdk版本和versionkey
    public static final String VERSION = "V4.8.8";
    public static final String VERSION_KEY = "YsCamera_so_version";

    //zip包的名字
    public static final String ZIP_NAME = SDK_NAME + "_So.zip";

    //arm64的远程地址，及其md5
    public static final String ARM64_URL = "http://firmware.vendor.example/SoFile/YsCameraSDK/" + SoDirConstants.ABI_ARM64 + "/YsCameraSDK_" + VERSION + ".zip";
    public static final String ARM64_MD5 = "4096f500a9a1b700928b073e5e9f1564";
    //armeabi-v7a的远程地址，及其md5
    public static final String ARMV7_URL = "http://firmware.vendor.example/SoFile/YsCameraSDK/" + SoDirConstants.ABI_ARMEABI_V7A + "/YsCameraSDK_" + VERSION + ".zip";
    public static final String ARMV7_MD5 = "bc3a3bd74571e696bcd160fa206f5df7";
}
