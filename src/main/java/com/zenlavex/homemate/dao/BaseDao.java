/*
 * Supplies the generic SQLite reads and writes that concrete DAOs inherit. A subclass fixes T and
 * supplies toContentValues, cursorToBo and insertOne, while the table name, database handle and
 * SQL fragment builders come from BaseDao2. Each method that touches the database, except
 * buildSelectCursor, does so inside synchronized(HomemateDatabaseHelper.TRANSACTION_LOCK), either
 * itself or through the helper it calls, so these calls run one at a time with any other code
 * holding that lock. Most queries follow one path: isValidArgs gates the arguments, the SQL is a
 * builder fragment plus the caller's where text, rawQuery runs it, rows are mapped with
 * cursorToBo, and the cursor is closed in finally. Most failures are logged and turned into a
 * default value rather than thrown, and the block at the end exposes the same operations under
 * other names.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * T must extend BaseBo because saveBo, saveValues and insertBoList read getDelFlag, getUid, setUid
 * and getUpdateTime from it.
 */
public abstract class BaseDao<T extends BaseBo> extends BaseDao2 {

    protected Context context = ViHomeApplication.getContext();

    /**
     * Maps one business object to column values; saveBo and replaceBo pass the result straight to
     * update, insert or replace, so it must hold only columns of tableName.
     */
    public abstract ContentValues toContentValues(T t);

    /**
     * Reads the row the cursor already sits on; the list queries call it once per row between
     * their own moveToNext calls, so moving the cursor here would skip rows.
     */
    public abstract T cursorToBo(Cursor cursor);

    /**
     * Writes one object; insertBoList calls it for every list item inside one transaction opened
     * by beginTransaction2 and while holding the lock.
     */
    public abstract void insertOne(T t);

    /**
     * Builds "select columns from table where ..." and executes it. Returns the cursor, or null on failure.
     */
    private Cursor queryRaw(String table, String columns, String extraWhere,
                            String[] args, boolean... includeDeleted) {
        // Rejected arguments give null, so every caller must check the cursor before use, as
        // queryString and queryInt do.
        if (!isValidArgs(args)) {
            return null;
        }
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            try {
                String sql = selectColumnsSql(table, columns)
                        + appendActiveFilter(extraWhere, includeDeleted);
                cursor = getDatabase().rawQuery(sql, args);
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            }
            // The cursor leaves the lock still open and closing it is the caller's job; it stays
            // null if rawQuery threw.
            return cursor;
        }
    }

    /**
     * Returns the number of rows delete reports, or 0 when the arguments are rejected or delete
     * throws, so a 0 alone does not tell failure from no match. Errors go to the hlog channel
     * rather than commLog.
     */
    protected int deleteRows(String where, String[] args) {
        if (!isValidArgs(args)) {
            return 0;
        }
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            int count = 0;
            try {
                count = getDatabase().delete(tableName, where, args);
            } catch (Exception e) {
                MyLogger.hlog().e(e);
            }
            return count;
        }
    }

    /**
     * delete records
     */
    public void deleteRecords(String whereClause, String[] whereArgs) {
        if (!isValidArgs(whereArgs)) {
            return;
        }
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                // The affected-row count is dropped; callers that need it use deleteRows.
                database.delete(tableName, whereClause, whereArgs);
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            }
        }
    }

    public void deleteByColumn(String columnName, String columnValue) {
        if (StringUtil2.isEmpty(columnName) || StringUtil2.isEmpty(columnValue)) {
            return;
        }
        // Example: deleteByColumn("uid", "abc") yields the clause "uid = ? " with args {"abc"}.
        // The value is bound, but the column name is pasted into the SQL, so it must be a real
        // column name.
        String sql = String.format(Locale.ENGLISH, "%s = ? ", columnName);
        deleteRecords(sql, new String[]{columnValue});
    }


    /**
     * Runs the statement with no argument check and no binding; any SQL error is logged and
     * swallowed, so the caller cannot tell success from failure.
     */
    public void execSql(String sql) {
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                getDatabase().execSQL(sql);
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            }
        }
    }

    /**
     * Same as execSql but binds args to the ? placeholders; a rejected args array skips the
     * statement silently.
     */
    public void execSqlWithArgs(String sql, String[] args) {
        if (!isValidArgs(args)) {
            return;
        }
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                getDatabase().execSQL(sql, args);
            } catch (Exception e) {
                MyLogger.hlog().e(e);
            }
        }
    }

    /**
     * Collects one column from every matching row, in cursor order with duplicates kept; because
     * results fills as it goes, an exception part-way through returns the values read so far.
     */
    public List<String> queryStringList(String columnName, String extraWhere, String[] args, boolean... includeDeleted) {
        List<String> results = new ArrayList<String>();
        if (!isValidArgs(args)) {
            return results;
        }
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            try {
                String sql = selectColumnsSql(tableName, columnName)
                        + appendActiveFilter(extraWhere, includeDeleted);
                cursor = getDatabase().rawQuery(sql, args);
                while (cursor.moveToNext()) {
                    // The column is located by name, so columnName must match the result column
                    // label exactly.
                    results.add(cursor.getString(cursor.getColumnIndex(columnName)));
                }
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            } finally {
                HomemateDatabaseHelper.closeCursor(cursor);
            }
            return results;
        }
    }

    /**
     * Returns the column from the first row, or null when args are rejected, no row matches or the
     * query fails.
     */
    public String queryString(String column, String extraWhere, String[] args, boolean... includeDeleted) {
        Cursor cursor = null;
        try {
            // queryRaw applies the active-row filter to extraWhere, honouring includeDeleted.
            cursor = queryRaw(tableName, column, extraWhere, args, includeDeleted);
            return cursor != null && cursor.moveToFirst() ? getStringValue(cursor, column) : null;
        } catch (Exception e) {
            MyLogger.commLog().e(e);
            return null;
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Uses -1 as the no-row and failure result, unlike queryLong's 0, so a column that can
     * legitimately hold -1 cannot be told apart from a miss.
     */
    public int queryInt(String column, String extraWhere, String[] args, boolean... includeDeleted) {
        Cursor cursor = null;
        try {
            cursor = queryRaw(tableName, column, extraWhere, args, includeDeleted);
            return cursor != null && cursor.moveToFirst() ? getIntValue(cursor, column) : -1;
        } catch (Exception e) {
            MyLogger.commLog().e(e);
            return -1;
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * No row, rejected args and failure all give 0, the same as a stored 0; hasData decides
     * whether the first row is read.
     */
    public long queryLong(String column, String extraWhere, String[] args, boolean... includeDeleted) {
        Cursor cursor = null;
        try {
            cursor = queryRaw(tableName, column, extraWhere, args, includeDeleted);
            return hasData(cursor) ? getLongValue(cursor, column) : 0;
        } catch (Exception e) {
            MyLogger.commLog().e(e);
            return 0;
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Hands back an open cursor without reading it; the caller must close it and must handle null
     * from rejected args or a failed query. The SQL runs as given with no delFlag filter added.
     */
    public Cursor rawQueryCursor(String sql, String[] selectionArgs) {
        if (!isValidArgs(selectionArgs)) {
            return null;
        }
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            com.tencent.wcdb.Cursor cursor = null;
            try {
                cursor = getDatabase().rawQuery(sql, selectionArgs);
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            }
            return cursor;
        }
    }

    /**
     * Only the first matching row is mapped and any further rows are ignored, so a caller wanting
     * one specific row must narrow extraWhere enough.
     */
    public T queryBo(String extraWhere, String[] args, boolean... includeDeleted) {
        if (!isValidArgs(args)) {
            return null;
        }
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            T t = null;
            try {
                String sql = selectWhereSql(tableName)
                        + appendActiveFilter(extraWhere, includeDeleted);
                cursor = getDatabase().rawQuery(sql, args);
                if (cursor.moveToFirst()) {
                    t = cursorToBo(cursor);
                }
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            } finally {
                HomemateDatabaseHelper.closeCursor(cursor);
            }
            return t;
        }
    }

    /**
     * On a fresh cursor moveToNext lands on the first row just as moveToFirst would. The SQL is
     * used as given, so no active-row filter is added here.
     */
    public T queryFirstBo(String sql, String[] selectionArgs) {
        if (!isValidArgs(selectionArgs)) {
            return null;
        }
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            try {
                cursor = getDatabase().rawQuery(sql, selectionArgs);
                if (cursor.moveToNext()) {
                    return cursorToBo(cursor);
                }
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            } finally {
                HomemateDatabaseHelper.closeCursor(cursor);
            }
            return null;
        }
    }


    /**
     * 0 comes back for rejected args, a failed query and an empty match alike.
     */
    public int countRows(String where, String[] args, boolean... includeDeleted) {
        if (!isValidArgs(args)) {
            return 0;
        }
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            int rowCount = 0;
            try {
                // includeDeleted is passed to appendActiveFilter, so it decides whether deleted
                // rows are counted.
                String sql = countSql(tableName) + appendActiveFilter(where, includeDeleted);
                cursor = getDatabase().rawQuery(sql, args);
                if (cursor.moveToFirst()) {
                    // The count is the first column of the single result row.
                    rowCount = cursor.getInt(0);
                }
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            } finally {
                HomemateDatabaseHelper.closeCursor(cursor);
            }
            return rowCount;
        }
    }

    /**
     * Like countRows but the caller writes the whole statement; the first column of the first row
     * is read as int, so the statement must put the count first.
     */
    public int countRaw(String sql, String[] args) {
        if (!isValidArgs(args)) {
            return 0;
        }
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            int rowCount = 0;
            try {
                cursor = getDatabase().rawQuery(sql, args);
                if (cursor.moveToFirst()) {
                    rowCount = cursor.getInt(0);
                }
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            } finally {
                HomemateDatabaseHelper.closeCursor(cursor);
            }
            return rowCount;
        }
    }

    public T queryBoWhere(String where, String[] args, boolean... includeDeleted) {
        if (!isValidArgs(args)) {
            return null;
        }
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            T t = null;
            try {
                cursor = getDatabase().rawQuery(appendActiveFilter(where, includeDeleted), args);
                if (cursor.moveToFirst()) {
                    t = cursorToBo(cursor);
                }
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            } finally {
                HomemateDatabaseHelper.closeCursor(cursor);
            }
            return t;
        }
    }

    /**
     * The first column of the first result row is read as int, 0 when there is none or on any
     * failure; the statement shape comes from countColumnSql with functionName and tableName.
     */
    public int queryIntFunction(String functionName, String extraWhere, String[] args, boolean... includeDeleted) {
        if (!isValidArgs(args)) {
            return 0;
        }
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            int value = 0;
            try {
                String sql = countColumnSql(functionName, tableName)
                        + appendActiveFilter(extraWhere, includeDeleted);
                cursor = getDatabase().rawQuery(sql, args);
                if (cursor.moveToFirst()) {
                    value = cursor.getInt(0);
                }
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            } finally {
                HomemateDatabaseHelper.closeCursor(cursor);
            }
            return value;
        }
    }

    /**
     * The SQL is built before the lock is taken; only the query and row mapping run inside it. A
     * failure mid-loop returns the objects mapped so far.
     */
    public List<T> queryBoList(String extraWhere, String[] args, boolean... includeDeleted) {
        List<T> results = new ArrayList<T>();
        if (!isValidArgs(args)) {
            return results;
        }
        String sql = selectWhereSql(tableName) + appendActiveFilter(extraWhere, includeDeleted);

        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            try {
                cursor = getDatabase().rawQuery(sql, args);
                while (cursor.moveToNext()) {
                    results.add(cursorToBo(cursor));
                }
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            } finally {
                HomemateDatabaseHelper.closeCursor(cursor);
            }
        }
        return results;
    }

    /**
     * Both tables are filtered to delFlag = 0 in the SQL itself, so there is no includeDeleted
     * option; only columns of tableName are selected, which is what cursorToBo reads.
     */
    public List<T> queryJoinBoList(String joinTable, String joinOnLeft, String joinOnRight, String extraWhere, String[] args) {
        List<T> results = new ArrayList<T>();
        if (!isValidArgs(args)) {
            return results;
        }
        // Example: with tableName "device", joinTable "room", both join columns "roomId" and
        // extraWhere "device.uid = ?", the SQL is SELECT device.* FROM device INNER JOIN room ON
        // device.roomId = room.roomId WHERE device.delFlag = 0 AND room.delFlag = 0 AND device.uid
        // = ?. extraWhere follows an AND, so it must be a condition; a null becomes the text null.
        String sql = String.format(Locale.ENGLISH,
                "SELECT %s FROM %s INNER JOIN %s ON %s.%s = %s.%s WHERE %s.%s = %s AND %s.%s = %s AND %s",
                tableName + ".*", tableName,
                joinTable, tableName, joinOnLeft, joinTable, joinOnRight,
                tableName, "delFlag", "0",
                joinTable, "delFlag", "0",
                extraWhere);

        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            try {
                cursor = getDatabase().rawQuery(sql, args);
                while (cursor.moveToNext()) {
                    results.add(cursorToBo(cursor));
                }
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            } finally {
                HomemateDatabaseHelper.closeCursor(cursor);
            }
        }
        return results;
    }

    /**
     * Maps every row of a caller-written statement, so it should select columns cursorToBo can
     * read; no delFlag filter is added.
     */
    public List<T> queryBoListRaw(String sql, String[] args) {
        List<T> results = new ArrayList<T>();
        if (!isValidArgs(args)) {
            return results;
        }
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            try {
                cursor = getDatabase().rawQuery(sql, args);
                while (cursor.moveToNext()) {
                    results.add(cursorToBo(cursor));
                }
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            } finally {
                HomemateDatabaseHelper.closeCursor(cursor);
            }
            return results;
        }
    }

    /**
     * Override in subclass to map a cursor to a min-field entity.
     */
    public T mapPartialCursor(Cursor cursor) {
        return cursorToSimpleBo(cursor);
    }

    /**
     * Each row goes through mapPartialCursor, whose default calls cursorToSimpleBo, which returns
     * null here; unless one of them is overridden the list holds one null per row. includeDeleted
     * is not consulted and extraWhere is appended exactly as given.
     */
    public List<T> queryPartialBoList(String onlyColumns, String extraWhere, String[] args, boolean... includeDeleted) {
        List<T> results = new ArrayList<T>();
        if (!isValidArgs(args)) {
            return results;
        }
        String sql = selectWhereSql(onlyColumns) + extraWhere;
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            try {
                cursor = getDatabase().rawQuery(sql, args);
                while (cursor.moveToNext()) {
                    results.add(mapPartialCursor(cursor));
                }
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            } finally {
                HomemateDatabaseHelper.closeCursor(cursor);
            }
        }
        return results;
    }

    /**
     * The parameter shadows the tableName field, so any table can be counted, and every row counts
     * because no delFlag filter is added. An empty name gives 0 without touching the database.
     */
    public int countTable(String tableName) {
        if (TextUtils.isEmpty(tableName)) {
            return 0;
        }
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            int rowCount = 0;
            try {
                String sql = String.format(Locale.ENGLISH, "select count(*) from %s ", tableName);
                cursor = getDatabase().rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    rowCount = cursor.getInt(0);
                }
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            } finally {
                HomemateDatabaseHelper.closeCursor(cursor);
            }
            return rowCount;
        }
    }

    /**
     * Same SQL shape and delFlag = 0 filters as queryJoinBoList, but selects only
     * tableName.columnName per row; getStringValue then looks the column up by its bare name.
     */
    public List<String> queryJoinStringList(String columnName, String joinTable, String joinOnLeft, String joinOnRight, String extraWhere, String[] args) {
        List<String> results = new ArrayList<String>();
        if (!isValidArgs(args)) {
            return results;
        }
        String sql = String.format(Locale.ENGLISH,
                "SELECT %s.%s FROM %s INNER JOIN %s ON %s.%s = %s.%s WHERE %s.%s = %s AND %s.%s = %s AND %s",
                tableName, columnName,
                tableName, joinTable, tableName, joinOnLeft, joinTable, joinOnRight,
                tableName, "delFlag", "0",
                joinTable, "delFlag", "0",
                extraWhere);

        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            try {
                cursor = getDatabase().rawQuery(sql, args);
                while (cursor.moveToNext()) {
                    results.add(getStringValue(cursor, columnName));
                }
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            } finally {
                HomemateDatabaseHelper.closeCursor(cursor);
            }
        }
        return results;
    }

    /**
     * Reads the first column of the first row of the statement built by maxSql as a long; rejected
     * args or a failure give 0.
     */
    public long queryLongMax(String columnName, String where, String[] args, boolean... includeDeleted) {
        if (!isValidArgs(args)) {
            return 0L;
        }
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            long value = 0L;
            try {
                String sql = maxSql(columnName, tableName)
                        + appendActiveFilter(where, includeDeleted);
                cursor = getDatabase().rawQuery(sql, args);
                if (cursor.moveToFirst()) {
                    value = cursor.getLong(0);
                }
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            } finally {
                HomemateDatabaseHelper.closeCursor(cursor);
            }
            return value;
        }
    }

    /**
     * Same as queryLongMax but the value is read with getInt, so queryLongMax suits columns that
     * can exceed the int range.
     */
    public int queryIntMax(String columnName, String where, String[] args, boolean... includeDeleted) {
        if (!isValidArgs(args)) {
            return 0;
        }
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            int value = 0;
            try {
                String sql = maxSql(columnName, tableName)
                        + appendActiveFilter(where, includeDeleted);
                cursor = getDatabase().rawQuery(sql, args);
                if (cursor.moveToFirst()) {
                    value = cursor.getInt(0);
                }
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            } finally {
                HomemateDatabaseHelper.closeCursor(cursor);
            }
            return value;
        }
    }

    /**
     * Example: queryLongSum("size", where, args) selects sum(size) from tableName plus the filter
     * from appendActiveFilter, and returns the first cell as a long, or 0 on rejected args or
     * failure.
     */
    public long queryLongSum(String columnName, String where, String[] args, boolean... includeDeleted) {
        if (!isValidArgs(args)) {
            return 0L;
        }
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            long value = 0L;
            try {
                String sql = selectColumnsSql(tableName, "sum(" + columnName + ")")
                        + appendActiveFilter(where, includeDeleted);
                cursor = getDatabase().rawQuery(sql, args);
                if (cursor.moveToFirst()) {
                    value = cursor.getLong(0);
                }
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            } finally {
                HomemateDatabaseHelper.closeCursor(cursor);
            }
            return value;
        }
    }

    /**
     * Int reading of the same sum as queryLongSum; totals that may pass the int range belong in
     * queryLongSum.
     */
    public int queryIntSum(String columnName, String where, String[] args, boolean... includeDeleted) {
        if (!isValidArgs(args)) {
            return 0;
        }
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            int value = 0;
            try {
                String sql = selectColumnsSql(tableName, "sum(" + columnName + ")")
                        + appendActiveFilter(where, includeDeleted);
                cursor = getDatabase().rawQuery(sql, args);
                if (cursor.moveToFirst()) {
                    value = cursor.getInt(0);
                }
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            } finally {
                HomemateDatabaseHelper.closeCursor(cursor);
            }
            return value;
        }
    }

    /**
     * Upserts by where clause: the where text is appended to selectWhereSql, so it must fit after
     * that fragment, and whereVals is bound to both the probe query and the write.
     */
    public void saveBo(T newBo, String where, String[] whereVals) {
        if (!isValidArgs(whereVals)) {
            return;
        }
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            try {
                cursor = getDatabase().rawQuery(selectWhereSql(tableName) + where, whereVals);
                if (cursor.moveToFirst()) {
                    // An existing match whose incoming object has delFlag 1 is removed, not
                    // updated; any other delFlag value overwrites the matching rows with
                    // toContentValues(newBo).
                    if (newBo.getDelFlag() == 1) {
                        getDatabase().execSQL(deleteFromSql(tableName) + where, whereVals);
                    } else {
                        getDatabase().update(tableName, toContentValues(newBo), where, whereVals);
                    }
                } else {
                    // No match always inserts, even when delFlag is 1, so a deleted flag for an
                    // unknown row is still stored as a row.
                    getDatabase().insert(tableName, null, toContentValues(newBo));
                }
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            } finally {
                closeCursor(cursor);
            }
        }
    }

    /**
     * where is appended to selectWhereSql as is, with no delFlag filter added here; the result is
     * whether a first row exists, false on rejected args or failure.
     */
    public boolean existsRow(String where, String[] args) {
        if (!isValidArgs(args)) {
            return false;
        }
        Cursor cursor = null;
        boolean hasRow = false;
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                cursor = getDatabase().rawQuery(selectWhereSql(tableName) + where, args);
                hasRow = cursor.moveToFirst();
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            } finally {
                HomemateDatabaseHelper.closeCursor(cursor);
            }
            return hasRow;
        }
    }

    /**
     * Returns null for an empty selection; an empty tableName falls back to this DAO's table. The
     * delFlag = 0 test is always qualified with this DAO's table, whatever table is named. Unlike
     * the other helpers it runs without the lock and lets exceptions escape, and the caller closes
     * the cursor.
     */
    protected Cursor buildSelectCursor(String tableName, String selection, String extraWhere, String[] selectionArgs) {
        Cursor cursor = null;
        if (TextUtils.isEmpty(selection)) {
            return cursor;
        }
        if (TextUtils.isEmpty(tableName)) {
            tableName = this.tableName;
        }
        // Example: selection "name", tableName "room" and extraWhere "uid = ?" on a DAO whose
        // table is device give select name from room where device.delFlag = 0 and uid = ?.
        String sql = String.format(Locale.ENGLISH,
                "select %s from %s where %s.%s = %s and %s",
                selection, tableName, this.tableName, "delFlag", 0, extraWhere);
        cursor = getDatabase().rawQuery(sql, selectionArgs);
        return cursor;
    }

    /**
     * Behaves exactly like rawQueryCursor: null on rejected args or failure, otherwise an open
     * cursor the caller closes.
     */
    public Cursor rawQueryCursorSimple(String sql, String[] selectionArgs) {
        if (!isValidArgs(selectionArgs)) {
            return null;
        }
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            com.tencent.wcdb.Cursor cursor = null;
            try {
                cursor = getDatabase().rawQuery(sql, selectionArgs);
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            }
            return cursor;
        }
    }

    /**
     * replace removes a row that conflicts on a unique key and inserts the new one, so columns
     * missing from toContentValues(bo) get their defaults rather than keeping old values. The
     * returned value is logged only for the deviceStatus table.
     */
    public void replaceBo(T bo) {
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                long c = getDatabase().replace(tableName, null, toContentValues(bo));
                if ("deviceStatus".equals(tableName)) {
                    MyLogger.hzqLog().d("update table, " + "tableName," + tableName + " count: " + c);
                }
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            }
        }
    }

    /**
     * Writes only the columns present in cv to every row matching where; rejected args skip the
     * update silently.
     */
    public void updateValues(ContentValues cv, String where, String[] args) {
        if (!isValidArgs(args)) {
            return;
        }
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                getDatabase().update(tableName, cv, where, args);
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            }
        }
    }


    /**
     * Same probe, then delete, update or insert flow as saveBo, but the row content comes from cv;
     * newBo is consulted only for its delFlag.
     */
    public void saveValues(T newBo, ContentValues cv, String where, String[] whereVals) {
        if (!isValidArgs(whereVals)) {
            return;
        }
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            try {
                cursor = getDatabase().rawQuery(selectWhereSql(tableName) + where, whereVals);
                if (cursor.moveToFirst()) {
                    if (newBo.getDelFlag() == 1) {
                        getDatabase().execSQL(deleteFromSql(tableName) + where, whereVals);
                    } else {
                        getDatabase().update(tableName, cv, where, whereVals);
                    }
                } else {
                    getDatabase().insert(tableName, null, cv);
                }
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            } finally {
                closeCursor(cursor);
            }
        }
    }

    /**
     * Returns the largest updateTime among the items processed, 0 for a null or empty list.
     * Example: items with updateTime 5, 9 and 7 return 9. uid is optional and only its first
     * element is used.
     */
    public long insertBoList(List<T> list, String... uid) {
        long time = 0;
        if (list != null && list.size() > 0) {
            String uidSync = null;
            if (uid != null && uid.length > 0) {
                uidSync = uid[0];
            }
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                try {
                    beginTransaction2();
                    for (int i = 0, count = list.size(); i < count; ++i) {
                        T t = list.get(i);
                        // Items with an empty uid take uid[0] when one was given; items that
                        // already have a uid keep it.
                        if (t != null && TextUtils.isEmpty(t.getUid()) && !TextUtils.isEmpty(uidSync)) {
                            MyLogger.kLog().w("Need to set uid to " + t);
                            t.setUid(uidSync);
                        }
                        // time is raised before insertOne runs, so if that insert throws, the
                        // returned value still includes this item's updateTime.
                        time = Math.max(time, t.getUpdateTime());
                        insertOne(t);
                    }
                    // Reached only when every item was inserted without an exception; any throw
                    // skips it, so endTransaction2 in finally closes the transaction without it
                    // being marked successful.
                    setTransactionSuccessful2();
                } catch (Exception e) {
                    MyLogger.commLog().e("addNewDeviceError:" + list + "/n" + e);
                } finally {
                    endTransaction2();
                }
            }

        }
        return time;
    }

    //===================== the same operations under the names some DAOs call them by =====================

    public T querySingle(String extraWhere, String[] args, boolean... includeDeleted) {
        // This and the following methods forward their arguments unchanged, so each behaves,
        // default results included, exactly like the method it calls.
        return queryBo(extraWhere, args, includeDeleted);
    }

    public List<T> queryList(String extraWhere, String[] args, boolean... includeDeleted) {
        return queryBoList(extraWhere, args, includeDeleted);
    }

    public List<T> rawQueryList(String sql, String[] args) {
        return queryBoListRaw(sql, args);
    }

    public T querySingleBySql(String sql, String[] args) {
        return queryFirstBo(sql, args);
    }

    public List<T> queryWithJoin(String joinTable, String joinOnLeft, String joinOnRight, String extraWhere, String[] args) {
        return queryJoinBoList(joinTable, joinOnLeft, joinOnRight, extraWhere, args);
    }

    public String queryColumnValue(String column, String extraWhere, String[] args, boolean... includeDeleted) {
        return queryString(column, extraWhere, args, includeDeleted);
    }

    public List<String> queryColumnList(String column, String extraWhere, String[] args, boolean... includeDeleted) {
        return queryStringList(column, extraWhere, args, includeDeleted);
    }

    public List<String> queryColumnWithJoin(String column, String joinTable, String joinOnLeft, String joinOnRight, String extraWhere, String[] args) {
        return queryJoinStringList(column, joinTable, joinOnLeft, joinOnRight, extraWhere, args);
    }

    /**
     * queryLongValue and queryLongColumn are both queryLong, giving 0 when no row matches.
     */
    public long queryLongValue(String column, String extraWhere, String[] args, boolean... includeDeleted) {
        return queryLong(column, extraWhere, args, includeDeleted);
    }

    public long queryLongColumn(String column, String extraWhere, String[] args, boolean... includeDeleted) {
        return queryLong(column, extraWhere, args, includeDeleted);
    }

    public int queryCount(String where, String[] args, boolean... includeDeleted) {
        return countRows(where, args, includeDeleted);
    }

    public boolean exists(String where, String[] args) {
        return existsRow(where, args);
    }

    /**
     * deleteWhere and removeRows both return deleteRows' count, 0 on rejected args or failure.
     */
    public int deleteWhere(String where, String[] args) {
        return deleteRows(where, args);
    }

    public int removeRows(String where, String[] args) {
        return deleteRows(where, args);
    }

    public void update(ContentValues cv, String where, String[] args) {
        updateValues(cv, where, args);
    }

    /**
     * Writes t over the row with the same primary key (or unique columns), or adds it.
     */
    public void insertOrUpdate(T t) {
        replaceBo(t);
    }

    /**
     * Override to map a cursor holding only some columns; queryPartialBoList uses it.
     */
    public T cursorToSimpleBo(Cursor cursor) {
        // The default null means mapPartialCursor, and with it queryPartialBoList, yields nulls
        // until a subclass overrides one of them.
        return null;
    }

    /**
     * Forwards to readCommonFields; the cursor must already sit on the row to read.
     */
    protected void fillBaseFields(Cursor cursor, BaseBo baseBo) {
        readCommonFields(cursor, baseBo);
    }

    /**
     * Forwards to toCommonValues and returns its ContentValues as is.
     */
    protected ContentValues baseContentValues(BaseBo baseBo) {
        return toCommonValues(baseBo);
    }
}
