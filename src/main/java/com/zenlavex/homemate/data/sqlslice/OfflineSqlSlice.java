/*
 * For device types 6, 59, 32, 33 and 60 this reports only {"online":"offline"}, when ds.online is
 * 0; with no fallback, online rows get NULL.
 */
package com.zenlavex.homemate.data.sqlslice;

import java.util.HashMap;
import java.util.Map;

public class OfflineSqlSlice extends DeviceStatusSqlSlice {
    @Override
    protected String getElseStatus() {
        return null;
    }

    @Override
    protected Map<String, String> getConditionMap() {
        Map<String, String> statusMap = new HashMap<>();
        statusMap.put("ds.online=0", "{\"online\":\"offline\"}");
        return statusMap;
    }

    @Override
    protected int[] getDeviceTypes() {
        return new int[]{6, 59, 32, 33, 60};
    }
}
