/*
 * Builds curtain status for eleven device types with the opposite reading to BlindSqlSlice: value1
 * at or above 97 means open, at or below 3 means closed, and any other value yields pause.
 */
package com.zenlavex.homemate.data.sqlslice;

import java.util.HashMap;
import java.util.Map;

public class CurtainSqlSlice extends DeviceStatusSqlSlice {
    @Override
    protected String getElseStatus() {
        return "{\"curtain\":{\"action\":\"pause\"}," + buildOnlineClause() + "}";
    }

    @Override
    protected Map<String, String> getConditionMap() {
        Map<String, String> statusMap = new HashMap<>();
        statusMap.put("ds.value1 >= 97", "{\"curtain\":{\"action\":\"open\"}," + buildOnlineClause() + "}");
        statusMap.put("ds.value1 <= 3", "{\"curtain\":{\"action\":\"close\"}," + buildOnlineClause() + "}");
        return statusMap;
    }

    @Override
    protected int[] getDeviceTypes() {
        return new int[]{8, 39, 42, 106, 70, 74, 75, 76, 126, 127, 105};
    }
}
