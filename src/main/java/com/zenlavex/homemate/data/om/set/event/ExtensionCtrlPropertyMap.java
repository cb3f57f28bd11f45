/*
 * Reads a device's extension-control state from stored property statuses as a JSON array, and
 * builds property commands for it. getObjectValue scans every status stored for the device, and
 * generatePropertyJson wraps a single value under the value name before handing it to
 * generateMultiProperties.
 */
package com.zenlavex.homemate.data.om.set.event;

import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.data.om.set.BasePropertyMap;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtensionCtrlPropertyMap extends BasePropertyMap {
    /**
     * These are the literal values for this property; they are static but not final, so any code
     * can reassign them.
     */
    public static String enable = "enable";
    public static String disable = "disable";


    public ExtensionCtrlPropertyMap(String key, String valueName) {
        super(key, valueName);
    }

    /**
     * Returns the first stored status whose property equals the object key and that parses as a
     * JSON array; a matching entry that fails to parse is skipped and the scan continues. Returns
     * null when nothing matches.
     */
    @Override
    public JSONArray getObjectValue(String deviceId) {
        DevicePropertyStatusDao dao = DevicePropertyStatusDao.getInstance();
        List<DevicePropertyStatus> list = dao.listByDeviceId(deviceId);
        if (list != null && list.size() > 0) {
            for (DevicePropertyStatus statusEntity : list) {
                MyLogger.ylog().i("getObjectValue: " + deviceId + "," + statusEntity.getProperty() + "," + statusEntity.getValue());
                if (getObjectKey().equals(statusEntity.getProperty())) {
                    JSONArray valueJson;
                    try {
                        valueJson = new JSONArray(statusEntity.getValue());
                        return valueJson;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
        return null;
    }

    public JSONObject generatePropertyJson(Object arg) {
        JSONObject arg1StringJson = new JSONObject();
        try {
            arg1StringJson.put(getValueName(), arg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.generateMultiProperties(arg1StringJson);
    }
}
