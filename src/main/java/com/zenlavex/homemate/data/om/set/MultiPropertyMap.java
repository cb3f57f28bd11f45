/*
 * Reads a device property stored as JSON object text into a map. getObjectValue scans all stored
 * rows of the device through the DAO and returns the first matching non-empty one, parsed by
 * fastjson.
 */
package com.zenlavex.homemate.data.om.set;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiPropertyMap extends BasePropertyMap {

    public MultiPropertyMap(String objectKey, String key) {
        super(objectKey, key);
    }

    @Override
    public Map<String, Object> getObjectValue(String deviceId) {
        List<DevicePropertyStatus> devicePropertiesStatus = DevicePropertyStatusDao.getInstance().listByDeviceId(deviceId);
        if (devicePropertiesStatus != null && devicePropertiesStatus.size() > 0) {
            for (DevicePropertyStatus devicePropertyStatus : devicePropertiesStatus) {
                MyLogger.ylog().i("getObjectValue: " + deviceId + "," + devicePropertyStatus.getProperty() + "," + devicePropertyStatus.getValue());
                if (getObjectKey().equals(devicePropertyStatus.getProperty()) && !TextUtils.isEmpty(devicePropertyStatus.getValue())) {
                    try {
                        // A parse failure is logged and the scan moves on to the next matching
                        // row, so a later valid row still wins.
                        return JSON.parseObject(devicePropertyStatus.getValue(), HashMap.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // When nothing matches or parses, a fresh empty map is built on each call.
        return new HashMap<String, Object>();
    }

}
