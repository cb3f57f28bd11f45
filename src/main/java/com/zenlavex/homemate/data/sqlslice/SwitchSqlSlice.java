/*
 * Maps value1 to on/off JSON for eight device types: 0 is on, 1 is off, and any other value falls
 * back to off. Every result carries the shared online and switch fields.
 */
package com.zenlavex.homemate.data.sqlslice;

import java.util.HashMap;
import java.util.Map;

public class SwitchSqlSlice extends DeviceStatusSqlSlice {
    // 1: 关 0：开 默认关
    @Override
    protected String getElseStatus() {
        return "{\"onoff\":{\"status\":\"off\"}, " + buildOnlineClause() + "}";
    }


    @Override
    protected Map<String, String> getConditionMap() {
        Map<String, String> statusMap = new HashMap<>();
        statusMap.put("ds.value1 = 0 ", "{\"onoff\":{\"status\":\"on\"}," + buildOnlineClause() + "}");
        statusMap.put("ds.value1 = 1 ", "{\"onoff\":{\"status\":\"off\"}," + buildOnlineClause() + "}");
        return statusMap;
    }

    @Override
    protected int[] getDeviceTypes() {
        return new int[]{0, 1, 2, 10, 102, 29, 19, 38};
    }
}
