/*
 * Sorts a device into one of four curtain categories, then derives UI flags from that category.
 * Custom control boxes and devices that ProductManager.isAllonOrRfHubDevice accepts are checked
 * first and always fall into the other category; only after that is the raw device type compared.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.product.ProductManager;

/**
 * 窗帘工具类
 */

public class CurtainUtil {
    public static final int HALVES_TYPE = 0;//半掩帘
    public static final int ROLLER_TYPE = 1;//卷轴帘
    public static final int SCREEN_TYPE = 2;//卷帘
    public static final int OTHER_TYPE = 3;//其余种类帘

    /**
     * A null device yields OTHER_TYPE. Only types 34 (halves), 35 and 111 (roller) and 109
     * (screen) get a specific category; every other type, listed or not, stays OTHER_TYPE.
     */
    public static int getCurtainType(Device device) {
        int curtainType = OTHER_TYPE;
        if (device != null) {
            int type = device.getDeviceType();
            boolean isAlonDevice = ProductManager.isAllonOrRfHubDevice(device);
            boolean isCustomControlBox = ProductManager.getInstance().isCustomControlBox(device);
            if (isCustomControlBox) {
                curtainType = OTHER_TYPE;
            } else if (isAlonDevice) {
                curtainType = OTHER_TYPE;
            } else if (34 == type) {
                curtainType = HALVES_TYPE;
            } else if (3 == type) {
                curtainType = OTHER_TYPE;
            } else if (109 == type) {
                curtainType = SCREEN_TYPE;
            } else if (37 == type) {
                curtainType = OTHER_TYPE;
            } else if (42 == type) {
                curtainType = OTHER_TYPE;
            } else if (4 == type) {
                curtainType = OTHER_TYPE;
            } else if (35 == type) {
                curtainType = ROLLER_TYPE;
            } else if (39 == type) {
                curtainType = OTHER_TYPE;
            } else if (8 == type) {
                curtainType = OTHER_TYPE;
            } else if (111 == type) {
                curtainType = ROLLER_TYPE;
            } else if (110 == type) {
                curtainType = OTHER_TYPE;
            }
        }

        return curtainType;
    }


    /**
     * 是否支持触摸动画，其余种类帘不支持
     *
     * @param device
     * @return
     */
    public static boolean isTouchAnim(Device device){
        // False exactly when getCurtainType gives OTHER_TYPE, which includes a null device.
        boolean isTouch = true;
        int curtainType = getCurtainType(device);
        if (curtainType == OTHER_TYPE){
            isTouch = false;
        }
        return isTouch;
    }


    /**
     * 是否显示条形的背景
     *
     * @param halver
     * @return
     */
    public static boolean isShowRollerBg(int halver) {
        boolean isShow;
        // Takes a type code rather than a device; it is true only for 2 (SCREEN_TYPE), 6 and 8.
        if (halver == SCREEN_TYPE || halver == 6 || halver == 8) {
            isShow = true;
        } else {
            isShow = false;
        }
        return isShow;
    }
}
