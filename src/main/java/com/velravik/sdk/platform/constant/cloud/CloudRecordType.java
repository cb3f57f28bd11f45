package com.velravik.sdk.platform.constant.cloud;

public enum CloudRecordType {
    PLAN;
}
