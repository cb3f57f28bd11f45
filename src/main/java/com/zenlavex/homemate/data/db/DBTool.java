/*
 * Deletes every row from the named tables through the shared database connection, holding the
 * helper lock, and joins integer lists into comma-separated text for SQL IN clauses.
 */
package com.zenlavex.homemate.data.db;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.BaseDao;
import com.zenlavex.homemate.data.DBHelper;

import java.util.List;

/**
 * 数据库相关的工具类
 */
public class DBTool {

    public static void deleteTableData(String... tables) {
        if (tables != null && tables.length > 0) {
            // The shared WCDB connection, as Android's database (see AbstractBaseDao.getDB).
            SQLiteDatabase db = BaseDao.database != null ? BaseDao.database.getAndroidDatabase() : null;
            // Holding DBHelper.LOCK keeps the row deletes from overlapping other database work
            // that synchronizes on the same lock.
            synchronized (DBHelper.LOCK) {
                if (db != null) {
                    try {
                        for (String table : tables) {
                            MyLogger.kLog().d("Delete table " + table);
                            // A null where clause removes all rows but keeps the table itself.
                            db.delete(table, null, null);
                        }
                    } catch (SQLException e) {
                        MyLogger.kLog().e(e);
                    } catch (Exception e) {
                        MyLogger.kLog().e(e);
                    }
                }
            }
        }
    }

    /**
     * sql:delete from tablename;
     *
     * @param tableName 表名
     * @return 返回sql语句
     */
    private static String getDelTableSql(String tableName) {
        StringBuffer buf = new StringBuffer();
        buf.append("delete from ").append(tableName).append(";");
        return buf.toString();
    }

    /**
     * Joins the values with commas and no spaces, for example [3, 7, 12] gives "3,7,12"; a null or
     * empty list yields null rather than an empty string.
     */
    public static String getINSql(List<Integer> cmdList) {
        if (cmdList != null && !cmdList.isEmpty()) {
            StringBuffer buf = new StringBuffer();
            int size = cmdList.size();
            for (int i = 0; i < size; i++) {
                if (i == size - 1) {
                    buf.append(cmdList.get(i));
                } else {
                    buf.append(cmdList.get(i) + ",");
                }
            }
            return buf.toString();
        }
        return null;
    }
}
