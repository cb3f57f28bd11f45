/*
 * Keeps infrared key records in the deviceIr table. Each record is tied to a device and a command
 * and carries its IR data, length, address, key name and sort sequence. Lookups go by device and
 * command, by deviceIrId, or list a device's keys ordered by sequence then command. Writes go
 * through replaceBo (insertOne, updateBo) or through a deviceIrId-keyed saveBo (updateDeviceIr).
 * One eagerly created instance is shared, and the last block forwards other names to these
 * methods.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.DeviceIr;

import java.util.List;
import java.util.Locale;

/**
 * <p>IR设备红外表</p>
 *
 */
public class DeviceIrDao extends BaseDao<DeviceIr> {
    /**
     * The instance is created when the class loads, so getInstance needs no locking.
     */
    private static DeviceIrDao instance = new DeviceIrDao();

    private DeviceIrDao() {
        tableName = "deviceIr";
    }

    public static DeviceIrDao getInstance() {
        return instance;
    }

    /**
     * 根据设备ID和命令查找设备
     *
     * @param deviceId 设备ID
     * @param command  命令
     * @return DeviceIr
     */
    public DeviceIr getByDeviceAndCommand(String deviceId, String command) {
        String selection = String.format(Locale.ENGLISH, "%s=? and %s=?", "deviceId", "command");
        return queryBo(selection, new String[]{deviceId, command});
    }

    /**
     * 根据红外设备ID查找设备
     *
     * @param deviceIrId 红外设备ID
     * @return DeviceIr
     */
    public DeviceIr getByDeviceIrId(String deviceIrId) {
        String selection = String.format(Locale.ENGLISH, "%s=? ", "deviceIrId");
        return queryBo(selection, new String[]{deviceIrId});
    }

    /**
     * 根据设备获取红外设备
     *
     * @param deviceId 设备ID
     * @return List< DeviceIr >
     */
    public List<DeviceIr> getByDeviceId(String deviceId) {
        String selection = String.format(Locale.ENGLISH, "%s=? order by %s asc, %s asc",
                "deviceId", "sequence", "command");
        // Keys that share a sequence number fall back to command order, so the list order is
        // repeatable.
        return queryBoList(selection, new String[]{deviceId});
    }

    /**
     * 根据命令和设备ID获取按键名称
     *
     * @param command  命令
     * @param deviceId 设备ID
     * @return String
     */
    public String getKeyName(String command, String deviceId) {
        String selection = String.format(Locale.ENGLISH, "%s=? and %s=?", "deviceId", "command");
        // Only the keyName column is read from the row matching this device and command.
        return queryString("keyName", selection, new String[]{deviceId, command});
    }

    public void updateDeviceIr(DeviceIr deviceIr) {
        String selection = String.format(Locale.ENGLISH, "%s=? ", "deviceIrId");
        // The row is chosen by deviceIrId alone, unlike the replaceBo path that insertOne and
        // updateBo use.
        saveBo(deviceIr, selection, new String[]{deviceIr.getDeviceIrId()});
    }

    /**
     * 更新排序
     *
     * @param deviceIrId 红外设备ID
     * @param sequence   排序编号
     */
    public void updateSequence(String deviceIrId, String sequence) {
        String selection = String.format(Locale.ENGLISH, "%s= ?", "deviceIrId");
        String[] whereArgs = new String[]{deviceIrId};
        ContentValues values = new ContentValues();
        // The values carry only sequence, as the text given, for the row with this deviceIrId.
        values.put("sequence", sequence);
        updateValues(values, selection, whereArgs);
    }

    /**
     * 根据IRID删除设备
     *
     * @param deviceIrId 设备IRID
     */
    public void deleteByDeviceIrId(String deviceIrId) {
        String selection = String.format(Locale.ENGLISH, "%s=? ", "deviceIrId");
        deleteRecords(selection, new String[]{deviceIrId});
    }

    @Override
    public ContentValues toContentValues(DeviceIr deviceIr) {
        ContentValues values = toCommonValues(deviceIr);
        values.put("deviceIrId", deviceIr.getDeviceIrId());
        values.put("deviceId", deviceIr.getDeviceId());
        values.put("command", deviceIr.getCommand());

        if (deviceIr.getKeyName() != null) { // keyName为空时不写入该字段
            values.put("keyName", deviceIr.getKeyName());
        }
        values.put("deviceAddress", deviceIr.getDeviceAddress());
        values.put("length", deviceIr.getLength());
        values.put("ir", deviceIr.getIr());
        values.put("sequence", deviceIr.getSequence());
        return values;
    }

    @Override
    public DeviceIr cursorToBo(Cursor cursor) {
        DeviceIr deviceIr = new DeviceIr();
        readCommonFields(cursor, deviceIr);
        deviceIr.setDeviceIrId(cursor.getString(cursor.getColumnIndex("deviceIrId")));
        deviceIr.setCommand(cursor.getString(cursor.getColumnIndex("command")));
        // ir is read with getBlob, as raw bytes.
        deviceIr.setIr(cursor.getBlob(cursor.getColumnIndex("ir")));
        deviceIr.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
        deviceIr.setDeviceAddress(cursor.getString(cursor.getColumnIndex("deviceAddress")));
        deviceIr.setLength(cursor.getInt(cursor.getColumnIndex("length")));
        deviceIr.setKeyName(cursor.getString(cursor.getColumnIndex("keyName")));
        deviceIr.setSequence(cursor.getInt(cursor.getColumnIndex("sequence")));
        return deviceIr;
    }

    public void updateBo(DeviceIr deviceIr) {
        // Updates go through replaceBo with the whole record instead of the deviceIrId-keyed
        // saveBo used by updateDeviceIr.
        replaceBo(deviceIr);
    }

    @Override
    public void insertOne(DeviceIr deviceIr) {
        updateBo(deviceIr);
    }

    //========================= names the callers use for the methods above =========================

    public DeviceIr getDeviceIr(String deviceId, String command) {
        return getByDeviceAndCommand(deviceId, command);
    }

    /**
     * Stores the rows of the table as the server's table load delivers them; returns the latest
     * updateTime among them.
     */
    public long updateDeviceIrs(List<DeviceIr> list) {
        return insertBoList(list);
    }

    public List<DeviceIr> getDeviceIrs(String deviceId) {
        return getByDeviceId(deviceId);
    }

    public DeviceIr selDeviceIrByUidAndDeviceIrId(String deviceIrId) {
        // The lookup takes deviceIrId alone.
        return getByDeviceIrId(deviceIrId);
    }

    public void insertData(DeviceIr deviceIr) {
        // Goes through insertOne, so the record is written with replaceBo.
        insertOne(deviceIr);
    }

    /**
     * The stored key record takes the given one, matched by deviceIrId (see updateDeviceIr).
     */
    public void updateDeviceIrRecord(DeviceIr deviceIr) {
        updateDeviceIr(deviceIr);
    }
}
