package com.velravik.sdk.platform.constant.cloud;

public class ServiceRecordType {
    public static final int ALERT_RECORD = 0;
    public static final int ASSURANCE_SERVICE = 0;
    public static boolean getType(int iValue) {
        return false;
    }
}
