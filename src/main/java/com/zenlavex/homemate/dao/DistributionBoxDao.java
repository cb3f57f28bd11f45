/*
 * Caches live readings and alarm state of distribution-box devices in the "distributionBoxData"
 * table, one row per deviceId, behind a single shared instance. updateDeviceField creates a
 * placeholder row on first use and then writes one named column. updateAlarmMask and
 * resetVoltageForExtAddr change columns directly with SQL, and hasCacheData reads the voltage back
 * to decide whether a device has reported. getValidDeviceIds uses that check to filter a device
 * list, while getGateDeviceIds reads device ids from device settings instead of this table. The
 * class extends the raw BaseDao, so the mapping methods take BaseBo and check its type.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.DistributionBoxCacheData;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 专门操作DistributionBoxCacheData类的类
 */
public class DistributionBoxDao extends BaseDao {
    /**
     * Marker written into power, power factor and current of a placeholder row, meaning no reading
     * has arrived yet.
     */
    public static final int NO_VALUE = -1;
    private static DistributionBoxDao instance = new DistributionBoxDao();

    public static DistributionBoxDao getInstance() {
        return instance;
    }

    private DistributionBoxDao() {
        tableName = "distributionBoxData";
    }

    public boolean hasCacheData(String deviceId, String extAddr) {

        // A device counts as having cache data only when its row holds a voltage above 0 at the
        // given extAddr; a row zeroed by resetVoltageForExtAddr no longer counts.
        return super.queryBo(
                String.format(Locale.ENGLISH, "%s=? and %s > ? and %s = ?", "deviceId", "mainsVoltage", "extAddr"), new String[]{deviceId, String.valueOf(0), extAddr}) != null;
    }


    /**
     * Synchronized so the existence check and the placeholder insert cannot interleave with other
     * synchronized calls on the shared instance and create the row twice.
     */
    public synchronized void updateDeviceField(String deviceId, String deviceStateKey, int value) {
        if (findByDeviceId(deviceId) == null) {
            // The extAddr is copied from the device table when the device is known; otherwise the
            // placeholder is saved without one, and hasCacheData cannot match it while extAddr
            // stays null.
            Device device = DeviceDao2.getInstance().findByDeviceId(deviceId);
            DistributionBoxCacheData data = new DistributionBoxCacheData();
            data.setDeviceId(deviceId);
            if (device != null)
                data.setExtAddr(device.getExtAddr());
            data.setPower(NO_VALUE);
            data.setPowerFactor(NO_VALUE);
            data.setMainsCurrent(NO_VALUE);
            getInstance().insertOne(data);
        }

        // deviceStateKey is used as the column name, so it must be one of this table's columns;
        // the value is bound as text, so key "power" with 1200 sets power to 1200 on the row for
        // that deviceId.
        super.execSqlWithArgs(String.format(Locale.ENGLISH, "update %s set %s = ? where %s = ?",
                tableName, deviceStateKey, "deviceId"), new String[]{String.valueOf(value), deviceId});
    }

    public void updateAlarmMask(String deviceId, int alarmMask, long updateTime) {
        // A null deviceId returns early; otherwise the alarm mask and updateTime are written in
        // one statement, so updateTime moves with the mask.
        if (deviceId == null) return;
        super.execSqlWithArgs(String.format(Locale.ENGLISH, "update %s set %s = ?, %s = ? where %s = ? ",
                tableName, "mainsAlarmMask", "updateTime", "deviceId"),
                new String[]{String.valueOf(alarmMask), String.valueOf(updateTime), deviceId});
    }

    public synchronized void resetVoltageForExtAddr(String extAddr, String deviceId) {
        if (extAddr == null || deviceId == null) return;
        // Zeroes the voltage of every other device sharing this extAddr, leaving only deviceId's
        // row able to pass hasCacheData at that address.
        super.execSqlWithArgs(String.format(Locale.ENGLISH, "update %s set %s = ? where %s = ? and %s != ?",
                tableName, "mainsVoltage", "extAddr", "deviceId"),
                new String[]{String.valueOf(0), extAddr, deviceId});
    }

    @Override
    public ContentValues toContentValues(BaseBo baseBo) {
        ContentValues contentValues = toCommonValues(baseBo);
        DistributionBoxCacheData distributionBoxData;
        // Objects of any other BaseBo type get only the common columns.
        if (baseBo instanceof DistributionBoxCacheData) {
            distributionBoxData = (DistributionBoxCacheData) baseBo;
            contentValues.put("uid", distributionBoxData.getUid());
            contentValues.put("deviceId", distributionBoxData.getDeviceId());
            contentValues.put("mainsCurrent", distributionBoxData.getMainsCurrent());
            contentValues.put("power", distributionBoxData.getPower());
            contentValues.put("powerFactor", distributionBoxData.getPowerFactor());
            contentValues.put("mainsVoltage", distributionBoxData.getMainsVoltage());
            contentValues.put("extAddr", distributionBoxData.getExtAddr());
            contentValues.put("mainsAlarmMask", distributionBoxData.getMainsAlarmMask());
            contentValues.put("AlarmMask_16bit", distributionBoxData.getAlarmMask_16bit());
            contentValues.put("currentOverload", distributionBoxData.getCurrentOverload());
            contentValues.put("voltageOverload", distributionBoxData.getVoltageOverload());
        }
        return contentValues;
    }

    @Override
    public BaseBo cursorToBo(Cursor cursor) {
        DistributionBoxCacheData distributionBoxData = new DistributionBoxCacheData();
        readCommonFields(cursor, distributionBoxData);
        distributionBoxData.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
        distributionBoxData.setUid(cursor.getString(cursor.getColumnIndex("uid")));
        distributionBoxData.setMainsCurrent((cursor.getInt(cursor.getColumnIndex("mainsCurrent"))));
        distributionBoxData.setPower(cursor.getInt(cursor.getColumnIndex("power")));
        distributionBoxData.setPowerFactor(cursor.getInt(cursor.getColumnIndex("powerFactor")));
        distributionBoxData.setMainsAlarmMask(cursor.getInt(cursor.getColumnIndex("mainsAlarmMask")));
        distributionBoxData.setAlarmMask_16bit(cursor.getInt(cursor.getColumnIndex("AlarmMask_16bit")));
        distributionBoxData.setMainsVoltage(cursor.getInt(cursor.getColumnIndex("mainsVoltage")));
        distributionBoxData.setExtAddr(cursor.getString(cursor.getColumnIndex("extAddr")));
        distributionBoxData.setCurrentOverload(cursor.getInt(cursor.getColumnIndex("currentOverload")));
        distributionBoxData.setVoltageOverload(cursor.getInt(cursor.getColumnIndex("voltageOverload")));

        return distributionBoxData;
    }

    @Override
    public void insertOne(BaseBo bo) {
        // Other BaseBo types are ignored without saving anything; a cache row is identified by
        // deviceId.
        if (bo instanceof DistributionBoxCacheData) {
            DistributionBoxCacheData distributionBoxData = (DistributionBoxCacheData) bo;
            super.saveBo(bo, String.format(Locale.ENGLISH, "%s=? ", "deviceId"), new String[]{distributionBoxData.getDeviceId()});
        }
    }

    public synchronized void markDeleted(String deviceId) {
        // Sets delFlag to 1 instead of deleting, so the row stays in the table.
        super.execSqlWithArgs(String.format(Locale.ENGLISH, "UPDATE %s SET %s= ? where %s =? ", tableName, "delFlag", "deviceId"), new String[]{"1", deviceId});
    }

    public DistributionBoxCacheData findByDeviceId(String deviceId) {
        // The cast relies on cursorToBo always building a DistributionBoxCacheData.
        return (DistributionBoxCacheData) super.queryBo(String.format(Locale.ENGLISH, "%s=? ", "deviceId"), new String[]{deviceId});
    }

    public List<String> getValidDeviceIds(List<Device> devices) {
        List<String> validDevices = new ArrayList<>();
        // A null or empty list gives an empty result.
        if (devices != null && devices.size() > 0) {
            for (Device device : devices) {
                // Devices of type 64 need an endpoint above 1 plus a cached voltage at their
                // extAddr, while every other type only needs an endpoint above 0; a type 64 device
                // with endpoint 2 but no voltage above 0 is left out, and any other device with
                // endpoint 1 is kept.
                if (device.getDeviceType() == 64) {
                    //这里加个对于配电箱而言，额外复检
                    if (device.getEndpoint() > 1
                            && hasCacheData(device.getDeviceId(), device.getExtAddr())) {
                        validDevices.add(device.getDeviceId());
                    }
                } else {
                    //不是配电箱
                    if (device.getEndpoint() > 0)
                        validDevices.add(device.getDeviceId());
                }
            }
        }
        return validDevices;
    }

    //获取门磁ID
    public List<String> getGateDeviceIds() {
        List<String> deviceIds = new ArrayList<>();
        // Each setting with paramId "general_gate" carries a device id in its paramValue; null
        // entries are skipped and repeated values are not removed.
        List<DeviceSetting> deviceSettings = DeviceSettingDao.getInstance().listByParamIdSortedByUpdate("general_gate");
        if (CollectionUtils.isNotEmptyCollection(deviceSettings)) {
            for (DeviceSetting deviceSetting : deviceSettings) {
                if (deviceSetting != null) {
                    deviceIds.add(deviceSetting.getParamValue());
                }
            }
        }
        return deviceIds;
    }

    //========================= names the callers use for the methods above =========================

    public void updateData(String deviceId, String deviceStateKey, int value) {
        // updateData and updateValue both forward to updateDeviceField and behave the same.
        updateDeviceField(deviceId, deviceStateKey, value);
    }

    public void updateMainsAlarmMask(String deviceId, int alarmMask, long updateTime) {
        updateAlarmMask(deviceId, alarmMask, updateTime);
    }

    //========================= names the callers use for the methods above =========================

    public List<String> getEableDeviceId(List<Device> devices) {
        return getValidDeviceIds(devices);
    }

    public List<String> getGeneralGateDeviceIds() {
        return getGateDeviceIds();
    }

    /**
     * Whether a voltage is cached for the device at this address.
     */
    public boolean hasVoltage(String deviceId, String extAddr) {
        return hasCacheData(deviceId, extAddr);
    }

    public DistributionBoxCacheData selectCacheData(String deviceId) {
        return findByDeviceId(deviceId);
    }

    public void updateValue(String deviceId, String deviceStateKey, int value) {
        updateDeviceField(deviceId, deviceStateKey, value);
    }
}
