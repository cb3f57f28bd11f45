/*
 * Maps blind positions to curtain JSON for device types 37 and 73. A value1 at or below 3 reads as
 * open, at or above 97 as closed, and anything between as pause, each with the shared online and
 * switch fields.
 */
package com.zenlavex.homemate.data.sqlslice;

import java.util.HashMap;
import java.util.Map;

public class BlindSqlSlice extends DeviceStatusSqlSlice {
    @Override
    protected String getElseStatus() {
        return "{\"curtain\":{\"action\":\"pause\"}," + buildOnlineClause() + "}";
    }

    @Override
    protected Map<String, String> getConditionMap() {
        Map<String, String> statusMap = new HashMap<>();
        statusMap.put("ds.value1 <= 3", "{\"curtain\":{\"action\":\"open\"}," + buildOnlineClause() + "}");
        statusMap.put("ds.value1 >= 97", "{\"curtain\":{\"action\":\"close\"}," + buildOnlineClause() + "}");
        return statusMap;
    }

    @Override
    protected int[] getDeviceTypes() {
        return new int[]{37, 73};
    }
}
