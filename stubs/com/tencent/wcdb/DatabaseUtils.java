// Stand-in for WCDB's (com.tencent.wcdb:wcdb-android) DatabaseUtils: WCDB's native library can't load under Robolectric; hands on to Android's DatabaseUtils.
package com.tencent.wcdb;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * The query helpers of Android's DatabaseUtils, for a WCDB database.
 */
public class DatabaseUtils {

    public static String sqlEscapeString(String value) {
        return android.database.DatabaseUtils.sqlEscapeString(value);
    }

    public static long longForQuery(SQLiteDatabase db, String query, String[] selectionArgs) {
        try {
            return android.database.DatabaseUtils.longForQuery(db.getAndroidDatabase(), query, selectionArgs);
        } catch (android.database.SQLException e) {
            throw SQLiteDatabase.translate(e);
        }
    }

    public static String stringForQuery(SQLiteDatabase db, String query, String[] selectionArgs) {
        try {
            return android.database.DatabaseUtils.stringForQuery(db.getAndroidDatabase(), query, selectionArgs);
        } catch (android.database.SQLException e) {
            throw SQLiteDatabase.translate(e);
        }
    }
}
