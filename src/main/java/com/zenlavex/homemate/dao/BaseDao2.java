/*
 * Shared base for the DAOs. It owns the one static SQLiteDatabase connection, which is opened
 * lazily and closed or released under HomemateDatabaseHelper.TRANSACTION_LOCK. Subclasses set
 * tableName in their constructors. They use the helpers here to copy the delFlag, time, uid and
 * userName columns between a Cursor and a BaseBo, and from a BaseBo into ContentValues. Other
 * helpers build a WHERE fragment and SELECT, COUNT, MAX, MIN and DELETE prefixes that end in
 * "where ", so a condition must be appended, and format timestamps as date labels for alarm lists.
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
import com.zenlavex.homemate.util.CommonUtil2;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class BaseDao2 extends DatabaseAccess{

    /**
     * Closes and then nulls the shared connection within one hold of the lock, so getDatabase
     * cannot hand out the closed instance in between. closeDatabase takes the same lock again,
     * which works because Java monitors are reentrant.
     */
    public static void releaseDatabase() {
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            closeDatabase();
            database = null;
        }
    }

    /**
     * 格式化告警日期：今天返回空字符串，今年的日期去掉年份
     *
     * @param timestamp 秒
     */
    public static String formatMessageDate(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH) + 1;
        int d = calendar.get(Calendar.DAY_OF_MONTH);
        // Builds today's date as year-MM-dd with zero padding so it matches formatDate's output;
        // for example month 3 and day 7 give the suffix -03-07. A message from today then gets an
        // empty label. One from earlier this year loses its leading year- and keeps month, day and
        // weekday. One from another year is returned whole.
        String today = y + "-" + (m < 10 ? "0" + m : m) + "-" + (d < 10 ? "0" + d : d);
        // The timestamp is in seconds, so it is scaled to milliseconds for Date.
        String messageDate = formatDate(timestamp * 1000);
        if (messageDate.contains(today)) {
            messageDate = "";
        } else {
            messageDate = messageDate.contains(y + "") ? messageDate.replace(y + "-", "") : messageDate;
        }
        return messageDate;
    }

    /**
     * Like formatMessageDate but keeps today's date: it takes seconds and removes only the current
     * year-.
     */
    public static String formatDateWithoutYear(long timestamp, String prefix, String suffix) {
        Calendar calendar = Calendar.getInstance();
        int y = calendar.get(Calendar.YEAR);
        String messageDate = formatDate(timestamp * 1000);
        messageDate = messageDate.contains(y + "") ? messageDate.replace(y + "-", "") : messageDate;
        return messageDate;
    }

    /**
     * Unlike the other formatters this takes milliseconds, because SimpleDateFormat.format(Object)
     * treats a Number as epoch millis; the result is MM/dd, such as 03/07.
     */
    public String formatMonthDay(long timestamp) {
        SimpleDateFormat monthFormat = CommonUtil2.getDateFormat("MM");
        SimpleDateFormat dayFormat = CommonUtil2.getDateFormat("dd");
        return monthFormat.format(timestamp) + "/" + dayFormat.format(timestamp);
    }

    public static String formatDate(long timestamp) {
        Date date = new Date(timestamp);
        SimpleDateFormat dateFormat = CommonUtil2.getDateFormat("yyyy-MM-dd EEEE");
        return dateFormat.format(date);
    }

    /**
     * Returns true when no element is null; a null or empty array also counts as all non-null, so
     * isValidArgs accepts queries with no bind arguments.
     */
    protected boolean allNonNull(String[] values) {
        if (values != null) {
            for (String value : values) {
                if (value == null) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Bind arguments must all be non-null: SQLite rejects a null bind value. A null or empty array
     * means no arguments and is valid.
     */
    protected boolean isValidArgs(String[] args) {
        if (!allNonNull(args)) {
            MyLogger.kLog().e("Invalid sql args, null value in " + java.util.Arrays.toString(args));
            return false;
        }
        return true;
    }

    protected String readString(Cursor cursor, String column) {
        return getStringValue(cursor, column);
    }

    protected int readInt(Cursor cursor, String column) {
        return getIntValue(cursor, column);
    }

    protected long readLong(Cursor cursor, String column) {
        return getLongValue(cursor, column);
    }

    protected boolean moveToFirst(Cursor cursor) {
        return moveToFirstRow(cursor);
    }

    protected boolean moveToNext(Cursor cursor) {
        return moveToNextRow(cursor);
    }

    protected void beginTransaction() {
        beginTransaction2();
    }

    protected void setTransactionSuccessful() {
        setTransactionSuccessful2();
    }

    protected void endTransaction() {
        endTransaction2();
    }

    /**
     * Moves the cursor to its first row as a side effect, so rows read after this check start at
     * the first one.
     */
    protected boolean hasData(Cursor cursor) {
        return moveToFirstRow(cursor);
    }

    /**
     * Only closes the connection: the field keeps the closed instance, and getDatabase replaces it
     * on next use because isOpen() is then false. Close failures are logged and swallowed.
     */
    public static void closeDatabase() {
        if (database != null) {
            try {
                synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                    database.close();
                }
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            }
        }
    }

    protected boolean moveToFirstRow(Cursor cursor) {
        return cursor != null && cursor.moveToFirst();
    }

    protected boolean moveToNextRow(Cursor cursor) {
        return cursor != null && cursor.moveToNext();
    }

    /**
     * Reads the time columns as strings and pairs with toBaseValues; readCommonFields reads them
     * as longs and also fills uid and userName. A null cursor or BaseBo is logged and nothing is
     * set.
     */
    protected void readBaseFields(Cursor cursor, BaseBo baseBo) {
        if (cursor == null) {
            MyLogger.kLog().e("cursor is null");
            return;
        }
        if (baseBo == null) {
            MyLogger.kLog().e("baseBo is null");
            return;
        }
        int delFlag = getIntValue(cursor, "delFlag");
        String updateTime = getStringValue(cursor, "updateTime");
        String createTime = getStringValue(cursor, "createTime");
        baseBo.setCreateTime(createTime);
        baseBo.setDelFlag(delFlag);
        baseBo.setUpdateTime(updateTime);
    }

    protected void readCommonFields(Cursor cursor, BaseBo baseBo) {
        if (cursor == null) {
            MyLogger.kLog().e("cursor is null");
            return;
        }
        if (baseBo == null) {
            MyLogger.kLog().e("baseBo is null");
            return;
        }
        String uid = getStringValue(cursor, "uid");
        String userName = getStringValue(cursor, "userName");
        int delFlag = getIntValue(cursor, "delFlag");
        long updateTime = getLongValue(cursor, "updateTime");
        long createTime = getLongValue(cursor, "createTime");
        baseBo.setCreateTime(createTime);
        baseBo.setDelFlag(delFlag);
        baseBo.setUpdateTime(updateTime);
        baseBo.setUid(uid);
        baseBo.setUserName(userName);
    }

    /**
     * A null BaseBo yields an empty ContentValues rather than null, so callers can keep adding
     * columns to it.
     */
    protected ContentValues toCommonValues(BaseBo baseBo) {
        ContentValues values = new ContentValues();
        if (baseBo == null) {
            MyLogger.kLog().e("baseBo is null");
            return values;
        }
        values.put("uid", baseBo.getUid());
        values.put("userName", baseBo.getUserName());
        values.put("delFlag", baseBo.getDelFlag());
        values.put("updateTime", baseBo.getUpdateTime());
        values.put("createTime", baseBo.getCreateTime());
        return values;
    }


    /**
     * Writes only delFlag and the string forms of the two times, pairing with readBaseFields.
     */
    protected ContentValues toBaseValues(BaseBo baseBo) {
        ContentValues values = new ContentValues();
        if (baseBo == null) {
            MyLogger.kLog().e("baseBo is null");
            return values;
        }
        values.put("delFlag", baseBo.getDelFlag());
        values.put("updateTime", baseBo.getUpdateTimeString());
        values.put("createTime", baseBo.getCreateTimeString());
        return values;
    }

    /**
     * Prefixes a table-qualified delFlag = 0 condition only when no includeDeleted flag is passed;
     * passing any flag, even false, leaves the clause unchanged. With tableName messagePush,
     * "uid=?" becomes "messagePush.delFlag= 0 and uid=?", and an empty clause becomes just the
     * delFlag condition.
     */
    protected String appendActiveFilter(String whereClause, boolean... includeDeleted) {
        if (includeDeleted == null || includeDeleted.length == 0) {
            if (TextUtils.isEmpty(whereClause)) {
                whereClause = String.format(Locale.ENGLISH, "%s.%s= %s", tableName, "delFlag", "0");
            } else {
                whereClause = String.format(Locale.ENGLISH, "%s.%s= %s and %s", tableName, "delFlag", "0", whereClause);
            }
        }
        return whereClause;
    }

    protected String appendActiveFilterAlt(String whereClause, boolean... includeDeleted) {
        if (includeDeleted == null || includeDeleted.length == 0) {
            if (TextUtils.isEmpty(whereClause)) {
                whereClause = String.format(Locale.ENGLISH, "%s.%s= %s", tableName, "delFlag", "0");
            } else {
                whereClause = String.format(Locale.ENGLISH, "%s.%s= %s and %s", tableName, "delFlag", "0", whereClause);
            }
        }
        return whereClause;
    }

    /**
     * The prefix ends in WHERE, so a condition must follow; deleteWhereSql appends one for this
     * DAO's own tableName.
     */
    protected String deleteFromSql(String table) {
        return String.format(Locale.ENGLISH, "DELETE FROM %s WHERE ", table);
    }

    protected String deleteWhereSql(String whereClause) {
        return deleteFromSql(tableName) + whereClause;
    }

    protected String selectColumnsSql(String table, String columns) {
        return String.format(Locale.ENGLISH, "select %s from %s where ", columns, table);
    }

    protected String countSql(String table) {
        return String.format(Locale.ENGLISH, "select count(*) from %s where ", table);
    }

    protected String countColumnSql(String column, String table) {
        return String.format(Locale.ENGLISH, "select count(%s) from %s where ", column, table);
    }

    /**
     * Produces "select * from <table> where " by appending to selectAllSql's output, so a
     * condition must still be appended.
     */
    protected String selectWhereSql(String table) {
        return String.format(Locale.ENGLISH, selectAllSql(table) + "%s ", "where");
    }

    protected String selectAllSql(String table) {
        return String.format(Locale.ENGLISH, "select * from %s ", table);
    }

    protected String maxSql(String maxColumn, String table) {
        return String.format(Locale.ENGLISH, "select max(%s) from %s where ", maxColumn, table);
    }

    protected String minSql(String minColumn, String table) {
        return String.format(Locale.ENGLISH, "select min(%s) from %s where ", minColumn, table);
    }

    /**
     * 获取共享的数据库连接，未打开时重新获取。
     *
     * @return
     */
    @Override
    public SQLiteDatabase getDatabase() {
        // Uses the application context so callers need no Context of their own.
        return getDatabase(ViHomeApplication.getContext());
    }

    public static SQLiteDatabase getDatabase(Context context) {
        // The check and the reopen run under the lock that closeDatabase and releaseDatabase also
        // take, so concurrent first calls open one connection. A null or closed connection is
        // replaced, and an open one is reused.
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            if (database == null || !database.isOpen()) {
                database = HomemateDatabaseHelper.getInstance(context).getWritableDatabaseSafely();
                MyLogger.kLog().i("Init db");
            }
        }
        return database;
    }

    /**
     * Key column of the table, for the DAOs that match rows by it (with uid).
     */
    protected String id;

    /**
     * uid and userName of the row getHead read last.
     */
    protected String uid;
    protected String userName;

    /**
     * Writes the uid and userName passed in, not the fields that getHead fills.
     */
    protected void addHead(ContentValues cv, String uid, String userName) {
        cv.put("uid", uid);
        cv.put("userName", userName);
    }

    /**
     * Stores the row's uid and userName in the instance fields, overwriting the values from the
     * previous call.
     */
    protected void getHead(Cursor cursor) {
        uid = getStringValue(cursor, "uid");
        userName = getStringValue(cursor, "userName");
    }

    /**
     * Opens the shared connection ahead of the first query.
     */
    public static void initDB(Context context) {
        getDatabase(context);
    }

    /**
     * Set by each subclass constructor; appendActiveFilter and deleteWhereSql put it into SQL
     * text.
     */
    protected String tableName;
    /**
     * One connection shared by every DAO instance; it is written under TRANSACTION_LOCK and is
     * volatile so other threads see the latest value.
     */
    public static volatile SQLiteDatabase database;
}
