package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Device;

import java.util.Comparator;

/**
 * Orders by scoreSum descending, then by createTime descending.
 */
public class DeviceScoreComparator implements Comparator<Device> {

    @Override
    public int compare(Device d1, Device d2) {
        // For example, d1=3 and d2=5 give 2 > 0, so d2 sorts first.
        long score = d2.scoreSum - d1.scoreSum;
        long crateTimeSpace = d2.getCreateTime() - d1.getCreateTime();
        // The larger score comes first.
        if (score > 0) {
            return 1;
        } else if (score == 0){
            // The newer device comes first if scores are equal.
            if (crateTimeSpace > 0){
                return 1;
            } else if (crateTimeSpace == 0) {
                return 0;
            }
        }
        return -1;
    }
}
