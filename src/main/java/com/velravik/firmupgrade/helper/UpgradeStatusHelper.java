package com.velravik.firmupgrade.helper;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Upgrade state of each device's firmware, as the upgrade service reads it while it polls:
 * STATUS_SUCCESS (0), STATUS_IDLE (1, no upgrade known), STATUS_UPGRADING (2), STATUS_FAILED (4).
 */
public class UpgradeStatusHelper {
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_IDLE = 1;
    public static final int STATUS_UPGRADING = 2;
    public static final int STATUS_FAILED = 4;

    private static final Map<String, Integer> STATUS = new ConcurrentHashMap<>();

    private UpgradeStatusHelper() {
    }

    public static int getUpgradeStatus(Context context, String deviceId) {
        if (deviceId == null) {
            return STATUS_IDLE;
        }
        Integer status = STATUS.get(deviceId);
        return status == null ? STATUS_IDLE : status;
    }

    public static void setUpgradeStatus(Context context, String deviceId, int status) {
        if (deviceId != null) {
            STATUS.put(deviceId, status);
        }
    }
}
