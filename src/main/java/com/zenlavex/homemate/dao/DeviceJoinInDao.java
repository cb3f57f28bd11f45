/*
 * Keeps device join-in records in the deviceJoinIn table through one shared instance. Every
 * single-record entry point (insertOne, saveJoinIn, insDeviceJoinIn) ends in saveData, which
 * stamps the last-logged-in user name on the record and then hands it to replaceBo. Lists go
 * straight to insertBoList.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.DeviceJoinIn;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import java.util.List;

/**
 * @Description: 设备入网数据库类
 */

public class DeviceJoinInDao extends BaseDao<DeviceJoinIn> {
    /**
     * A private constructor plus an eagerly created static instance mean that all callers share
     * one DAO bound to deviceJoinIn.
     */
    private DeviceJoinInDao() {
        tableName="deviceJoinIn";
    }
    private static DeviceJoinInDao instance=new DeviceJoinInDao();
    public static DeviceJoinInDao getInstance(){
        return instance;
    }
    @Override
    public ContentValues toContentValues(DeviceJoinIn deviceJoinIn) {
        // Common columns come from toCommonValues; the six join-in fields follow under the same
        // names that cursorToBo reads.
        ContentValues values = toCommonValues(deviceJoinIn);
        values.put("joinInId", deviceJoinIn.getJoinInId());
        values.put("extAddr", deviceJoinIn.getExtAddr());
        values.put("capabilities", deviceJoinIn.getCapabilities());
        values.put("activeType", deviceJoinIn.getActiveType());
        values.put("endpointNum", deviceJoinIn.getEndpointNum());
        values.put("actualNum", deviceJoinIn.getActualNum());
        return values;
    }

    @Override
    public DeviceJoinIn cursorToBo(Cursor cursor) {
        DeviceJoinIn deviceJoinIn = new DeviceJoinIn();
        readCommonFields(cursor,deviceJoinIn);
        deviceJoinIn.setJoinInId(cursor.getString(cursor.getColumnIndex("joinInId")));
        deviceJoinIn.setExtAddr(cursor.getString(cursor.getColumnIndex("extAddr")));
        // capabilities, activeType, endpointNum and actualNum are read as ints; joinInId and
        // extAddr are read as strings.
        deviceJoinIn.setCapabilities(cursor.getInt(cursor.getColumnIndex("capabilities")));
        deviceJoinIn.setActiveType(cursor.getInt(cursor.getColumnIndex("activeType")));
        deviceJoinIn.setEndpointNum(cursor.getInt(cursor.getColumnIndex("endpointNum")));
        deviceJoinIn.setActualNum(cursor.getInt(cursor.getColumnIndex("actualNum")));
        return deviceJoinIn;
    }

    public void saveJoinIn(DeviceJoinIn deviceJoinIn) {
        saveData(deviceJoinIn);
    }

    public void saveData(DeviceJoinIn deviceJoinIn) {
        // userName is overwritten from preferences through the inherited context, so any value the
        // caller set is replaced before replaceBo runs.
        deviceJoinIn.setUserName(UserAccountPreferences.getLastLoginUserName(context));
        super.replaceBo(deviceJoinIn);
    }

    @Override
    public void insertOne(DeviceJoinIn deviceJoinIn) {
        saveData(deviceJoinIn);
    }

    //========================= names the callers use for the methods above =========================

    public void insDeviceJoinIn(DeviceJoinIn deviceJoinIn) {
        saveJoinIn(deviceJoinIn);
    }

    /**
     * Stores the rows of the table as the server's table load delivers them; returns the latest
     * updateTime among them.
     */
    public long updateDeviceJoinIns(List<DeviceJoinIn> list) {
        // Passes the whole list to insertBoList in one call rather than looping over saveData.
        return insertBoList(list);
    }
}
