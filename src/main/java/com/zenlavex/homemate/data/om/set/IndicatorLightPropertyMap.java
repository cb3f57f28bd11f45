/*
 * Reads and builds a device's light-out time window. getObjectValue scans every stored property
 * row of the device and parses the first matching one as a JSON array. generatePropertyJson nests
 * a start and end time under one key and passes the result to the inherited
 * generateMultiProperties.
 */
package com.zenlavex.homemate.data.om.set;

import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 指示灯
 */
public class IndicatorLightPropertyMap extends BasePropertyMap {

    public IndicatorLightPropertyMap() {
        super("indicatorLight", "lightOutTime");
    }

    @Override
    public JSONArray getObjectValue(String deviceId) {
        List<DevicePropertyStatus> devicePropertiesStatus = DevicePropertyStatusDao.getInstance().listByDeviceId(deviceId);
        if (devicePropertiesStatus != null && devicePropertiesStatus.size() > 0) {
            for (DevicePropertyStatus devicePropertyStatus : devicePropertiesStatus) {
                MyLogger.ylog().i("getObjectValue: " + deviceId + "," + devicePropertyStatus.getProperty() + "," + devicePropertyStatus.getValue());
                if (getObjectKey().equals(devicePropertyStatus.getProperty())) {
                    try {
                        // A matching row whose text is not a valid JSON array is logged and
                        // skipped, so a later matching row can still be returned. Null means no
                        // matching row parsed.
                        return new JSONArray(devicePropertyStatus.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    public JSONObject generatePropertyJson(String startTime, String endTime) {
        JSONObject json = new JSONObject();
        try {
            JSONObject timeJson = new JSONObject();
            timeJson.put("startTime", startTime);
            timeJson.put("endTime", endTime);

            // This key is written literally and matches the constructor's second argument. For
            // example, ("22:00","06:00") gives
            // {"lightOutTime":{"startTime":"22:00","endTime":"06:00"}} before wrapping.
            json.put("lightOutTime", timeJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return generateMultiProperties(json);
    }

}
