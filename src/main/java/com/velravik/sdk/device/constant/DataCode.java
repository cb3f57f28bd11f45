package com.velravik.sdk.device.constant;

public class DataCode {
    public static final int H264 = 0;
    public static final int H265 = 0;
    public static final int H265_HISILICON = 0;
    public static int getDataCode(byte bValue) {
        return 0;
    }
    public static int getDataCode(int iValue) {
        return 0;
    }
}
