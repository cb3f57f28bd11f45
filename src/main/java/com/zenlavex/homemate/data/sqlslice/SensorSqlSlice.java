/*
 * Gives temperature from value1 for device type 22 and humidity from value2 for type 23, unquoted,
 * so both land in the JSON as bare numbers. One of the two conditions matches every row this
 * branch sees, and getElseStatus returns null.
 */
package com.zenlavex.homemate.data.sqlslice;

import java.util.HashMap;
import java.util.Map;

public class SensorSqlSlice extends DeviceStatusSqlSlice {

    @Override
    protected String getElseStatus() {
        return null;
    }

    @Override
    protected Map<String, String> getConditionMap() {
        Map<String, String> statusMap = new HashMap<>();
        statusMap.put("d.deviceType = 22",
                "{\"sensor\":{\"temperature\":' || (ds.value1)|| '}'||'," + buildOnlineClause() + "}");
        statusMap.put("d.deviceType = 23",
                "{\"sensor\":{\"humidity\":' ||(ds.value2)|| '}'||'," + buildOnlineClause() + "}");
        return statusMap;
    }

    @Override
    protected int[] getDeviceTypes() {
        return new int[]{22, 23};
    }
}
