/*
 * Builds on/off plus humidity JSON for device types 112 and 153. The on state comes from bit 0x08
 * of value1 and humidity from the high byte of value2.
 */
package com.zenlavex.homemate.data.sqlslice;

import java.util.HashMap;
import java.util.Map;

public class OnOffHumiditySqlSlice extends DeviceStatusSqlSlice {
    @Override
    protected String getElseStatus() {
        // The fallback omits localHumidity.
        return "{\"onoff\":{\"status\":\"off\"}, " + buildOnlineClause() + "}";
    }

    @Override
    protected Map<String, String> getConditionMap() {
        Map<String, String> statusMap = new HashMap<>();
        // Example: value1 = 9 has bit 0x08 set, so status is on; value2 = 0x3A10 gives (0x3A10 &
        // 0xff00) >> 8 = 0x3A = 58 as localHumidity.
        statusMap.put("(ds.value1 & 0x08) != 0", "{\"onoff\":{\"status\":\"on\"},\"localHumidity\":\"'||((ds.value2 & 0xff00)>>8)||'\"," + buildOnlineClause() + "}");
        statusMap.put("(ds.value1 & 0x08) = 0", "{\"onoff\":{\"status\":\"off\"},\"localHumidity\":\"'||((ds.value2 & 0xff00)>>8)||'\"," + buildOnlineClause() + "}");

        // These subtype-112 entries produce the same JSON as the two above, so the output does not
        // depend on which matching entry the CASE reaches first.
        statusMap.put("d.subDeviceType = 112 and (ds.value1 & 0x08) != 0", "{\"onoff\":{\"status\":\"on\"},\"localHumidity\":\"'||((ds.value2 & 0xff00)>>8)||'\"," + buildOnlineClause() + "}");
        statusMap.put("d.subDeviceType = 112 and (ds.value1 & 0x08) = 0", "{\"onoff\":{\"status\":\"off\"},\"localHumidity\":\"'||((ds.value2 & 0xff00)>>8)||'\"," + buildOnlineClause() + "}");
        return statusMap;
    }

    @Override
    protected int[] getDeviceTypes() {
        return new int[]{112, 153};
    }
}
