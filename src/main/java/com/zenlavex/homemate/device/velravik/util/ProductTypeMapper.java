/*
 * Maps an SDK DeviceType to a one-element array of product-type strings.
 */
package com.zenlavex.homemate.device.velravik.util;

import com.velravik.sdk.device.constant.DeviceType;
import com.velravik.sdk.platform.constant.device.ProductType;

public class ProductTypeMapper {
    /**
     * The four DVR variants map to DVR and the four NVR variants map to NVR. Any type not listed
     * here, including null, falls through to IPC. Each call returns a new array.
     */
    public static String[] getProductTypes(DeviceType type) {
        if (type == DeviceType.DVR || type == DeviceType.DVR_NO_MIX_MULTI_CHANNEL
                || type == DeviceType.DVR_NO_MIX_NO_MULTI_CHANNEL
                || type == DeviceType.DVR_SPLIT) {
            return new String[]{ProductType.DVR.getType()};
        } else if (type == DeviceType.NVR || type == DeviceType.NVR_NO_MIX_MULTI_CHANNEL
                || type == DeviceType.NVR_NO_MIX_NO_MULTI_CHANNEL
                || type == DeviceType.NVR_SPLIT) {
            return new String[]{ProductType.NVR.getType()};
        } else if (type == DeviceType.IPC) {
            return new String[]{ProductType.IPC.getType()};
        } else if (type == DeviceType.GARAGE_DOOR_OPENER_WITH_CAMERA) {
            return new String[]{ProductType.VISUAL_GARAGE_DOOR.getType()};
        } else if (type == DeviceType.RING) {
            return new String[]{ProductType.DOORBELL.getType()};
        }
        return new String[]{ProductType.IPC.getType()};
    }
}
