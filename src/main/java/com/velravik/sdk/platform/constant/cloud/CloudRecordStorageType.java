/*
 * Two storage kinds, each carrying a ServiceType that getType reads.
 */
package com.velravik.sdk.platform.constant.cloud;

public enum CloudRecordStorageType {
    FILE_STORAGE, STREAM_STORAGE;
    private ServiceType type;
    public ServiceType getType() {
        return type;
    }
}
