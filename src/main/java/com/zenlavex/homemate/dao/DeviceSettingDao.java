/*
 * Reads and writes per-device settings in the deviceSetting table, where each row pairs a deviceId
 * and a paramId with a string paramValue. Lookups go through findSetting, whose selection ranks
 * the most recently updated row first, and the typed getters parse that row's paramValue as an int
 * or fall back to a fixed default when no row exists. Writes go through save, matching on paramId
 * and deviceId, while updateSetting matches on uid, deviceId and paramId.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.List;
import java.util.Locale;

public class DeviceSettingDao extends BaseDao<DeviceSetting> {

    public static DeviceSettingDao getInstance() {
        return instance;
    }

    /**
     * Single shared instance created at class load; the private constructor sets the table name
     * before any query uses it.
     */
    private static DeviceSettingDao instance = new DeviceSettingDao();

    private DeviceSettingDao() {
        tableName = "deviceSetting";
    }

    /**
     * 查询
     */
    public List<DeviceSetting> listByParamAndUid(String paramId, String uid) {
        String selection = String.format(Locale.ENGLISH, "%s=? and %s=? ", "paramId", "uid");
        return queryBoList(selection, new String[]{paramId, uid});
    }

    public List<DeviceSetting> listByParamIdSortedByUpdate(String deviceId) {
        String selection = String.format(Locale.ENGLISH, "%s=?  order by %s desc", "paramId", "updateTime");
        return queryBoList(selection, new String[]{deviceId});
    }

    /**
     * 查询
     */
    public List<DeviceSetting> listByDeviceIds(String paramId, List<String> deviceIds) {
        // Builds a comma-separated list of quoted ids for the IN clause; for ids a1 and b'2 the
        // buffer ends as 'a1','b''2'. A null element becomes the text null through String.valueOf,
        // and a null or empty list leaves the buffer empty, giving deviceId in ().
        StringBuffer buffer = new StringBuffer();
        if (CollectionUtils.isNotEmptyCollection(deviceIds)) {
            for (int i = 0; i < deviceIds.size(); i++) {
                buffer.append("'");
                // quotes are doubled so an id cannot end the SQL string literal
                buffer.append(String.valueOf(deviceIds.get(i)).replace("'", "''"));
                buffer.append("'");
                if (i < deviceIds.size() - 1) {
                    buffer.append(",");
                }
            }
        }
        String sql = String.format(Locale.ENGLISH, "%s=? and %s in (%s) ", "paramId", "deviceId", buffer.toString());
        // Only paramId is a bound argument; the device ids are already inlined in the selection
        // text.
        return queryBoList(sql, new String[]{paramId});
    }

    /**
     * 获取HUB的级联延时
     */
    public int getLevelDelayTime(String deviceId) {
        if (null == deviceId) {
            return 0;
        }
        // Non-hub devices get 0. For a hub the delay counts only when a level_delay_enable row
        // exists and isEnable reports true; then the level_delay_time value is multiplied by 10,
        // so a stored 3 yields 30, and a non-numeric value makes Integer.parseInt throw
        // NumberFormatException.
        if (ProductManager.isHubById(ViHomeApplication.getAppContext(), deviceId)) {
            DeviceSetting levelDelaySetting = findSetting(deviceId, "level_delay_enable");
            if (levelDelaySetting == null || !levelDelaySetting.isEnable()) {
                return 0;
            }
            DeviceSetting setting = DeviceSettingDao.getInstance().findSetting(deviceId, "level_delay_time");
            if (setting != null) {
                return Integer.parseInt(setting.getParamValue()) * 10;
            }
        }
        return 0;
    }

    public int getPanelType(String deviceId) {
        // Unlike the other getters there is no null check here, so a null deviceId goes on to
        // findSetting as is; no row gives 0.
        DeviceSetting setting = findSetting(deviceId, "panel_type");
        if (setting != null) {
            return Integer.parseInt(setting.getParamValue());
        }
        return 0;
    }

    /**
     * 获取保持时间
     */
    public int getKeepTime(String deviceId) {
        // A null id and a missing row both give 5; a present row must hold an integer string or
        // parseInt throws. getMediaType and getVolume follow the same shape with 1 and 80 as
        // fallbacks.
        if (null == deviceId) {
            return 5;
        }
        DeviceSetting setting = findSetting(deviceId, "keep_time");
        if (setting != null) {
            return Integer.parseInt(setting.getParamValue());
        }
        return 5;
    }

    /**
     * 获取媒体类型
     */
    public int getMediaType(String deviceId) {
        if (null == deviceId) {
            return 1;
        }
        DeviceSetting setting = findSetting(deviceId, "media_type");
        if (setting != null) {
            return Integer.parseInt(setting.getParamValue());
        }
        return 1;
    }

    /**
     * 获取音量值
     */
    public int getVolume(String deviceId) {
        if (null == deviceId) {
            return 80;
        }
        DeviceSetting setting = findSetting(deviceId, "volume");
        if (setting != null) {
            return Integer.parseInt(setting.getParamValue());
        }
        return 80;
    }

    public DeviceSetting findSetting(String deviceId, String paramId) {
        // The order by updateTime desc clause rides inside the selection so that, when several
        // rows share deviceId and paramId, the newest is ranked first for queryBo.
        String sql = String.format(Locale.ENGLISH, "%s=? and %s=? order by %s desc", "deviceId", "paramId", "updateTime");
        return queryBo(sql, new String[]{deviceId, paramId});
    }

    public String getParamValue(String deviceId, String paramId) {
        // Same selection as findSetting, but only the paramValue column is read through
        // queryString instead of building a whole DeviceSetting.
        return queryString("paramValue", String.format(Locale.ENGLISH, "%s=? and %s=? order by %s desc", "deviceId", "paramId", "updateTime"), new String[]{deviceId, paramId});
    }

    @Override
    public DeviceSetting cursorToBo(Cursor cursor) {
        DeviceSetting setting = new DeviceSetting();
        readCommonFields(cursor, setting);
        setting.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
        setting.setParamId(cursor.getString(cursor.getColumnIndex("paramId")));
        setting.setParamType(cursor.getInt(cursor.getColumnIndex("paramType")));
        setting.setParamValue(cursor.getString(cursor.getColumnIndex("paramValue")));
        return setting;
    }

    @Override
    public ContentValues toContentValues(DeviceSetting bo) {
        // Starts from the base-class values; the column names added here match those read back in
        // cursorToBo.
        ContentValues values = toCommonValues(bo);
        values.put("paramId", bo.getParamId());
        values.put("paramType", bo.getParamType());
        values.put("paramValue", bo.getParamValue());
        values.put("deviceId", bo.getDeviceId());
        return values;
    }

    public void save(DeviceSetting bo) {
        // The where clause names paramId and deviceId, so saveBo targets the row for that pair;
        // each call is logged with the object's text form first.
        String where = String.format(Locale.ENGLISH, "%s=? and %s=?", "paramId", "deviceId");
        String[] values = {bo.getParamId(), bo.getDeviceId()};
        MyLogger.hlog().i("insertData:" + bo);
        saveBo(bo, where, values);
    }

    /**
     * 判断连接某 拥有者账号的FamilyVip账号开关 enable为true，否则为 false
     *
     * @param uid 拥有者账号
     */
    public boolean hasFamilyMusicVip(String uid) {
        // A subquery picks the uid's devices with delFlag 0 whose deviceType and subDeviceType fit
        // the listed combinations, and the outer query keeps their undeleted shareFamilyMusicVip
        // or familyMusicAvailable rows.
        String sql = "select * from " + tableName + " where deviceId in (SELECT deviceId FROM device where uid = ? and (deviceType = 114 or (deviceType = 300 and subDeviceType = 411) or deviceType = 510) and delFlag = 0) and paramId in ('shareFamilyMusicVip','familyMusicAvailable') and delFlag = 0";
        List<DeviceSetting> settingList = queryBoListRaw(sql, new String[]{uid});
        if (settingList == null) {
            return false;
        }
        boolean has = false;
        // True if any row holds the value enable; the loop keeps scanning after a match, and a
        // null or empty list gives false.
        for (DeviceSetting deviceSetting : settingList) {
            if ("enable".equals(deviceSetting.getParamValue())) {
                has = true;
            }
        }
        return has;
    }

    public void updateSetting(DeviceSetting setting){
        // A null setting is ignored; otherwise every column from toContentValues is written to
        // rows matching uid, deviceId and paramId.
        if(setting==null){
            return;
        }
        String where = String.format(Locale.ENGLISH, "%s= ? and %s = ? and %s = ? ", "uid", "deviceId", "paramId");
        String[] values = {setting.getUid(), setting.getDeviceId(), setting.getParamId()};
        updateValues(toContentValues(setting), where, values);
    }

    @Override
    public void insertOne(DeviceSetting bo) {
        save(bo);
    }

    //========================= names the callers use for the methods above =========================

    public DeviceSetting getDeviceSetting(String deviceId, String paramId) {
        return findSetting(deviceId, paramId);
    }

    public DeviceSetting getSetting(String deviceId, String paramId) {
        return findSetting(deviceId, paramId);
    }

    public void insertData(DeviceSetting setting) {
        save(setting);
    }

    public DeviceSetting selectSetting(String deviceId, String paramId) {
        return findSetting(deviceId, paramId);
    }

    public void insertSetting(DeviceSetting setting) {
        insertData(setting);
    }

    public void saveDeviceSetting(DeviceSetting setting) {
        save(setting);
    }
}
