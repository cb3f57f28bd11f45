/*
 * Maps ignoreAlertRecord rows to and from IgnoreAlertRecord objects, saves them keyed by recordId
 * and lists record ids for one family and device. Writes include the base columns, but cursorToBo
 * reads back only the columns named here.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.IgnoreAlertRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class IgnoreAlertRecordDao extends BaseDao<IgnoreAlertRecord> {
    public IgnoreAlertRecordDao() {
        tableName = "ignoreAlertRecord";
    }

    @Override
    public ContentValues toContentValues(IgnoreAlertRecord record) {
        // The base columns from toBaseValues are written but not read back by cursorToBo.
        ContentValues values = toBaseValues(record);
        values.put("recordId", record.getRecordId());
        values.put("familyId", record.getFamilyId());
        values.put("deviceId", record.getDeviceId());
        values.put("time", record.getTime());
        values.put("value2", record.getValue2());
        values.put("value4", record.getValue4());
        values.put("sequence", record.getSequence());
        values.put("picUrl", record.getPicUrl());
        values.put("videoUrl", record.getVideoUrl());
        return values;
    }

    public List<String> getRecordIdsByFamilyIdAndDeviceId(String familyId, String deviceId) {
        // An empty or null familyId or deviceId returns a new empty list without querying.
        if (TextUtils.isEmpty(familyId) || TextUtils.isEmpty(deviceId)) {
            return new ArrayList<>();
        }
        String where = String.format(Locale.ENGLISH, "%s = ? and %s = ? ", "familyId", "deviceId");
        String[] args = new String[]{familyId, deviceId};
        // Only the recordId column is returned, one string per matching row.
        return queryStringList("recordId", where, args);
    }

    @Override
    public IgnoreAlertRecord cursorToBo(Cursor cursor) {
        IgnoreAlertRecord ignoreAlertRecord = new IgnoreAlertRecord();
        ignoreAlertRecord.setRecordId(cursor.getString(cursor.getColumnIndex("recordId")));
        ignoreAlertRecord.setFamilyId(cursor.getString(cursor.getColumnIndex("familyId")));
        ignoreAlertRecord.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
        // time is read as an int, while the other numeric fields are read with getInt as well.
        ignoreAlertRecord.setTime(cursor.getInt(cursor.getColumnIndex("time")));
        ignoreAlertRecord.setValue2(cursor.getInt(cursor.getColumnIndex("value2")));
        ignoreAlertRecord.setValue4(cursor.getInt(cursor.getColumnIndex("value4")));
        ignoreAlertRecord.setSequence(cursor.getInt(cursor.getColumnIndex("sequence")));
        ignoreAlertRecord.setPicUrl(cursor.getString(cursor.getColumnIndex("picUrl")));
        ignoreAlertRecord.setVideoUrl(cursor.getString(cursor.getColumnIndex("videoUrl")));
        return ignoreAlertRecord;
    }

    public void saveRecord(IgnoreAlertRecord ignoreAlertRecord) {
        // recordId alone identifies the row that saveBo looks for.
        String where = String.format(Locale.ENGLISH, "%s=?", "recordId");
        String[] args = new String[]{ignoreAlertRecord.getRecordId()};
        super.saveBo(ignoreAlertRecord, where, args);
    }

    @Override
    public void insertOne(IgnoreAlertRecord ignoreAlertRecord) {
        saveRecord(ignoreAlertRecord);
    }
}
