/*
 * Reorders table names so that those listed in TableName.SORT_TABLES come first, in that list's
 * order. The remaining names follow in their input order, and the result is logged.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.TableName;

import java.util.ArrayList;
import java.util.List;

public class TableUtil {
    /**
     * 排序表
     *
     * @param tables
     * @return
     */
    public static List<String> sortTables(List<String> tables) {
        // Null or empty input is logged and returned unchanged; otherwise a new list is returned.
        // For example, SORT_TABLES [A, B] and input [C, B, D] give [B, C, D]. A name repeated in
        // the input appears only once.
        if (tables != null && !tables.isEmpty()) {
            List<String> sortTables = new ArrayList<>();
            ArrayList<String> needSortTables = TableName.SORT_TABLES;
            for (String needSortTable : needSortTables) {
                if (tables.contains(needSortTable)) {
                    sortTables.add(needSortTable);
                }
            }
            for (String sourceTable : tables) {
                if (!sortTables.contains(sourceTable)) {
                    sortTables.add(sourceTable);
                }
            }
            tables = sortTables;
        }
        MyLogger.kLog().i("tables:" + tables);
        return tables;
    }
}
