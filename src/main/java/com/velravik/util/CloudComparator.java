package com.velravik.util;

import com.velravik.cloud.CloudDetailState;
import com.velravik.cloud.DeviceCloudInfo;

import java.util.Comparator;

/**
 * Orders devices by their cloud service: running services first (normal, then near expiry), then
 * expired, not opened and unsupported ones. Devices in the same state keep their order.
 */
public class CloudComparator implements Comparator<DeviceCloudInfo> {
    private static int rank(CloudDetailState state) {
        if (state == null) {
            return 5;
        }
        switch (state) {
            case OPENED_NORMAL:
                return 0;
            case NEAR_EXPIRE:
                return 1;
            case HAS_EXPIRED:
                return 2;
            case NOT_OPEN:
                return 3;
            default:
                return 4;
        }
    }

    @Override
    public int compare(DeviceCloudInfo a, DeviceCloudInfo b) {
        return Integer.compare(rank(a.getCloudState()), rank(b.getCloudState()));
    }
}
