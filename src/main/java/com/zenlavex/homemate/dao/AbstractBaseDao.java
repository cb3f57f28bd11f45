package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Table access in the older style: the selection passed in is the part after "where" (it may end
 * with an "order by"), bound to its arguments. Rows are mapped by getSingleData and written from
 * getContentValues. It works on the same shared connection as BaseDao (BaseDao2.getDatabase) and
 * holds HomemateDatabaseHelper.TRANSACTION_LOCK around each statement. No delFlag filter is added:
 * callers that want live rows only put "delFlag = 0" in their selection.
 */
public abstract class AbstractBaseDao<T extends BaseBo> extends CommonBaseDao {

    protected Context context = ViHomeApplication.getContext();

    protected String tableName;

    public abstract void insertData(T t);

    public abstract ContentValues getContentValues(T t);

    public abstract T getSingleData(Cursor cursor);

    /**
     * The older DAOs work on Android's SQLiteDatabase; the shared connection is a WCDB database,
     * whose stand-in (stubs/com/tencent/wcdb) hands over the Android database it runs on.
     */
    @Override
    public SQLiteDatabase getDB() {
        return BaseDao2.getDatabase(context).getAndroidDatabase();
    }

    protected boolean cursorMoveToFirst(Cursor cursor) {
        return cursor != null && cursor.moveToFirst();
    }

    protected boolean cursorMoveToNext(Cursor cursor) {
        return cursor != null && cursor.moveToNext();
    }

    private String selectSql(String columns, String selection) {
        return "select " + columns + " from " + tableName + " where " + selection;
    }

    /**
     * First row matching selection, or null.
     */
    public T getData(String selection, String[] selectionArgs) {
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            try {
                cursor = getDB().rawQuery(selectSql("*", selection), selectionArgs);
                if (cursor.moveToFirst()) {
                    return getSingleData(cursor);
                }
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            } finally {
                closeCursor(cursor);
            }
            return null;
        }
    }

    public List<T> getListData(String selection, String[] selectionArgs) {
        return getListDataByOriginalSql(selectSql("*", selection), selectionArgs);
    }

    /**
     * sql is a whole select statement whose rows carry this table's columns.
     */
    public List<T> getListDataByOriginalSql(String sql, String[] selectionArgs) {
        List<T> list = new ArrayList<T>();
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            try {
                cursor = getDB().rawQuery(sql, selectionArgs);
                while (cursor.moveToNext()) {
                    list.add(getSingleData(cursor));
                }
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            } finally {
                closeCursor(cursor);
            }
        }
        return list;
    }

    /**
     * Rows of this table joined to uniteTable on tableName.tableColumn = uniteTable.uniteColumn,
     * live (delFlag 0) in both tables, that match selection.
     */
    public List<T> getListDataByMultiTable(String uniteTable, String uniteColumn, String tableColumn,
                                           String selection, String[] selectionArgs) {
        String sql = "select " + tableName + ".* from " + tableName + " inner join " + uniteTable
                + " on " + tableName + "." + tableColumn + " = " + uniteTable + "." + uniteColumn
                + " where " + tableName + ".delFlag = 0 and " + uniteTable + ".delFlag = 0 and "
                + selection;
        return getListDataByOriginalSql(sql, selectionArgs);
    }

    /**
     * Values of one column over the rows matching selection.
     */
    public List<String> getArrayListData(String column, String selection, String[] selectionArgs) {
        List<String> list = new ArrayList<String>();
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            try {
                cursor = getDB().rawQuery(selectSql(column, selection), selectionArgs);
                while (cursor.moveToNext()) {
                    list.add(cursor.getString(0));
                }
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            } finally {
                closeCursor(cursor);
            }
        }
        return list;
    }

    /**
     * Value of one column in the first matching row, or null.
     */
    public String getArraySingleData(String column, String selection, String[] selectionArgs) {
        List<String> values = getArrayListData(column, selection, selectionArgs);
        return values.isEmpty() ? null : values.get(0);
    }

    public boolean isDataExist(String selection, String[] selectionArgs) {
        return getDataCount(selection, selectionArgs) > 0;
    }

    public int getDataCount(String selection, String[] selectionArgs) {
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            try {
                cursor = getDB().rawQuery(selectSql("count(*)", selection), selectionArgs);
                if (cursor.moveToFirst()) {
                    return getCount(cursor);
                }
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            } finally {
                closeCursor(cursor);
            }
            return 0;
        }
    }

    /**
     * Writes t over the row with the same primary key, or adds it.
     */
    public void replaceData(T t) {
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                getDB().replace(tableName, null, getContentValues(t));
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            }
        }
    }

    /**
     * Updates the rows matching where with t's values, or inserts t when none match.
     */
    public void insertData(T t, String where, String[] whereArgs) {
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                ContentValues values = getContentValues(t);
                if (getDB().update(tableName, values, where, whereArgs) <= 0) {
                    getDB().insert(tableName, null, values);
                }
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            }
        }
    }

    /**
     * Saves every item through insertData in one transaction and returns the latest updateTime
     * among them (0 for an empty list).
     */
    public long updateListData(List<T> list) {
        long maxUpdateTime = 0;
        if (list == null || list.isEmpty()) {
            return maxUpdateTime;
        }
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                beginTransaction();
                for (T t : list) {
                    maxUpdateTime = Math.max(maxUpdateTime, t.getUpdateTime());
                    insertData(t);
                }
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            } finally {
                endTransaction();
            }
        }
        return maxUpdateTime;
    }

    public void updateColumn(ContentValues values, String where, String[] whereArgs) {
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                getDB().update(tableName, values, where, whereArgs);
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            }
        }
    }

    public void deleteData(String where, String[] whereArgs) {
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                getDB().delete(tableName, where, whereArgs);
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            }
        }
    }

    public void executeSql(String sql, Object[] bindArgs) {
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                getDB().execSQL(sql, bindArgs == null ? new Object[0] : bindArgs);
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            }
        }
    }

    /**
     * The columns every table has: uid, userName, delFlag, createTime, updateTime.
     */
    protected ContentValues getBaseContentValues(T t) {
        ContentValues values = new ContentValues();
        values.put("uid", t.getUid());
        values.put("userName", t.getUserName());
        values.put("delFlag", t.getDelFlag());
        values.put("createTime", t.getCreateTime());
        values.put("updateTime", t.getUpdateTime());
        return values;
    }

    /**
     * Reads the common columns (see getBaseContentValues) into t.
     */
    protected void setCommonEnd(Cursor cursor, T t) {
        t.setUid(getString(cursor, "uid"));
        t.setUserName(getString(cursor, "userName"));
        t.setDelFlag(getInt(cursor, "delFlag"));
        t.setCreateTime(getLong(cursor, "createTime"));
        t.setUpdateTime(getLong(cursor, "updateTime"));
    }
}
