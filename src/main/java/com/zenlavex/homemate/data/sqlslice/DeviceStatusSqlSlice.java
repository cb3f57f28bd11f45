/*
 * Base for SQL fragments that turn a device row into status JSON inside the query itself.
 * Subclasses give device types, condition-to-JSON pairs and an optional fallback, and
 * buildCaseClause assembles them into one WHEN branch of an outer CASE written by the caller. The
 * fragments refer to the device table as d and the status table as ds, so the enclosing query must
 * use those aliases.
 */
package com.zenlavex.homemate.data.sqlslice;

import com.zenlavex.homemate.util.DeviceTypeUtil;

import java.util.Map;

/**
 * 设备状态的查询片断
 */
public abstract class DeviceStatusSqlSlice {

    /**
     * Meant to be spliced into a single-quoted JSON literal: it closes the literal, concatenates
     * SQL expressions, then reopens it. It yields text such as "online":"offline"
     * ,"switch":"…","onOffStatus":"…","isOutletDevice":"…" with no trailing comma.
     */
    String buildOnlineClause() {
        // ds.online为1在线，否则不在线，结果是字符串“online”/“offline”
        return "\"online\":'||'\"'||(select case when ds.online == '1' then 'online' else 'offline' end)||'\"' " +
                // 拼接开关状态与插座标识
                "||',\"switch\":\"'||(d.switch)||'\",\"onOffStatus\":\"'||(d.onOffStatus)||'\",\"isOutletDevice\":\"'||(d.isOutletDevice)||'\"";
    }

    /**
     * 生成设备状态解析的case语句部分
     *
     * @return case语句字符串，如果设备类型或条件为空则返回空字符串
     */
    public String buildCaseClause() {
        // 设备类型
        int[] types = getDeviceTypes();
        String typeStr = DeviceTypeUtil.joinQuotedInts(types);
        Map<String, String> conditionMap = getConditionMap();

        // 如果types或conditionMap为空，返回空字符串
        if (types == null || conditionMap == null || types.length == 0 || conditionMap.isEmpty()) {
            return "";
        }

        String caseStr = "";
        // 如果类型是1个，那么就用=，多个用in
        if (types.length == 1) {
            // For {109} this gives "= " plus the joined text; for {37, 73} it gives "in (" plus
            // the joined text and ")".
            typeStr = "= " + typeStr;
        } else {
            typeStr = "in (" + typeStr + ")";
        }
        // 遍历条件
        for (String condition : conditionMap.keySet()) {
            String thenStr = conditionMap.get(condition);
            // Each JSON is wrapped in single quotes here, which is why subclass strings use '|| to
            // leave the literal. SQL CASE takes the first true condition, in map iteration order.
            caseStr += " when (" + condition + ") then '" + thenStr + "'";
        }
        // else语句
        String elseStr = getElseStatus();
        // With no else clause, a row that matches no condition yields SQL NULL for this branch.
        if (null != elseStr) {
            caseStr += " else '" + elseStr + "'";
        }
        caseStr += " end )";

        // Result shape: " when d.deviceType in (...) then ( select case when (c) then '...' else
        // '...' end )".
        return " when d.deviceType " + typeStr + "        then ( select case " + caseStr;
    }

    protected abstract String getElseStatus();

    protected abstract Map<String, String> getConditionMap();

    protected abstract int[] getDeviceTypes();

}
