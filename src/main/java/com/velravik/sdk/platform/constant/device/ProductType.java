package com.velravik.sdk.platform.constant.device;

import java.util.List;

public class ProductType {
    public static final int DOORBELL = 0;
    public static final int DV = 0;
    public static final int DVR = 0;
    public static final int HUB = 0;
    public static final int INFRARED_HUB = 0;
    public static final int IPC = 0;
    public static final int NVR = 0;
    public static final int VISUAL_GARAGE_DOOR = 0;
    public List<ProductType> handleDeviceProductCodeArg(int iValue) {
        return null;
    }
}
