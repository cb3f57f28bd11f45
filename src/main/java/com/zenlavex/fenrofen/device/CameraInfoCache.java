/*
 * Process-wide cache of CameraInfo keyed by device ID, filled by device-list queries and cleared
 * on login.
 */
package com.zenlavex.fenrofen.device;

import com.fenrofen.sdk.bean.CameraInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CameraInfoCache {

    private final Map<String, CameraInfo> cameraMap = new ConcurrentHashMap<>();


    private CameraInfoCache() {

    }

    public static CameraInfoCache getInstance() {
        // The holder class creates the single instance on the first getInstance call, and class
        // initialization makes that thread-safe.
        return CacheHolder.instance;
    }

    public synchronized void clearCameras() {
        cameraMap.clear();
    }

    public CameraInfo getCameraInfo(String uid) {
        return cameraMap.get(uid);
    }

    public synchronized void addCameraInfos(List<CameraInfo> cameraInfos) {
        for (CameraInfo cameraInfo : cameraInfos) {
            // A repeated device ID replaces the earlier entry, and a null ID throws because
            // ConcurrentHashMap rejects null keys.
            cameraMap.put(cameraInfo.getDeviceID(), cameraInfo);
        }
    }

    private static class CacheHolder {
        private static final CameraInfoCache instance = new CameraInfoCache();
    }

}
