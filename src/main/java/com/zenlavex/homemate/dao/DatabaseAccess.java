package com.zenlavex.homemate.dao;

import android.database.Cursor;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;
import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * Cursor helpers shared by the DAOs. A missing column gives a default instead of an exception.
 */
public abstract class DatabaseAccess {
    public abstract SQLiteDatabase getDatabase();

    /**
     * Gets the string value.
     *
     * @param cursor The cursor.
     * @param column The column.
     * @return The string value.
     */
    protected String getStringValue(Cursor cursor, String column) {
        // getColumnIndex returns -1 for an unknown column. In that case "" is returned. A present
        // column holding NULL still comes back through getString.
        int columnIndex = cursor.getColumnIndex(column);
        if (columnIndex != -1) {
            return cursor.getString(columnIndex);
        }
        return "";
    }

    /**
     * 获取int类型的值.
     *
     * @param cursor The cursor.
     * @param column The column.
     * @return The integer value.
     */
    protected int getIntValue(Cursor cursor, String column) {
        int columnIndex = cursor.getColumnIndex(column);
        if (columnIndex != -1) {
            return cursor.getInt(columnIndex);
        } else {
            // A missing int column is logged and gives 0. The long variant returns 0 without
            // logging.
            MyLogger.kLog().w("Not fount int value by " + column);
        }
        return 0;
    }

    /**
     * 获取long类型的值.
     *
     * @param cursor The cursor.
     * @param column The column.
     * @return The long value.
     */
    protected long getLongValue(Cursor cursor, String column) {
        int columnIndex = cursor.getColumnIndex(column);
        if (columnIndex != -1) {
            return cursor.getLong(columnIndex);
        }
        return 0;
    }

    /**
     * 获取记录数
     *
     * @param cursor The cursor.
     * @return 记录数.
     */
    protected int getCount(Cursor cursor) {
        // Reads column 0 of the current row, so the cursor must already be positioned, for example
        // on a count(*) result.
        return cursor.getInt(0);
    }

    /**
     * 关闭游标
     *
     * @param cursor 游标
     */
    protected void closeCursor(Cursor cursor) {
        HomemateDatabaseHelper.closeCursor(cursor);
    }

    /**
     * These three run against getDatabase() through HomemateDatabaseHelper and are meant to be
     * used in begin, success, end order.
     */
    protected void beginTransaction2() {
        HomemateDatabaseHelper.beginTransactionQuietly(getDatabase());
    }

    protected void setTransactionSuccessful2() {
        HomemateDatabaseHelper.setTransactionSuccessfulQuietly(getDatabase());
    }

    protected void endTransaction2() {
        HomemateDatabaseHelper.endTransactionSafely(getDatabase(), false);
    }

}
