/*
 * Reads and writes scene-binding rows in the "bind" table, each found by the pair of uid and
 * sceneBindId. Every public method runs inside synchronized on the string literal "lock", which
 * Java interns, so these methods serialize with each other and with GatewayServerDao, which locks
 * the same literal. getContentValues and getBind convert a BindAction to and from a row. The batch
 * methods use one transaction that commits only if the whole loop finishes without throwing. Most
 * exceptions are printed and swallowed, so callers get no failure signal.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.zenlavex.homemate.bo.BindAction;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景关联数据读写操作类
 *
 */
public class BindActionDao extends BaseDao2 {

    /**
     * Sets the key column and table for the insert and update calls; id is also concatenated
     * straight into the SQL where clauses, so it must stay a plain column name.
     */
    public BindActionDao() {
        id = "sceneBindId";
        tableName = "bind";
    }

    public void insSceneBind(BindAction bind) {
        synchronized ("lock") {
            try {
                // SQLiteDatabase.insert returns -1 on an SQL error instead of throwing, and that
                // result is not checked, so a failed insert goes unnoticed.
                getDatabase().insert(tableName, null, getContentValues(null, bind));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void insBinds(List<BindAction> bindList) {
        if (bindList != null && !bindList.isEmpty()) {
            synchronized ("lock") {
                try {
                    // All inserts share one transaction: if anything in the loop throws,
                    // setTransactionSuccessful is skipped and endTransaction rolls back the whole
                    // batch. A row that insert rejects with -1 does not throw, so it does not stop
                    // the batch.
                    getDatabase().beginTransaction();
                    BindAction bind = null;
                    ContentValues cv = null;
                    for (int i = 0, count = bindList.size(); i < count; i++) {
                        bind = bindList.get(i);
                        cv = null;
                        cv = getContentValues(cv, bind);
                        getDatabase().insert(tableName, null, cv);
                    }
                    getDatabase().setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    getDatabase().endTransaction();
                }
            }
        }
    }

    /**
     * Applies changes row by row, keyed by uid and sceneBindId. An existing row with delFlag 1 is
     * deleted, and any other existing row is overwritten. A missing row is inserted unless its
     * delFlag is 1. For example, a missing row with delFlag 1 is skipped, while a missing row with
     * delFlag 0 is inserted.
     */
    public void updateBinds(List<BindAction> bindList) {
        if (bindList != null && !bindList.isEmpty()) {
            synchronized ("lock") {
                BindAction bind;
                ContentValues cv;
                Cursor cursor = null;
                try {
                    getDatabase().beginTransaction();

                    for (int i = 0, count = bindList.size(); i < count; i++) {
                        bind = bindList.get(i);
                        cv = null;
                        // This existence check decides between update or delete and insert; the
                        // cursor is closed at the end of each pass so one does not stay open per
                        // row.
                        cursor = getDatabase().rawQuery("select * from bind where uid = ? and " + id + " = ?", new String[]{bind.getUid(), "" + bind.getSceneBindId()});
                        if (cursor.moveToFirst()) {
                            String[] whereArgs = new String[2];
                            whereArgs[0] = bind.getUid();
                            whereArgs[1] = "" + bind.getSceneBindId();

                            if (bind.getDelFlag() == 1) {
                                getDatabase().execSQL("delete from bind where uid = ? and " + id + " = ?",
                                        whereArgs);
                            } else {
                                cv = getContentValues(cv, bind);
                                getDatabase().update(tableName, cv, "uid=? and " + id + "=?", whereArgs);
                            }
                        } else {
                            if (bind.getDelFlag() != 1) {
                                cv = getContentValues(cv, bind);
                                getDatabase().insert(tableName, null, cv);
                            }
                        }
                        cursor.close();
                    }
                    getDatabase().setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closes the cursor when an exception skipped the close inside the loop;
                    // endTransaction then rolls back unless every row was applied.
                    DBHelper.closeCursor(cursor);
                    getDatabase().endTransaction();
                }
            }
        }
    }


    public List<BindAction> selBindsByScene(String uid, String sceneNo) {
        List<BindAction> bindList;
        synchronized ("lock") {
            bindList = new ArrayList<BindAction>();
            Cursor cursor = null;
            try {
                // sceneNo + "" turns a null sceneNo into the text "null", which is then matched as
                // a literal value. If the query throws partway, the list holds the rows read so
                // far. It is never null.
                cursor = getDatabase().rawQuery("select * from bind where uid = ? and sceneNo = ?", new String[]{uid, sceneNo + ""});
                while (cursor.moveToNext()) {
                    BindAction bind = getBind(cursor);
                    bindList.add(bind);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return bindList;
    }

    /**
     * Returns the first matching row, or null when none matches or the query throws.
     */
    public BindAction selBind(String uid, String sceneBindNo) {
        BindAction bind = null;
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                cursor = getDatabase().rawQuery("select * from bind where uid = ? and " + id + " = ?",
                        new String[]{uid, "" + sceneBindNo});
                if (cursor.moveToFirst()) {
                    bind = getBind(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return bind;
    }

    /**
     * Update only: an entry with no matching row stays absent, because update on zero matching
     * rows does nothing. Unlike updateBinds, the delete flag is not acted on; deleteFlag is only
     * written as a column.
     */
    public void updBinds(List<BindAction> bindList) {
        if (bindList == null || bindList.size() == 0) {
            return;
        }
        synchronized ("lock") {
            try {
                getDatabase().beginTransaction();
                BindAction bind = null;
                ContentValues cv = null;
                for (int i = 0, count = bindList.size(); i < count; i++) {
                    bind = bindList.get(i);
                    cv = null;
                    cv = getContentValues(cv, bind);
                    String[] whereArgs = new String[2];
                    whereArgs[0] = bind.getUid();
                    whereArgs[1] = "" + bind.getSceneBindId();
                    getDatabase().update(tableName, cv, "uid=? and " + id + "=?", whereArgs);
                }
                getDatabase().setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                getDatabase().endTransaction();
            }
        }
    }

    /**
     * getContentValues runs before the try, so a null bind throws NullPointerException to the
     * caller instead of being printed.
     */
    public void updBind(BindAction bind) {
        synchronized ("lock") {
            ContentValues cv = getContentValues(null, bind);
            String[] whereArgs = new String[2];
            whereArgs[0] = bind.getUid();
            whereArgs[1] = "" + bind.getSceneBindId();
            try {
                getDatabase().update(tableName, cv, "uid=? and " + id + "=?", whereArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes every id in one transaction. Only SQLException is caught. A null element throws
     * NullPointerException when it is unboxed to int, and that exception reaches the caller after
     * finally has rolled the batch back.
     */
    public void delBinds(String uid, List<Integer> sceneBindIdList) {
        if (!StringUtil.isEmpty(uid) && sceneBindIdList != null && !sceneBindIdList.isEmpty()) {
            synchronized ("lock") {
                try {
                    getDatabase().beginTransaction();
                    for (int i = 0, count = sceneBindIdList.size(); i < count; i++) {
                        int sceneBindId = sceneBindIdList.get(i);
                        getDatabase().execSQL("delete from bind where uid = ? and " + id + " = ?", new String[]{uid, "" + sceneBindId});
                    }
                    getDatabase().setTransactionSuccessful();
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    getDatabase().endTransaction();
                }
            }
        }
    }

    /**
     * An empty uid skips the delete; a null sceneBindId is sent as the text "null".
     */
    public void delBind(String uid, String sceneBindId) {
        if (!StringUtil.isEmpty(uid)) {
            synchronized ("lock") {
                try {
                    getDatabase().execSQL("delete from bind where uid = ? and " + id + "=?", new String[]{uid, "" + sceneBindId});
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reuses cv when one is given, clearing it first so keys from an earlier row cannot carry
     * over; with null a new object is made. The deleteFlag column comes from getDeleteFlag, not
     * from the getDelFlag that updateBinds checks.
     */
    private ContentValues getContentValues(ContentValues cv, BindAction bind) {
        if (cv == null) {
            cv = new ContentValues();
        } else {
            cv.clear();
        }
        cv.put("uid", bind.getUid());
        cv.put("userName", bind.getUserName());
        cv.put(id, bind.getSceneBindId());
        cv.put("sceneNo", bind.getSceneNo());
        cv.put("deviceId", bind.getDeviceId());
        cv.put("command", bind.getCommand());
        cv.put("value1", bind.getValue1());
        cv.put("value2", bind.getValue2());
        cv.put("value3", bind.getValue3());
        cv.put("value4", bind.getValue4());
        cv.put("delayTime", bind.getDelayTime());
        cv.put("deleteFlag", bind.getDeleteFlag());
        return cv;
    }

    /**
     * Looks up each column by name, so column order in the table does not matter; sceneBindId is
     * read back as a string whatever getSceneBindId returned when the row was written.
     */
    private BindAction getBind(Cursor cursor) {
        BindAction bind = new BindAction();
        String uid = cursor.getString(cursor.getColumnIndex("uid"));

        String userName = cursor.getString(cursor.getColumnIndex("userName"));
        String sceneBindId = cursor.getString(cursor.getColumnIndex(id));
        String sceneNo = cursor.getString(cursor.getColumnIndex("sceneNo"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        int value1 = cursor.getInt(cursor.getColumnIndex("value1"));
        int value2 = cursor.getInt(cursor.getColumnIndex("value2"));
        int value3 = cursor.getInt(cursor.getColumnIndex("value3"));
        int value4 = cursor.getInt(cursor.getColumnIndex("value4"));
        int delayTime = cursor.getInt(cursor.getColumnIndex("delayTime"));
        int deleteFlag = cursor.getInt(cursor.getColumnIndex("deleteFlag"));
        String command = cursor.getString(cursor.getColumnIndex("command"));
        bind.setUid(uid);
        bind.setUserName(userName);
        bind.setSceneBindId(sceneBindId);
        bind.setSceneNo(sceneNo);
        bind.setDeviceId(deviceId);
        bind.setValue1(value1);
        bind.setValue2(value2);
        bind.setValue3(value3);
        bind.setValue4(value4);
        bind.setDelayTime(delayTime);
        bind.setDeleteFlag(deleteFlag);
        bind.setCommand(command);
        return bind;
    }
}
