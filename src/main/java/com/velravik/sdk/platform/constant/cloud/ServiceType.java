package com.velravik.sdk.platform.constant.cloud;

public class ServiceType {
    public static final int ALL = 0;
    public static final int DOORBELL = 0;
    public static final int DVR_NVR = 0;
    public static final int GARAGE_DOOR = 0;
    public static final int IPCAM = 0;
    public static final int PERSONAL_CLOUD_STORAGE = 0;
}
