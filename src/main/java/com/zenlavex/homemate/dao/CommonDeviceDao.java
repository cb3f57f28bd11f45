/*
 * Maps CommonDevice objects to and from rows of the commonDevice2 table and runs the queries,
 * saves and deletes on it. Most queries scope rows to the user id read from
 * UserAccountPreferences. The list query and the current-family deletes also scope rows to
 * FamilyHelper's current family id, so both must be set before those calls return useful results.
 * insertOne, updateDevice and updateRecord all save through the same deviceId-and-user key.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.CommonDevice;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;

import java.util.List;
import java.util.Locale;

public class CommonDeviceDao extends BaseDao<CommonDevice> {

    public CommonDeviceDao() {
        super();
        tableName = "commonDevice2";
    }

    @Override
    public ContentValues toContentValues(CommonDevice device) {
        ContentValues values = toBaseValues(device);
        // The id column is written only when the object carries one; a null id leaves that column
        // out of the values.
        if (device.getId() != null) {
            values.put("id", device.getId());
        }
        values.put("deviceId", device.getDeviceId());
        values.put("userId", device.getUserId());
        values.put("familyId", device.getFamilyId());
        values.put("score", device.getScore());
        return values;
    }

    @Override
    public CommonDevice cursorToBo(Cursor cursor) {
        CommonDevice device = new CommonDevice();
        readBaseFields(cursor, device);
        device.setId(cursor.getString(cursor.getColumnIndex("id")));
        device.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
        device.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
        device.setFamilyId(cursor.getString(cursor.getColumnIndex("familyId")));
        device.setScore(cursor.getInt(cursor.getColumnIndex("score")));
        return device;
    }

    /**
     * The match key is the device id plus the current session's user id, not the userId stored on
     * the device. Family id is not part of the key, so one device saved from two families of the
     * same user produces the same where clause.
     */
    public void updateRecord(CommonDevice device) {
        super.saveBo(device, String.format(Locale.ENGLISH, "%s=? and %s=?", "deviceId", "userId")
                , new String[]{device.getDeviceId(), UserAccountPreferences.getCurrentUserId(ViHomeApplication.getContext())});
    }

    /**
     * Limited to the current family and user, with the highest score first.
     */
    public List<CommonDevice> findCurrentDevices() {
        return super.queryBoList("familyId = ? and userId = ? order by score desc "
                , new String[]{FamilyHelper.getCurrentFamilyId(), UserAccountPreferences.getCurrentUserId(ViHomeApplication.getContext())});
    }

    /**
     * Returns true when deleteRows reports at least one row removed. The user id here comes from
     * the argument, not from the current session.
     */
    public boolean deleteByUserAndDevice(String userId, String deviceId){
        return super.deleteRows(String.format(Locale.ENGLISH, " %s=? and %s=?", "userId", "deviceId")
                , new String[]{userId, deviceId}) > 0;
    }

    /**
     * Unlike deleteByUserAndDevice, the current family is part of the filter, so the same device
     * stored under another family is left alone.
     */
    public boolean deleteCurrentDevice(String deviceId){
        final String where = " familyId = ? and userId = ? and deviceId = ? ";
        return super.deleteRows(where
                , new String[]{FamilyHelper.getCurrentFamilyId(), UserAccountPreferences.getCurrentUserId(ViHomeApplication.getContext()), deviceId}) > 0;
    }

    public boolean deleteAllCurrentDevices() {
        return  super.deleteRows(" familyId = ? and userId = ? "
                , new String[]{FamilyHelper.getCurrentFamilyId(), UserAccountPreferences.getCurrentUserId(ViHomeApplication.getContext())}) > 0;
    }

    public CommonDevice findByDeviceId(String deviceId) {
        return super.queryBo(String.format(Locale.ENGLISH, "%s=? and %s=?", "deviceId", "userId")
                , new String[]{deviceId, UserAccountPreferences.getCurrentUserId(ViHomeApplication.getContext())});
    }

    /**
     * Single inserts reuse updateRecord's deviceId-and-current-user key, so they follow the same
     * save path as updates.
     */
    @Override
    public void insertOne(CommonDevice device) {
        updateRecord(device);
    }

    public CommonDevice getCommonDevice(String deviceId) {
        return findByDeviceId(deviceId);
    }

    public void updateDevice(CommonDevice device) {
        updateRecord(device);
    }
}
