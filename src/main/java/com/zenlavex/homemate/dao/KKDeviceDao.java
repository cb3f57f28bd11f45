/*
 * Persists KKDevice rows in the kkDevice table through a single eagerly created instance.
 * getDeviceWithIrs combines a device row with its infrared entries from KKIrDao. Every save path
 * (insertOne, insertData and saveDevice) goes through saveRecord, which uses the base class's
 * replaceBo.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.KKDevice;
import com.zenlavex.homemate.bo.KKIr;

import java.util.List;
import java.util.Locale;

public class KKDeviceDao extends BaseDao<KKDevice> {
// -------------------------- STATIC VARIABLES --------------------------

    private static KKDeviceDao instance = new KKDeviceDao();

// -------------------------- STATIC METHODS --------------------------

    public static KKDeviceDao getInstance() {
        // The constructor is private, so this static instance is the only one.
        return instance;
    }

// -------------------------- OTHER METHODS --------------------------

    @Override
    public ContentValues toContentValues(KKDevice dev) {
        // Adds this table's columns on top of toCommonValues; cursorToBo reads the common part
        // with readCommonFields.
        ContentValues values = toCommonValues(dev);
        values.put("rid", dev.getRid());
        values.put("type", dev.getType());
        values.put("freq", dev.getFreq());
        values.put("exts", dev.getExts());
        values.put("deviceId", dev.getDeviceId());
        return values;
    }

    /**
     * When a row matches both rid and deviceId, it gets the IR list filtered by its rid and
     * deviceId. When no row matches, a bare KKDevice is built only if IR entries exist for the
     * deviceId alone; otherwise null is returned.
     */
    public KKDevice getDeviceWithIrs(String rid, String devId) {
        KKDevice dev;
        String where = String.format(Locale.ENGLISH, "%s=? and %s=?", "rid", "deviceId");
        String[] args = new String[]{rid, devId};
        dev = queryBo(where, args);
        if (dev == null) {
            List<KKIr> irList = KKIrDao.getInstance().findByDeviceId(devId);
            if (irList != null && irList.size() > 0) {
                dev = new KKDevice();
                dev.setKkIrList(irList);//此处给dev设置新的遥控数据集合
            }
        } else {
            List<KKIr> irList = KKIrDao.getInstance().findByRidAndDeviceId(dev.getRid(), devId);
            dev.setKkIrList(irList);
        }
        return dev;
    }

    @Override
    public KKDevice cursorToBo(Cursor cursor) {
        KKDevice dev = new KKDevice();
        readCommonFields(cursor, dev);
        // rid is read as an int, while getDeviceWithIrs binds it as a string argument.
        dev.setRid(cursor.getInt(cursor.getColumnIndex("rid")));
        dev.setFreq(cursor.getInt(cursor.getColumnIndex("freq")));
        dev.setExts(cursor.getString(cursor.getColumnIndex("exts")));
        dev.setType(cursor.getInt(cursor.getColumnIndex("type")));
        dev.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
        return dev;
    }

    public void saveRecord(KKDevice dev) {
        // Saving passes no where clause; replaceBo alone decides which existing row gets replaced.
        super.replaceBo(dev);
    }

    private KKDeviceDao() {
        tableName = "kkDevice";
    }

    @Override
    public void insertOne(KKDevice dev) {
        saveRecord(dev);
    }

    //========================= names the callers use for the methods above =========================

    public void insertData(KKDevice kkDevice) {
        // Alias of saveRecord.
        saveRecord(kkDevice);
    }

    public void saveDevice(KKDevice kkDevice) {
        // Alias of saveRecord.
        saveRecord(kkDevice);
    }
}
