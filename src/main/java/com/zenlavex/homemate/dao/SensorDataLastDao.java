/*
 * Keeps the latest sensor reading per uid and device in the sensorDataLast table. save fills in a
 * missing deviceId from the device table, then passes the row to upsert. upsert, holding the
 * database helper's transaction lock, deletes, updates, inserts or keeps the stored row depending
 * on delFlag and timestamp. The find methods read rows with delFlag 0, newest timestamp first, and
 * the alias methods at the end forward to those finds or to save.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.SensorData;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;

import java.util.Locale;

/**
 * SensorDataLastDao
 */

public class SensorDataLastDao extends BaseDao<SensorData> {


    public SensorDataLastDao() {
        tableName = "sensorDataLast";
    }


    @Override
    public ContentValues toContentValues(SensorData object) {
        // A null object still gets the common values from toCommonValues; only the sensor columns
        // are skipped.
        ContentValues values = toCommonValues(object);
        if (object != null) {
            values.put("sensorDataLastId", object.getSensorDataLastId());
            values.put("uid", object.getUid());
            values.put("deviceId", object.getDeviceId());
            values.put("timestamp", object.getTimestamp());
            values.put("batteryValue", object.getBatteryValue());
            values.put("coConcentration", object.getCoConcentration());
            values.put("hchoConcentration", object.getHchoConcentration());
            values.put("pm25", object.getPm25());
            values.put("co2", object.getCo2());
            values.put("temperature", object.getTemperature());
            values.put("humidity", object.getHumidity());
            values.put("alarmStatus", object.getAlarmStatus());
        }
        return values;
    }

    @Override
    public SensorData cursorToBo(Cursor cursor) {
        SensorData sensorData = new SensorData();
        String sensorDataLastId = cursor.getString(cursor.getColumnIndex("sensorDataLastId"));
        String uid = cursor.getString(cursor.getColumnIndex("uid"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        int timestamp = cursor.getInt(cursor.getColumnIndex("timestamp"));
        int batteryValue = cursor.getInt(cursor.getColumnIndex("batteryValue"));
        int coConcentration = cursor.getInt(cursor.getColumnIndex("coConcentration"));
        int hchoConcentration = cursor.getInt(cursor.getColumnIndex("hchoConcentration"));
        int temperature = cursor.getInt(cursor.getColumnIndex("temperature"));
        int humidity = cursor.getInt(cursor.getColumnIndex("humidity"));
        int alarmStatus = cursor.getInt(cursor.getColumnIndex("alarmStatus"));
        int pm25 = cursor.getInt(cursor.getColumnIndex("pm25"));
        int co2 = cursor.getInt(cursor.getColumnIndex("co2"));

        sensorData.setSensorDataLastId(sensorDataLastId);
        sensorData.setUid(uid);
        sensorData.setDeviceId(deviceId);
        sensorData.setTimestamp(timestamp);
        sensorData.setBatteryValue(batteryValue);
        sensorData.setCoConcentration(coConcentration);
        sensorData.setHchoConcentration(hchoConcentration);
        sensorData.setTemperature(temperature);
        sensorData.setPm25(pm25);
        sensorData.setCo2(co2);
        sensorData.setHumidity(humidity);
        sensorData.setAlarmStatus(alarmStatus);
        return sensorData;
    }

    /**
     * 保存数据
     */
    public void save(SensorData sensorData) {
        // A deviceId of null or "0" means the report came without a device. The most recent app
        // device for the same uid supplies one, and if none is found the id stays as it was.
        if (sensorData != null && (sensorData.getDeviceId() == null || "0".equals(sensorData.getDeviceId()))) {
            MyLogger.wulog().i("上报的数据无deviceId，主动查询device表补齐");
            Device d = DeviceDao2.getInstance().findLatestByUidAppDevice(sensorData.getUid());
            if (d != null) {
                sensorData.setDeviceId(d.getDeviceId());
            }
        }
        // A null argument skips the lookup above through short-circuiting and returns here without
        // any query.
        if (sensorData == null) return;
        // Rows are keyed on the uid and deviceId pair, so each device under a uid has its own
        // stored reading.
        upsert(sensorData, String.format(Locale.ENGLISH, "%s=? and %s=? ", "uid", "deviceId"), new String[]{sensorData.getUid(), sensorData.getDeviceId()});
    }

    /**
     * 更新或者插入一条数据
     */
    public void upsert(SensorData sensorData, String whereClause, String[] whereArgs) {
        // If any where argument is null, such as a deviceId still missing after save's lookup, the
        // upsert stops before touching the database.
        if (!allNonNull(whereArgs)) return;
        Cursor cursor = null;
        // The select and the write that depends on it run under the shared transaction lock, so
        // other code holding the same lock cannot change the row in between.
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                String sql = selectWhereSql(tableName) + whereClause;
                cursor = getDatabase().rawQuery(sql, whereArgs);
                boolean isExists = cursor.moveToFirst();
                if (isExists) {
                    // delFlag is taken from the incoming object, not the stored row. An incoming
                    // deleted reading removes the stored row rather than being written.
                    int delFlag = sensorData.getDelFlag();
                    // delFlag 为 1 表示已删除
                    if (delFlag == 1) {
                        sql = deleteFromSql(tableName) + whereClause;
                        getDatabase().execSQL(sql, whereArgs);
                    } else {
                        int localTimestamp = cursor.getInt(cursor.getColumnIndex("timestamp"));
                        // Only a strictly newer reading replaces the stored one. For example, with
                        // a stored timestamp of 1000, an incoming 1000 keeps the local row and
                        // logs it, while an incoming 1001 updates it.
                        if (sensorData.getTimestamp() > localTimestamp) {
                            getDatabase().update(tableName, toContentValues(sensorData), whereClause, whereArgs);
                        } else {
                            MyLogger.wulog().d("本地数据是新数据." + "local timestamp:" + localTimestamp + ",server:" + sensorData);
                        }
                    }
                } else {
                    // When no row matches, the incoming reading is inserted whatever its delFlag.
                    getDatabase().insert(tableName, null, toContentValues(sensorData));
                }
            } catch (Exception e) {
                // Errors are logged and not rethrown, so callers get no signal of a failed write.
                // The finally block still closes the cursor.
                MyLogger.commLog().e(e);
            } finally {
                closeCursor(cursor);
            }
        }
    }

    /**
     * 通过uid找最新数据
     */
    public SensorData findLatestByUid(String uid) {
        return findLatestByUids(new String[]{uid});
    }

    /**
     * 通过uid列表找最新数据
     */
    public SensorData findLatestByUids(String[] uids) {
        if (uids == null) return null;
        StringBuilder uidSb = new StringBuilder();
        for (int i = 0, size = uids.length; i < size; i++) {
            // Each uid is escaped and quoted into the IN list, so {"a","b"} becomes 'a','b'. A
            // null entry becomes the quoted text 'null' through String.valueOf.
            uidSb.append(DatabaseUtils.sqlEscapeString(String.valueOf(uids[i])));
            if (i < size - 1) {
                uidSb.append(",");
            }
        }
        // Only delFlag is bound. Rows are ordered newest timestamp first, so the first row is the
        // latest reading across all the listed uids.
        return queryBo(String.format(Locale.ENGLISH, "uid in (" + uidSb.toString() + ") and %s =? order by %s desc", "delFlag", "timestamp"), new String[]{"0"});
    }

    /**
     * 通过uid和deviceId找最新数据
     */
    public SensorData findLatestByUidAndDeviceId(String uid, String deviceId) {
        // This uses the same newest-first order as findLatestByUids, narrowed to one uid and one
        // device.
        return queryBo(String.format(Locale.ENGLISH, "uid=? and deviceId = ? and %s =? order by %s desc", "delFlag", "timestamp"), new String[]{uid, deviceId, "0"});
    }

    @Override
    public void insertOne(SensorData sensorData) {
        save(sensorData);
    }

    public SensorData getLastDataByDevice(String uid, String deviceId) {
        return findLatestByUidAndDeviceId(uid, deviceId);
    }

    public SensorData getLastDataByUid(String uid) {
        return findLatestByUid(uid);
    }


    public SensorData selectSensorData(String uid, String deviceId) {
        return findLatestByUidAndDeviceId(uid, deviceId);
    }

    public SensorData selectSensorDataByUid(String uid) {
        return findLatestByUid(uid);
    }
}
