/*
 * Reorders table names so that those listed in TableName.deviceSyncTables come first, in that
 * list's order, followed by the rest in input order. A null or empty input is returned as is.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.TableName;

import java.util.ArrayList;
import java.util.List;

public class TableNameUtil {
    public static List<String> sortTableNames(List<String> tables) {
        if (tables != null && !tables.isEmpty()) {
            List<String> newTables = new ArrayList<>();
            // With deviceSyncTables [a,b] and input [c,b,a,c], the result is [a,b,c]; the contains
            // check also drops repeated names. The input list is not modified.
            for (String name : TableName.deviceSyncTables) {
                if (tables.contains(name)) {
                    newTables.add(name);
                }
            }
            for (String name : tables) {
                if (!newTables.contains(name)) {
                    newTables.add(name);
                }
            }
            tables = newTables;
        }
        MyLogger.kLog().i("tables:" + tables);
        return tables;
    }
}
