/*
 * Records per-hub online state in the hubOnline table: a uid, its familyId and an integer online
 * value. A single instance is built eagerly when the class loads; writes go through replaceBo and
 * reads fetch one row by uid.
 */
package com.zenlavex.homemate.dao;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.HubOnline;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;

import java.util.Locale;

public class HubOnlineDao extends BaseDao<HubOnline> {

    private static HubOnlineDao instance = new HubOnlineDao();

    private HubOnlineDao() {
        tableName = "hubOnline";
    }

    public static HubOnlineDao getInstance() {
        return instance;
    }

    @Override
    public ContentValues toContentValues(HubOnline hubOnline) {
        // Starts from empty ContentValues rather than base or common values, so only familyId, uid
        // and online are written.
        ContentValues values = new ContentValues();
        values.put("familyId", hubOnline.getFamilyId());
        values.put("uid", hubOnline.getUid());
        values.put("online", hubOnline.getOnline());
        return values;
    }

    public HubOnline findByUid(String uid) {
        // The whole read holds HomemateDatabaseHelper.TRANSACTION_LOCK, so it cannot interleave with other code
        // holding that lock.
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            HubOnline hubOnline = null;
            Cursor cursor = null;
            try {
                // select * returns every column, and cursorToBo picks out the three it needs by
                // name.
                String sql = String.format(Locale.ENGLISH, "select * from %s where %s = ?", tableName, "uid");
                String[] selectionArgs = new String[]{uid};
                cursor = getDatabase().rawQuery(sql, selectionArgs);
                // Only the first matching row is mapped; with no match, or when the query throws
                // and the error is logged, null is returned.
                if (cursor.moveToFirst()) {
                    hubOnline = cursorToBo(cursor);
                }
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            } finally {
                HomemateDatabaseHelper.closeCursor(cursor);
            }

            return hubOnline;
        }
    }
    
    /**
     * The Range suppression silences the lint warning that getColumnIndex may return -1 for these
     * columns.
     */
    @SuppressLint("Range")
    @Override
    public HubOnline cursorToBo(Cursor cursor) {
        HubOnline hubOnline = new HubOnline();
        hubOnline.setFamilyId(cursor.getString(cursor.getColumnIndex("familyId")));
        hubOnline.setUid(cursor.getString(cursor.getColumnIndex("uid")));
        hubOnline.setOnline(cursor.getInt(cursor.getColumnIndex("online")));
        return hubOnline;
    }

    public void insertOrUpdate(HubOnline hubOnline) {
        replaceBo(hubOnline);
    }

    @Override
    public void insertOne(HubOnline hubOnline) {
        insertOrUpdate(hubOnline);
    }
}
