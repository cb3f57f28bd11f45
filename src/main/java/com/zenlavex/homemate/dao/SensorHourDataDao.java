/*
 * Stores hourly sensor aggregates (average, max and min per family, device and data type) in the
 * sensorAverageData table. toContentValues and toData convert between SensorHourData and rows, and
 * they share the rule that a missing average is kept as -1. Reads and writes run under
 * HomemateDatabaseHelper.TRANSACTION_LOCK on the inherited database field. replaceData swaps the
 * stored rows for one family, uid, data type and device for a new list in a single transaction.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.SensorHourData;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class SensorHourDataDao extends BaseDao2 {
    public SensorHourDataDao() {
        tableName = "sensorAverageData";
    }

    public ContentValues toContentValues(SensorHourData sensorData) {
        ContentValues values = new ContentValues();
        values.put("familyId", sensorData.getFamilyId());
        values.put("uid", sensorData.getUid());
        values.put("deviceId", sensorData.getDeviceId());
        values.put("dataType", sensorData.getDataType());
        // a missing average is stored as -1
        values.put("average", sensorData.getAverage() == null ? -1 : sensorData.getAverage());
        // max and min are written as given, with no placeholder for a missing value.
        values.put("max", sensorData.getMax());
        values.put("min", sensorData.getMin());
        values.put("time", sensorData.getTime());
        return values;
    }

    public SensorHourData toData(Cursor cursor) {
        SensorHourData sensorHourData = new SensorHourData();
        String familyId = cursor.getString(cursor.getColumnIndex("familyId"));
        String uid = cursor.getString(cursor.getColumnIndex("uid"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        String dataType = cursor.getString(cursor.getColumnIndex("dataType"));
        // The stored -1 turns back into a null average. Example: a row with -1 reads as null and a
        // row with 21.5 reads as 21.5. A genuine average of -1 also reads as null.
        float element = cursor.getFloat(cursor.getColumnIndex("average"));
        // time is handled as a string on both write and read.
        String time = cursor.getString(cursor.getColumnIndex("time"));
        Float max = cursor.getFloat(cursor.getColumnIndex("max"));
        Float min = cursor.getFloat(cursor.getColumnIndex("min"));
        sensorHourData.setFamilyId(familyId);
        sensorHourData.setUid(uid);
        sensorHourData.setDeviceId(deviceId);
        sensorHourData.setDataType(dataType);
        sensorHourData.setAverage(element == -1 ? null : element);
        sensorHourData.setMax(max);
        sensorHourData.setMin(min);
        sensorHourData.setTime(time);
        return sensorHourData;
    }


    /**
     * Rows come back in whatever order the query returns them. dataType is an int here but is
     * bound as a string. On an exception the error is logged and the rows collected so far are
     * returned; no matching rows give an empty list.
     */
    public List<SensorHourData> queryDataList(String familyId, String deviceId, int dataType) {
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            List<SensorHourData> sensorAverages = new ArrayList<>();
            Cursor cursor = null;
            try {
                String sql = "select * from " + tableName + " where familyId = ? and deviceId = ? and dataType = ?";
                cursor = database.rawQuery(sql, new String[]{familyId, deviceId, dataType + ""});
                while (cursor.moveToNext()) {
                    SensorHourData sensorHourData = toData(cursor);
                    sensorAverages.add(sensorHourData);
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            } finally {
                HomemateDatabaseHelper.closeCursor(cursor);
            }
            return sensorAverages;
        }
    }

    /**
     * Same as queryDataList, with rows sorted by the time column in descending order.
     */
    public List<SensorHourData> queryDataListDesc(String familyId, String deviceId, int dataType) {
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            List<SensorHourData> sensorAverages = new ArrayList<>();
            Cursor cursor = null;
            try {
                String sql = "select * from " + tableName + " where familyId = ? and deviceId = ? and dataType = ? order by time desc";
                cursor = database.rawQuery(sql, new String[]{familyId, deviceId, dataType + ""});
                while (cursor.moveToNext()) {
                    SensorHourData sensorHourData = toData(cursor);
                    sensorAverages.add(sensorHourData);
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            } finally {
                HomemateDatabaseHelper.closeCursor(cursor);
            }
            return sensorAverages;
        }
    }

    public long replaceData(String familyId, String uid, String dataType, String deviceId, List<SensorHourData> list) {
        // A null or empty list returns before the delete runs, so it cannot be used to clear
        // stored rows.
        if (list == null || list.isEmpty())
            return 0;
        // The delete is scoped by the four parameters, but the inserted rows carry the fields of
        // each list element. Rows whose fields differ from the parameters will not be removed by a
        // later call with the same parameters.
        String sql = "delete from " + tableName + " where familyId=? and uid=? and dataType = ? and deviceId= ? ";
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                // The delete and inserts run in one transaction; an exception is logged and skips
                // setTransactionSuccessful, so the old rows stay.
                database.beginTransaction();
                database.execSQL(sql, new String[]{familyId, uid, dataType, deviceId});
                for (int i = 0, size = list.size(); i < size; i++) {
                    SensorHourData sensorAverage = list.get(i);
                    // Each element is inserted through toContentValues, so a null average is
                    // stored as -1.
                    database.insert(tableName, null, toContentValues(sensorAverage));
                    HomemateDatabaseHelper.closeCursor(null);
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            } finally {
                database.endTransaction();
            }
        }
        // The result is 0 on every path and says nothing about how many rows were written.
        return 0;
    }
}
