/*
 * Int codes that tell LocationTipActivity which location dialog to show. They are passed under the
 * extra named by INTENT_KEY.
 */
package com.zenlavex.homemate.scenelinkage.locationTip;

/**
 * 弹框类型
 */
public class LocationDialogType {
    /**
     * 请打开位置服务
     */
    public static final int OPEN_GPS = 1;
    /**
     * 该功能需要获取精确位置权限
     */
    public static final int ALLOW_LOCATION_PERMISSION = 2;
    public static final String INTENT_KEY = "LocationDialogType";
}
