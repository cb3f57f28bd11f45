/*
 * Maps sensor event state (power, device status, mute, voice, brightness and alarm level) between
 * SensorEvent objects and the sensorEvent table. save hands the row to saveBo matched on uid.
 * insertEvent wraps one event in a list for insertBoList. The lookup and the delete also go by
 * uid, and the alias methods at the end forward to save and deleteByUid.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.zenlavex.homemate.bo.SensorEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * SensorEventDao
 */

public class SensorEventDao extends BaseDao<SensorEvent> {

    private static final String TAG = "h2";

    public SensorEventDao() {
        tableName = "sensorEvent";
    }

    @Override
    public ContentValues toContentValues(SensorEvent object) {
        ContentValues values = toCommonValues(object);
        values.put("uid", object.getUid());
        values.put("deviceId", object.getDeviceId());
        values.put("powerStatus", object.getPowerStatus());
        values.put("deviceStatus", object.getDeviceStatus());
        values.put("muteStatus", object.getMuteStatus());
        values.put("voiceStatus", object.getVoiceStatus());
        values.put("brightness", object.getBrightness());
        // The column is named aramlevel while the getter is getAlarmLevel. cursorToBo reads the
        // same column name, so a rename has to change both places together.
        values.put("aramlevel", object.getAlarmLevel());
        return values;
    }

    @Override
    public SensorEvent cursorToBo(Cursor cursor) {
        SensorEvent sensorEvent = new SensorEvent();
        readCommonFields(cursor,sensorEvent);
        String uid = cursor.getString(cursor.getColumnIndex("uid"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        int powerStatus = cursor.getInt(cursor.getColumnIndex("powerStatus"));
        int deviceStatus = cursor.getInt(cursor.getColumnIndex("deviceStatus"));
        int muteStatus = cursor.getInt(cursor.getColumnIndex("muteStatus"));
        int voiceStatus = cursor.getInt(cursor.getColumnIndex("voiceStatus"));
        int brightness = cursor.getInt(cursor.getColumnIndex("brightness"));
        int alarmLevel = cursor.getInt(cursor.getColumnIndex("aramlevel"));
        sensorEvent.setUid(uid);
        sensorEvent.setDeviceId(deviceId);
        sensorEvent.setPowerStatus(powerStatus);
        sensorEvent.setDeviceStatus(deviceStatus);
        sensorEvent.setMuteStatus(muteStatus);
        sensorEvent.setVoiceStatus(voiceStatus);
        sensorEvent.setBrightness(brightness);
        sensorEvent.setAlarmLevel(alarmLevel);
        return sensorEvent;
    }

    public void save(SensorEvent sensorEvent) {
        // The match clause uses uid only, so deviceId plays no part in finding the row to save
        // against.
        saveBo(sensorEvent, String.format(Locale.ENGLISH, "%s=? ", "uid"), new String[]{sensorEvent.getUid()});
    }

    /**
     * 保存单个事件
     */
    public long insertEvent(SensorEvent event) {
        // A null event gives an empty list, so insertBoList is called with nothing to insert and
        // its result is returned as is.
        List<SensorEvent> sensorEvents = new ArrayList<SensorEvent>();
        if (event != null) {
            sensorEvents.add(event);
        }
        return insertBoList(sensorEvents);
    }

    public SensorEvent findByUid(String uid) {
        // Binding delFlag to "0" limits the lookup to rows not marked deleted.
        return queryBo(String.format(Locale.ENGLISH, "%s=?  and %s=? ", "uid", "delFlag"), new String[]{uid, "0"});
    }

    public void deleteByUid(String uid) {
        // The uid is escaped and inlined rather than bound, so ab'c becomes 'ab''c'. A null uid
        // inlines the bare word null, and uid=null matches no row in SQL, so nothing is deleted.
        String sql = String.format(Locale.ENGLISH, "delete from %s where %s=%s",
                tableName, "uid", uid == null ? "null" : DatabaseUtils.sqlEscapeString(uid));
        execSql(sql);
    }

    @Override
    public void insertOne(SensorEvent sensorEvent) {
        // The generic single insert goes through the uid-keyed save, as the alias methods below
        // do.
        save(sensorEvent);
    }

    //========================= names the callers use for the methods above =========================

    public void updateSensorEventByUid(SensorEvent sensorEvent) {
        save(sensorEvent);
    }

    public void deleteSensorEvent(String uid) {
        deleteByUid(uid);
    }


    public void saveSensorEvent(SensorEvent sensorEvent) {
        save(sensorEvent);
    }
}
