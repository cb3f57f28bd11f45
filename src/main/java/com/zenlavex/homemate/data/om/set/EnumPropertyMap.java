/*
 * Reads an enum-valued property as a string and maps enum values to string resources for display.
 * The value comes either from the nested payload form {key: {valueName: value}} or from the latest
 * DevicePropertyStatusDao record under getObjectKey(). The two paths differ on missing data: the
 * payload path gives null when key is absent, the DAO path an empty string.
 */
package com.zenlavex.homemate.data.om.set;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 属性枚举转换
 */
public class EnumPropertyMap extends BasePropertyMap {

    public String checkValue(String properties) {
        JSONObject jobj;
        String value = "";
        try {
            jobj = new JSONObject(properties);
            value = checkValue(jobj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Maps an enum value to a string resource id. Only the three-argument constructor sets it, and
     * its values must be Integer because getNameForEnum unboxes them.
     */
    private HashMap<String, Integer> enumAndNames;

    public String getNameForEnum(String value) {
        if (enumAndNames != null && enumAndNames.size() > 0) {
            if (enumAndNames.containsKey(value)) {
                int resId = enumAndNames.get(value);
                // Resolves through the application context; an unknown value, a null map or an
                // empty map gives an empty string.
                return ViHomeApplication.getAppContext().getResources().getString(resId);
            }
        }
        return "";
    }

    public EnumPropertyMap(String key, String valueName) {
        super(key, valueName);
    }

    public EnumPropertyMap(String key, String valueName, HashMap enumAndNames) {
        super(key, valueName);
        this.enumAndNames = enumAndNames;
    }


    /**
     * 从json中读取属性值，没有则返回null，解析失败时获取当前属性
     */
    public String getObjectValueByJson(String deviceId, JSONObject jsonObject) {
        try {
            // If key is present but its valueName field is missing, optString gives an empty
            // string. If key holds something other than an object, getJSONObject throws and the
            // DAO value is used instead.
            if (jsonObject.has(getKey())) {
                JSONObject jsonProperties = jsonObject.getJSONObject(getKey());
                return jsonProperties.optString(getValueName());
            }
            return null;
        } catch (JSONException e) {
            return getObjectValue(deviceId);
        }
    }

    @Override
    public boolean hasProperty(String deviceId) {
        DevicePropertyStatus devicePropertyStatus = DevicePropertyStatusDao.getInstance().findLatestByDeviceAndProperty(deviceId, getObjectKey());
        if (devicePropertyStatus != null) {
            MyLogger.ylog().i("getObjectValue: " + deviceId + "," + devicePropertyStatus.getProperty());
            // True only when the returned record's property equals the object key, not merely when
            // a record came back.
            return getObjectKey().equals(devicePropertyStatus.getProperty());
        }
        return false;
    }

    @Override
    public String getObjectValue(String deviceId) {
        DevicePropertyStatus devicePropertyStatus = DevicePropertyStatusDao.getInstance().findLatestByDeviceAndProperty(deviceId, getObjectKey());
        if (devicePropertyStatus != null) {
            MyLogger.ylog().i("getObjectValue: " + deviceId + "," + devicePropertyStatus.getProperty() + "," + devicePropertyStatus.getValue());
            // Returns the raw stored string; an empty string covers both no record and a name
            // mismatch.
            if (getObjectKey().equals(devicePropertyStatus.getProperty())) {
                return devicePropertyStatus.getValue();
            }
        }
        return "";
    }

    public String checkValue(JSONObject jsonObject) {
        try {
            if (jsonObject == null) {
                return "";
            }
            if (jsonObject != null && jsonObject.has(valueName)) {
                return jsonObject.getString(valueName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
}
