/*
 * Abstract base for DAO classes: each subclass supplies its database through getDB(), and the
 * transaction helpers run against that database through DBHelper. The cursor readers look a column
 * up by name and return a fixed default ("" or 0) when the cursor has no such column, rather than
 * passing -1 on to the cursor.
 */
package com.zenlavex.homemate.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenlavex.homemate.data.DBHelper;

/**
 * 数据库操作类的公共基类，提供事务、Cursor读取等默认操作
 */
public abstract class CommonBaseDao {

    /**
     * Called again on every transaction helper call, so begin and end act on whatever database the
     * subclass returns at that moment.
     */
    public abstract SQLiteDatabase getDB();

    /**
     * 开启事务
     */
    protected void beginTransaction() {
        DBHelper.beginTransaction(getDB());
    }

    /**
     * 关闭事务
     */
    protected void endTransaction() {
        // Passes true as the second argument to DBHelper.endTransaction on every call; this helper
        // offers no way to pass a different value.
        DBHelper.endTransaction(getDB(), true);
    }

    /**
     * 关闭Cursor
     */
    protected void closeCursor(Cursor cursor) {
        DBHelper.closeCursor(cursor);
    }

    /**
     * 获取指定列的String值，列不存在时返回空串
     *
     * @param c
     * @param name
     * @return
     */
    protected String getString(Cursor c, String name) {
        //获取某列的下标，不存在返回-1
        int index = c.getColumnIndex(name);
        // The cursor must already be on a row; a missing column gives "" even when the query
        // itself succeeded.
        return index != -1 ? c.getString(index) : "";
    }


    /**
     * 获取指定列的int值，列不存在时返回0
     *
     * @param c
     * @param name
     * @return
     */
    protected int getInt(Cursor c, String name) {
        //获取某列的下标，不存在返回-1
        int index = c.getColumnIndex(name);
        return index != -1 ? c.getInt(index) : 0;
    }

    /**
     * 获取指定列的long值，列不存在时返回0
     *
     * @param c
     * @param name
     * @return
     */
    protected long getLong(Cursor c, String name) {
        //获取某列的下标，不存在返回-1
        int index = c.getColumnIndex(name);
        return index != -1 ? c.getLong(index) : 0;
    }

    /**
     * Count在数据库字段中第一个(第0个),直接获取
     *
     * @param c
     * @return
     */
    protected int getCount(Cursor c) {
        // Precondition: the query's first column holds the count (for example SELECT count(*) ...)
        // and the cursor is already on its row.
        return c.getInt(0);
    }
}
