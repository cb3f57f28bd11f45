/*
 * Reads a device's stored property as an integer and falls back to a per-instance default.
 * getObjectValue fetches one row through the DAO. getValueByJson tries a supplied properties
 * object first and consults the stored row only on a JSON error.
 */
package com.zenlavex.homemate.data.om.set;

import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 整数
 */
public class IntRangePropertyMap extends BasePropertyMap {

    /**
     * Returned when no row exists or its text cannot be parsed. It is 0 unless the three-argument
     * constructor sets it.
     */
    int defaultValue = 0;

    public IntRangePropertyMap(String objectKey, String key) {
        super(objectKey, key);
    }

    public IntRangePropertyMap(String objectKey, String key, int defaultValue) {
        super(objectKey, key);
        this.defaultValue = defaultValue;
    }

    @Override
    public Integer getObjectValue(String deviceId) {
        DevicePropertyStatus devicePropertyStatus = DevicePropertyStatusDao.getInstance().getDevicePropertyStatus(deviceId, getObjectKey());
        int value = getDefault();
        if (devicePropertyStatus != null) {
            MyLogger.ylog().i("getObjectValue: " + deviceId + "," + devicePropertyStatus.getProperty() + "," + devicePropertyStatus.getValue());
            try {
                // Text after the decimal point is cut, not rounded: "23.7" gives 23 and "-1.5"
                // gives -1. Text starting with "." gives d == 0, matches neither branch, and keeps
                // the default.
                int d = devicePropertyStatus.getValue().indexOf(".");
                if (d < 0) {
                    value = Integer.parseInt(devicePropertyStatus.getValue());
                } else if (d > 0) {
                    value = Integer.parseInt(devicePropertyStatus.getValue().substring(0, d));
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            MyLogger.wlog().i("getObjectValue: " + deviceId + "," + getObjectKey() + ", devicePropertyStatus 为空");
        }
        return value;
    }

    public int getValueByJson(String deviceId, JSONObject properties) {
        int value = getDefault();
        try {
            // A missing key or a non-object value returns the default without touching storage.
            // Only a JSONException, such as a missing or non-numeric value name, falls back to
            // getObjectValue.
            if (properties.has(getKey())) {
                JSONObject jsonObject = properties.optJSONObject(getKey());
                if (jsonObject != null) {
                    value = jsonObject.getInt(getValueName());
                }
            }
        } catch (JSONException e) {
            value = getObjectValue(deviceId);
        }
        return value;
    }

    public int getDefault() {
        return defaultValue;
    }

}
