/*
 * Stores and reads control records in the local SQLite table deviceCtrlRecord, where each row
 * carries a uniSerial, a status, the control payload and two text timestamps. The insert helpers
 * build a ControlRecordDbBean, give createTime and updateTime the same current time, and pass it
 * to saveRecord, which writes under HomemateDatabaseHelper.TRANSACTION_LOCK. Reads map rows back
 * through cursorToBean. findUnuploaded returns status 0 rows, updateStatusByUniSerial and
 * markUploaded change a row's status, and deleteRecordsBefore prunes only status 1 rows.
 */
package com.zenlavex.homemate.controlrecord;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.BaseDao2;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;
import com.zenlavex.homemate.util.CollectionUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ControlRecordDao extends BaseDao2 {

    public ControlRecordDao() {
        // Every query and write below is built on tableName, so it is set before any other method
        // can run.
        tableName = "deviceCtrlRecord";
    }


    /**
     * Deletes status 1 rows whose updateTime is earlier than time, which is in epoch milliseconds.
     * time is formatted with the same yyyy-MM-dd HH:mm:ss pattern the insert helpers use. Every
     * field in that pattern has a fixed, zero-padded width, so comparing the text in SQL gives the
     * same order as comparing the times. Status 0 rows survive at any age, and any failure is only
     * logged.
     */
    public void deleteRecordsBefore(long time) {
        try {

            String whereClause = String.format(Locale.ENGLISH, "%s=1 and %s<?", "status", "updateTime");
            String[] whereArgs = {new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time)};
            getDatabase().delete(tableName, whereClause, whereArgs);
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        }
    }


    /**
     * Carries the same seven columns that cursorToBean reads back, so a new column has to be added
     * in both places.
     */
    public ContentValues toContentValues(ControlRecordDbBean controlRecordDbBean) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("objId", controlRecordDbBean.getObjId());
        contentValues.put("type", controlRecordDbBean.getType());
        contentValues.put("uniSerial", controlRecordDbBean.getUniSerial());
        contentValues.put("status", controlRecordDbBean.getStatus());
        contentValues.put("ctrlData", controlRecordDbBean.getCtrlData());
        contentValues.put("createTime", controlRecordDbBean.getCreateTime());
        contentValues.put("updateTime", controlRecordDbBean.getUpdateTime());
        return contentValues;
    }

    /**
     * Reads the row at the cursor's current position, so the caller must already have moved the
     * cursor onto a row. Columns are found by name, so the table's column order does not matter.
     */
    public ControlRecordDbBean cursorToBean(Cursor cursor) {
        ControlRecordDbBean controlRecordDbBean = new ControlRecordDbBean();
        controlRecordDbBean.setObjId(cursor.getString(cursor.getColumnIndex("objId")));
        controlRecordDbBean.setType(cursor.getString(cursor.getColumnIndex("type")));
        controlRecordDbBean.setUniSerial(cursor.getLong(cursor.getColumnIndex("uniSerial")));
        controlRecordDbBean.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        controlRecordDbBean.setCtrlData(cursor.getString(cursor.getColumnIndex("ctrlData")));
        controlRecordDbBean.setUpdateTime(cursor.getString(cursor.getColumnIndex("updateTime")));
        controlRecordDbBean.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
        return controlRecordDbBean;
    }

    /**
     * 将json中的第一条控制记录插入本地控制记录表
     */
    public void insertRecordFromJson(String json, long uniSerial, int status) {
        // Only the first parsed element is kept and written back out by Gson as ctrlData, and any
        // further elements are dropped. Unlike insertRecord, this path stores objId and type as
        // empty strings.
        Gson gson = new Gson();
        List<ControlRecord> controlRecords = gson.fromJson(json, new TypeToken<List<ControlRecord>>() {
        }.getType());
        if (CollectionUtil.isNotEmptyCollection(controlRecords)) {
            String data = gson.toJson(controlRecords.get(0));
            ControlRecordDbBean controlRecordDbBean = new ControlRecordDbBean();
            controlRecordDbBean.setObjId("");
            controlRecordDbBean.setType("");
            controlRecordDbBean.setStatus(status);
            controlRecordDbBean.setUniSerial(uniSerial);
            controlRecordDbBean.setCtrlData(data);
            // The two timestamps start out equal, and updateTime is the value deleteRecordsBefore
            // compares against.
            String createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            controlRecordDbBean.setCreateTime(createTime);
            controlRecordDbBean.setUpdateTime(createTime);
            saveRecord(controlRecordDbBean);
        } else {
            MyLogger.wlog().e("插入控制记录表的内容为空，无法插入");
        }
    }


    /**
     * Follows the same steps as insertRecordFromJson, except objId and type come from ctrlInfo.
     * ctrlInfo is therefore read whenever the parsed list is non-empty.
     */
    public void insertRecord(String json, CtrlInfo ctrlInfo, long uniSerial, int status) {
        Gson gson = new Gson();
        List<ControlRecord> controlRecords = gson.fromJson(json, new TypeToken<List<ControlRecord>>() {
        }.getType());
        if (CollectionUtil.isNotEmptyCollection(controlRecords)) {
            String data = gson.toJson(controlRecords.get(0));
            ControlRecordDbBean controlRecordDbBean = new ControlRecordDbBean();
            controlRecordDbBean.setObjId(ctrlInfo.getId());
            controlRecordDbBean.setType(ctrlInfo.getType());
            controlRecordDbBean.setStatus(status);
            controlRecordDbBean.setUniSerial(uniSerial);
            controlRecordDbBean.setCtrlData(data);
            String createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            controlRecordDbBean.setCreateTime(createTime);
            controlRecordDbBean.setUpdateTime(createTime);
            saveRecord(controlRecordDbBean);
        } else {
            MyLogger.wlog().e("插入控制记录表的内容为空，无法插入");
        }
    }

    /**
     * SQLiteDatabase.replace overwrites any existing row that clashes with this one on a unique
     * constraint instead of failing. Holding the shared lock serialises this write with the other
     * reads and writes, and errors are logged but not rethrown.
     */
    public void saveRecord(ControlRecordDbBean controlRecordDbBean) {
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                getDatabase().replace(tableName, null, toContentValues(controlRecordDbBean));
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            }
        }
    }

    /**
     * 通过uniSerial获取控制记录
     */
    public ControlRecordDbBean findByUniSerial(long uniSerial) {
        // Returns the first row that matches, or null when nothing matches or the query throws.
        // The cursor is closed in finally while the lock is still held.
        Cursor cursor = null;
        ControlRecordDbBean controlRecordDbBean = null;
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                String sql = String.format(Locale.ENGLISH, "select * from %s where %s = ? ", tableName, "uniSerial");
                String[] args = {String.valueOf(uniSerial)};
                cursor = getDatabase().rawQuery(sql, args);
                if (cursor.moveToFirst()) {
                    controlRecordDbBean = cursorToBean(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                HomemateDatabaseHelper.closeCursor(cursor);
            }
        }
        return controlRecordDbBean;
    }

    /**
     * 获取未上报成功的记录
     */
    public List<ControlRecordDbBean> findUnuploaded() {
        // The result is never null: it is empty when no row has status 0 or when the query fails.
        Cursor cursor = null;
        List<ControlRecordDbBean> controlRecordDbBeans = new ArrayList<>();
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                String sql = String.format(Locale.ENGLISH, "select * from %s where %s = ? ", tableName, "status");
                String[] args = {String.valueOf(0)};
                cursor = getDatabase().rawQuery(sql, args);
                while (cursor.moveToNext()) {
                    ControlRecordDbBean controlRecordDbBean = cursorToBean(cursor);
                    controlRecordDbBeans.add(controlRecordDbBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                HomemateDatabaseHelper.closeCursor(cursor);
            }
        }
        return controlRecordDbBeans;
    }


    /**
     * 插入设备控制命令执行记录
     */
    public void insertDeviceRecord(String ctrlParams, String deviceId, long uniSerial, int status) {
        // ctrlParams is stored as ctrlData exactly as given, and type is fixed to device. If
        // ctrlParams is null or empty, nothing is written and the call only logs.
        if (!TextUtils.isEmpty(ctrlParams)) {
            ControlRecordDbBean controlRecordDbBean = new ControlRecordDbBean();
            controlRecordDbBean.setObjId(deviceId);
            controlRecordDbBean.setType("device");
            controlRecordDbBean.setStatus(status);
            controlRecordDbBean.setUniSerial(uniSerial);
            controlRecordDbBean.setCtrlData(ctrlParams);
            String createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            controlRecordDbBean.setCreateTime(createTime);
            controlRecordDbBean.setUpdateTime(createTime);
            saveRecord(controlRecordDbBean);
        } else {
            MyLogger.wlog().e("插入控制记录表的内容为空，无法插入");
        }
    }

    /**
     * 通过uniSerial更新状态
     */
    public void updateStatusByUniSerial(long uniSerial, int status) {
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                // The int status goes into the SQL text while uniSerial is bound as an argument,
                // and every row with that uniSerial gets the new status.
                String sql = String.format(Locale.ENGLISH, "update %s set %s = %s where %s = ? ", tableName, "status", status, "uniSerial");
                String[] args = {String.valueOf(uniSerial)};
                getDatabase().execSQL(sql, args);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                HomemateDatabaseHelper.closeCursor(null);
            }
        }
    }


    /**
     * 保存多条控制记录
     */
    public void saveRecords(List<ControlRecordDbBean> controlRecordDbBeans) {
        // saveRecord takes the same lock again inside this block, which works because Java
        // monitors are reentrant. saveRecord catches its own errors, so a failing row is logged
        // and the loop goes on to the next one. A null list throws into the catch below.
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                beginTransaction2();
                int size = controlRecordDbBeans.size();
                for (int i = 0; i < size; i++) {
                    ControlRecordDbBean controlRecordDbBean = controlRecordDbBeans.get(i);
                    saveRecord(controlRecordDbBean);
                }
                setTransactionSuccessful2();
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            } finally {
                endTransaction2();
            }
        }
    }

    /**
     * Only passes through to updateStatusByUniSerial; the caller picks the status value.
     */
    public void markUploaded(long uniSerial, int status) {
        updateStatusByUniSerial(uniSerial, status);
    }
}
