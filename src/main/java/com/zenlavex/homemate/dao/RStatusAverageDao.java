/*
 * Stores per-device averages, each with a creation time, in the rstatusAverage table by running
 * SQL on the database field directly. findByDeviceAndTimeRange and replaceAll both run under
 * HomemateDatabaseHelper.TRANSACTION_LOCK, so neither overlaps the other or any code that takes
 * that lock. averageToValues and fromCursor convert between RStatusAverage and rows. replaceAll
 * swaps a device's whole set of averages in one transaction.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;
import com.zenlavex.homemate.model.RStatusAverage;

import java.util.ArrayList;
import java.util.List;

public class RStatusAverageDao extends BaseDao2 {


    public RStatusAverageDao() {
        super();
        tableName = "rstatusAverage";
    }

    public ContentValues averageToValues(RStatusAverage obj) {
        ContentValues values = new ContentValues();
        values.put("uid", obj.getUid());
        values.put("deviceId", obj.getDeviceId());
        values.put("average", obj.getAverage());
        values.put("createTime", obj.getCreateTime());
        return values;
    }

    /**
     * Reads the four columns that averageToValues writes, by name, so the cursor must contain all
     * of them.
     */
    public RStatusAverage fromCursor(Cursor cursor) {
        RStatusAverage average = new RStatusAverage();
        String uid = cursor.getString(cursor.getColumnIndex("uid"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        double avg = cursor.getDouble(cursor.getColumnIndex("average"));
        long createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
        average.setUid(uid);
        average.setDeviceId(deviceId);
        average.setAverage(avg);
        average.setCreateTime(createTime);
        return average;
    }

    /**
     * 根据设备id和指定时间段内所有平均令
     *
     * @param deviceId  设备id
     * @param startTime 平均令统计平均值开始时间，起始时间
     * @param endTime   平均令统计平均值结束时间，终止时间
     * @return
     */
    public List<RStatusAverage> findByDeviceAndTimeRange(String deviceId, long startTime, long endTime) {
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            List<RStatusAverage> list = new ArrayList<>();
            // The times are concatenated into the SQL as numbers, while the device id is bound as
            // an argument. BETWEEN is inclusive, so rows at exactly startTime or endTime are kept,
            // newest first.
            String whereSql = "select * from " + tableName + " where deviceId = ? and createTime between " + startTime + " and " + endTime + " order by createTime desc";
            Cursor cursor = null;
            try {
                cursor = database.rawQuery(whereSql, new String[]{deviceId});
                while (cursor.moveToNext()) {
                    RStatusAverage average = fromCursor(cursor);
                    list.add(average);
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            } finally {
                HomemateDatabaseHelper.closeCursor(cursor);
            }
            return list;
        }
    }

    // 先删除再更新
    public long replaceAll(String deviceId, List<RStatusAverage> averageList) {
        // Null or empty input returns before anything is deleted, so an empty list cannot wipe a
        // device's averages.
        if (averageList == null || averageList.isEmpty()) {
            return 0;
        }
        //先删除所有
        String sql = "delete from " + tableName + " where deviceId= ? ";
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                database.beginTransaction();
                // The delete shares the lock and transaction with the inserts, so it is rolled
                // back with them.
                database.execSQL(sql, new String[]{deviceId});
                int size = averageList.size();
                for (int i = 0; i < size; i++) {
                    RStatusAverage average = averageList.get(i);
                    ContentValues contentValues = averageToValues(average);
                    // Each average becomes one row; the row id returned by insert is not checked.
                    database.insert(tableName, null, contentValues);
                    HomemateDatabaseHelper.closeCursor(null);
                }
                // Reached only when the delete and every insert ran without throwing; without this
                // call, endTransaction discards the whole batch.
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            } finally {
                database.endTransaction();
            }
            // Returns 0 in every case, whether the batch was committed or rolled back.
            return 0;
        }
    }

}
