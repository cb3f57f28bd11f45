package com.velravik.sdk.platform.constant.cloud;

public class RecordType {
    public static final int ALERT_RECORD = 0;
    public static final int PLAN_RECORD = 0;
}
