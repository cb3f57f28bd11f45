/*
 * Reads the extension-control property as a JSON array from the device's status records. It also
 * builds the outgoing payload {key: {valueName: flag}}.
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
 * 延展控制属性映射
 */
public class ExtensionCtrlPropertyMap extends BasePropertyMap {
    public ExtensionCtrlPropertyMap(String key, String valueName) {
        super(key, valueName);
    }

    public static String disable = "disable";

    public static String enable = "enable";

    @Override
    public JSONArray getObjectValue(String deviceId) {
        List<DevicePropertyStatus> devicePropertyStatuses = DevicePropertyStatusDao.getInstance().listByDeviceId(deviceId);
        if (devicePropertyStatuses != null && devicePropertyStatuses.size() > 0) {
            for (DevicePropertyStatus devicePropertyStatus : devicePropertyStatuses) {
                MyLogger.ylog().i("getObjectValue: " + deviceId + "," + devicePropertyStatus.getProperty() + "," + devicePropertyStatus.getValue());
                // Scans every record in list order. A matching record whose value does not parse
                // is skipped and the scan continues, so the first parsable match is returned, else
                // null.
                if (getObjectKey().equals(devicePropertyStatus.getProperty())) {
                    try {
                        return new JSONArray(devicePropertyStatus.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    public JSONObject generatePropertyJson(Object enable) {
        JSONObject jobj = new JSONObject();
        try {
            // The argument is stored unchanged under valueName, and generateMultiProperties then
            // wraps it under key.
            jobj.put(getValueName(), enable);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.generateMultiProperties(jobj);
    }
}
