/*
 * Maps AutoCreateGroup objects to rows of the autoCreateDeviceGroup table, storing only the
 * deviceName and deviceId columns, through one shared BaseDao subclass instance. Writes made
 * through insertOne pass to save, which hands the object to the base class replaceBo, and reads
 * rebuild objects from a cursor with cursorToBo.
 */
package com.zenlavex.homemate.dao;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.AutoCreateGroup;
import com.zenlavex.homemate.util.SqlUtil;

import java.util.Locale;

public class AutoCreateGroupDao extends BaseDao<AutoCreateGroup> {

    public static AutoCreateGroupDao getInstance() {
        return instance;
    }

    /**
     * Created eagerly when the class loads; with the constructor private, getInstance hands every
     * caller this same object.
     */
    private static AutoCreateGroupDao instance = new AutoCreateGroupDao();

    private AutoCreateGroupDao() {
        tableName = "autoCreateDeviceGroup";
    }

    public boolean existsByDeviceId(String deviceId) {
        String selection = SqlUtil.buildEqualsConditions("deviceId");
        return deleteRows(selection, new String[]{deviceId}) > 0;
    }

    @Override
    public ContentValues toContentValues(AutoCreateGroup autoCreateGroup) {
        ContentValues cv = new ContentValues();
        cv.put("deviceName", autoCreateGroup.getDeviceName());
        cv.put("deviceId", autoCreateGroup.getDeviceId());
        return cv;
    }

    /**
     * Columns are looked up by name; the lint suppression covers getColumnIndex possibly returning
     * -1 when a name is absent.
     */
    @Override
    @SuppressLint("Range")
    public AutoCreateGroup cursorToBo(Cursor cursor) {
        AutoCreateGroup group = new AutoCreateGroup();
        group.setDeviceName(cursor.getString(cursor.getColumnIndex("deviceName")));
        group.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
        return group;
    }

    public void save(AutoCreateGroup autoCreateGroup) {
        String whereClause = String.format(Locale.ENGLISH, "%s=? and %s=?", "deviceName", "deviceId");
        String[] whereArgs = {autoCreateGroup.getDeviceName(), autoCreateGroup.getDeviceId()};
        super.replaceBo(autoCreateGroup);
    }

    @Override
    public void insertOne(AutoCreateGroup autoCreateGroup) {
        save(autoCreateGroup);
    }
}
