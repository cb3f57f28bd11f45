/*
 * Builds curtain JSON for device type 109 with a percent field equal to 100 minus value1, quoted
 * as a string.
 */
package com.zenlavex.homemate.data.sqlslice;

import java.util.HashMap;
import java.util.Map;

/**
 * 带百分比的窗帘
 */
public class CurtainPercentSqlSlice extends DeviceStatusSqlSlice {
    @Override
    protected String getElseStatus() {
        return "{\"curtain\":{\"action\":\"pause\"}," + buildOnlineClause() + "}";
    }

    @Override
    protected Map<String, String> getConditionMap() {
        Map<String, String> statusMap = new HashMap<>();
        // The '|| fragments step out of the SQL literal to splice in the number. A value1 of 2
        // gives {"curtain":{"action":"open","percent":"98"},...}, and 98 gives close with "2".
        // Positions between the thresholds fall to the else status, which has no percent.
        statusMap.put("ds.value1 <= 3", "{\"curtain\":{\"action\":\"open\",\"percent\":' || '\"'||(100-ds.value1)||'\"' || '}'||'," + buildOnlineClause() + "}");
        statusMap.put("ds.value1 >= 97", "{\"curtain\":{\"action\":\"close\",\"percent\":' || '\"'||(100-ds.value1)||'\"' || '}'||'," + buildOnlineClause() + "}");

        return statusMap;
    }

    @Override
    protected int[] getDeviceTypes() {
        return new int[]{109};
    }
}
