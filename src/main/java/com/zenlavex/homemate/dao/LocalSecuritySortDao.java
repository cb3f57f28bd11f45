/*
 * Stores per-family, per-user ordering entries for security devices in localSecuritySort, one row
 * for each family, user and device. Reads return only undeleted rows whose device exists and was
 * created before the row's last update, newest first. Writes are keyed on family, user and device.
 * Deletes remove either every row of a device or a single family-user-device row.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.LocalSecuritySort;

import java.util.List;
import java.util.Locale;

/**
 * @Description: 安防排序
 */

public class LocalSecuritySortDao extends BaseDao<LocalSecuritySort> {
    public LocalSecuritySortDao() {
        tableName="localSecuritySort";
    }

    /**
     * 查询安防设备排序，只取更新时间晚于设备创建时间的记录，按更新时间倒序。
     *
     * @param familyId 家庭ID
     * @param userId   家庭成员ID
     * @return 安防设备排序列表
     */
    public List<LocalSecuritySort> findSortedByFamilyAndUser(String familyId, String userId) {
        // The order by is appended to the where-clause text given to queryBoList. The correlated
        // subquery keeps a row only if a device with the same deviceId has a createTime earlier
        // than the row's updateTime, so rows written before that device row was created are
        // dropped.
        String selection = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=? and %s in (%s) order by updateTime desc",
                "familyId", "userId", "delFlag", tableName + ".deviceId",
                "select device.deviceId from device where device.deviceId=localSecuritySort.deviceId"
                        + " and localSecuritySort.updateTime>device.createTime");
        String[] selectionArgs = new String[]{familyId, userId, "0"};
        return super.queryBoList(selection, selectionArgs);
    }

    /**
     * 删除localSecuritySort表中的设备信息.
     *
     * @param deviceId 设备ID
     */
    public void deleteByDevice(String deviceId) {
        // Matches on deviceId alone, so the device's rows are removed in every family and for
        // every user.
        String selection = String.format(Locale.ENGLISH, " %s=? ", "deviceId");
        String[] selectionArgs = new String[]{deviceId};
        super.deleteRows(selection, selectionArgs);
    }


    /**
     * 删除指定家庭、用户下的设备排序
     */
    public void deleteByFamilyUserDevice(String familyId, String userId, String deviceId) {
        String selection = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=? ", "familyId", "userId"
                , "deviceId");
        String[] selectionArgs = new String[]{familyId, userId, deviceId};
        super.deleteRows(selection, selectionArgs);
    }

    @Override
    public ContentValues toContentValues(LocalSecuritySort sort) {
        // Common columns come from toCommonValues; the three keys here are the same ones that
        // cursorToBo and saveData use.
        ContentValues values = toCommonValues(sort);
        values.put("familyId", sort.getFamilyId());
        values.put("userId", sort.getUserId());
        values.put("deviceId", sort.getDeviceId());
        return values;
    }

    @Override
    public LocalSecuritySort cursorToBo(Cursor cursor) {
        LocalSecuritySort sort = new LocalSecuritySort();
        readCommonFields(cursor, sort);
        String userId = cursor.getString(cursor.getColumnIndex("userId"));
        String familyId = cursor.getString(cursor.getColumnIndex("familyId"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        sort.setUserId(userId);
        sort.setFamilyId(familyId);
        sort.setDeviceId(deviceId);
        return sort;
    }


    public void saveData(LocalSecuritySort sort) {
        // The selection covers familyId, userId and deviceId and has no delFlag term.
        String selection = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=?", "familyId", "userId", "deviceId");
        String[] selectionArgs = new String[]{sort.getFamilyId(), sort.getUserId(), sort.getDeviceId()};
        super.saveBo(sort, selection, selectionArgs);
    }

    @Override
    public void insertOne(LocalSecuritySort sort) {
        saveData(sort);
    }


    /**
     * Removes the sort row of the sort's family, user and device.
     */
    public void deleteSort(LocalSecuritySort sort) {
        // A null sort is ignored; otherwise the single row of its family, user and device is
        // targeted.
        if (sort != null) {
            deleteByFamilyUserDevice(sort.getFamilyId(), sort.getUserId(), sort.getDeviceId());
        }
    }
}
