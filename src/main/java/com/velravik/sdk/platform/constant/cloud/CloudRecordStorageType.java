package com.velravik.sdk.platform.constant.cloud;

public class CloudRecordStorageType {
    public static final int FILE_STORAGE = 0;
    public static final int STREAM_STORAGE = 0;
    private Object type;
    public Object getType() {
        return type;
    }
}
