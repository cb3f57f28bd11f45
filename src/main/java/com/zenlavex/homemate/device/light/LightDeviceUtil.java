/*
 * Classifies devices by their numeric type, subtype and product checks to decide whether light
 * controls apply and whether a connect guide or add option is shown. isLightSupported runs a type
 * switch, then ProductManager product checks, then the smart-appliance test, and hands unlisted
 * types to isDeviceTypeSupported, which uses isSubTypeSupported as an allow list or
 * isSubDeviceAllowed as a deny list depending on the type. isLightSupported,
 * isLightSupportedBasic, isConnectGuideNeeded and isConnectableDevice return false for a null
 * device.
 */
package com.zenlavex.homemate.device.light;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;

public class LightDeviceUtil {

    /**
     * 判断设备是否支持灯相关操作（含产品型号的判断）
     */
    public static boolean isLightSupported(Device device) {
        if (device == null) {
            return false;
        }
        // Types in the break group, and 501 when not isSub428, skip isDeviceTypeSupported and are
        // decided only by the product checks below; for example type 500 is not accepted here by
        // type alone even though isDeviceTypeSupported(500, ...) would accept it. Types not listed
        // in this switch never reach those checks.
        switch (device.getDeviceType()) {
            case -2:
            case 0:
            case 19:
            case 38:
            case 116:
                return true;
            case 300:
            case 500:
            case 502:
            case 503:
            case 504:
            case 505:
                break;
            case 501:
                if (ProductManager.isSub428(device)) {
                    return true;
                }
                break;
            default:
                return isDeviceTypeSupported(device.getDeviceType(), device.getSubDeviceType());
        }
        // The 502 subtype 1061 product counts only while isBrightnessOn also holds; if no product
        // check matches, the smart-appliance test decides.
        if (ProductManager.isType405Sub(device)
                || ProductManager.isSub409(device)
                || ProductManager.isSub453(device)
                || ProductManager.isType503Sub435(device)
                || ProductManager.isType503Sub436Or439(device)
                || ProductManager.isType1068(device)
                || ProductManager.isType505Sub434(device)
                || (ProductManager.isType502Sub1061(device) && ProductManager.isBrightnessOn(device))
                ) {
            return true;
        }
        return isStandardProduct(device);
    }


    /**
     * 只按设备类型判断是否支持灯相关操作
     */
    public static boolean isLightSupportedBasic(Device device) {
        if (device == null) {
            return false;
        }
        // Type 501 without isSub428 falls through to isDeviceTypeSupported, which rejects 501, so
        // it returns false; types 19, 116 and 500 are still accepted there by type.
        switch (device.getDeviceType()) {
            case -2:
            case 0:
            case 38:
                return true;
            case 501:
                if (ProductManager.isSub428(device)) {
                    return true;
                }
        }
        return isDeviceTypeSupported(device.getDeviceType(), device.getSubDeviceType());
    }

    /**
     * 是否需要弹出连接指引
     *
     * @param device 设备
     * @return 是否需要弹出连接指引
     */
    public static boolean isConnectGuideNeeded(Device device) {
        if (device == null) {
            return false;
        }

        //如果设备的已经设置了连接的电器,则不需要再弹出引导设置连接的电器
        if (device.getSubDeviceType() != 0 && device.getSubDeviceType() != -2) {
            MyLogger.wlog().i("设备已设置连接的电器，不需要再引导设置连接的电器");
            return false;
        }

        // Type 38 needs the guide only when its model is not in the LightModelIds supported list.
        switch (device.getDeviceType()) {
            case 0:
            case 1:
            case 10:
            case 102:
                return true;
            case 38:
                return !LightModelIds.isSupportedLightModel(device);
            default:
                return false;
        }
    }

    public static boolean isStandardProduct(Device device) {
        return ProductManager.isSmartAppliance(device);
    }

    /**
     * Allow list: only the subtypes listed return true, for example 12 does and 10 does not.
     */
    public static boolean isSubTypeSupported(int subType) {
        switch (subType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 12:
            case 13:
            case 29:
                return true;
            default:
                return false;
        }
    }

    /**
     * Types 1 and 102 accept any subtype outside a deny list, while types 9 and 10 accept only the
     * allow list; e.g. (1, 12) is true because 12 is not denied, (9, 11) is false because 11 is
     * not allowed, and (1, 10) is false.
     */
    public static boolean isDeviceTypeSupported(int deviceType, int subDeviceType) {
        switch (deviceType) {
            case -2:
            case 19:
            case 38:
            case 116:
            case 500:
            case 0:
                return true;
            case 102:
            case 1:
                return isSubDeviceAllowed(subDeviceType);
            case 9:
            case 10:
                return isSubTypeSupported(subDeviceType);
            default:
                return false;
        }
    }

    /**
     * Deny list: any subtype not listed, including negative values, is allowed.
     */
    public static boolean isSubDeviceAllowed(int subDeviceType) {
        switch (subDeviceType) {
            case 10:
            case 11:
            case 24:
            case 26:
                return false;
            default:
                return true;
        }
    }

    /**
     * 是否是可以在发现灯界面添加的设备
     * @param device 设备
     * @return 是否可添加
     */
    public static boolean isConnectableDevice(Device device) {
        if (device == null) {
            return false;
        }
        int deviceType = device.getDeviceType();
        // Same type rules as isConnectGuideNeeded but without its subtype check, so a device that
        // already has an appliance set can still be listed.
        switch (deviceType) {
            case 0:
            case 1:
            case 10:
            case 102:
                return true;
            case 38:
                return !LightModelIds.isSupportedLightModel(device);
        }
        return false;
    }


}
