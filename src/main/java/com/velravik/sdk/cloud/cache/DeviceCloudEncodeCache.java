/*
 * Keeps one process-wide map from device ID to its cloud encoding info, created lazily through
 * double-checked locking on a volatile field. Lookups return null for unknown IDs, and updating an
 * existing ID replaces its entry.
 */
package com.velravik.sdk.cloud.cache;

import com.velravik.sdk.cloud.entity.CloudEncodeInfo;

import java.util.HashMap;

public class DeviceCloudEncodeCache {
    private static volatile DeviceCloudEncodeCache mInstance;
    private HashMap<String, CloudEncodeInfo> mCacheMap;

    private DeviceCloudEncodeCache() {
        mCacheMap = new HashMap<>();
    }

    public static DeviceCloudEncodeCache getInstance() {
        if (mInstance == null) {
            synchronized (DeviceCloudEncodeCache.class) {
                if (mInstance == null) {
                    mInstance = new DeviceCloudEncodeCache();
                }
            }
        }
        return mInstance;
    }

    public CloudEncodeInfo getEncodeInfo(String deviceId) {
        return mCacheMap.get(deviceId);
    }

    public void updateEncodeInfo(String deviceId, CloudEncodeInfo info) {
        mCacheMap.put(deviceId, info);
    }
}
