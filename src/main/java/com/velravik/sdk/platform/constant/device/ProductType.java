package com.velravik.sdk.platform.constant.device;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Product class of a device (platform field "class_code", comma separated when a device is of several
 * classes, e.g. an IPC with a built-in HUB).
 */
public enum ProductType {
    IPC(1),
    NVR(2),
    DVR(3),
    HUB(4),
    DOORBELL(5),
    VISUAL_GARAGE_DOOR(6),
    DV(7),
    COCO(8),
    VICENTER_300(9),
    INFRARED_HUB(10),
    OTHER(0);

    private int num;

    ProductType(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    /** The class code as the platform writes it in text fields, e.g. "2" for NVR. */
    public String getType() {
        return String.valueOf(num);
    }

    public static ProductType getProductType(int num) {
        for (ProductType t : values()) {
            if (t.num == num) {
                return t;
            }
        }
        return OTHER;
    }

    /**
     * Parses the comma-separated class codes; a token that is not a number is skipped. Never null.
     */
    public static List<ProductType> handleDeviceProductCodeArg(String classCode) {
        List<ProductType> types = new ArrayList<>();
        if (TextUtils.isEmpty(classCode)) {
            return types;
        }
        for (String code : classCode.split(",")) {
            try {
                ProductType type = getProductType(Integer.parseInt(code.trim()));
                if (!types.contains(type)) {
                    types.add(type);
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return types;
    }
}
