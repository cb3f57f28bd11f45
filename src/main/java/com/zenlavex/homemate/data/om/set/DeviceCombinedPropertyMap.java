/*
 * Turns a combined property into the matching Device rows of the current family. The stored value
 * is a JSON array of {deviceId, online} entries. getObjectValue parses the array, records each
 * entry's online string in onlineStatusMap as a side effect, and queries DeviceDao2 with the
 * collected ids. Callers must call it before reading getOnlineStatusMap.
 */
package com.zenlavex.homemate.data.om.set;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.model.family.FamilyPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 合设属性
 */
public class DeviceCombinedPropertyMap extends BasePropertyMap {
    public DeviceCombinedPropertyMap(String key, String valueName) {
        super(key, valueName);
    }

    /**
     * Shared mutable state that getObjectValue clears and refills only when a status record is
     * found. A lookup that finds nothing leaves entries from the previous call, and a repeated
     * device id keeps its last online value.
     */
    private Map<String, String> onlineStatusMap = new HashMap<>();

    public Map<String, String> getOnlineStatusMap() {
        return onlineStatusMap;
    }

    @Override
    public List<Device> getObjectValue(String deviceId) {
        MyLogger.ylog().i("getObjectValue: " + deviceId);
        try {
            DevicePropertyStatus devicePropertyStatus = DevicePropertyStatusDao.getInstance().findLatestByDeviceAndProperty(deviceId, getObjectKey());
            if (devicePropertyStatus != null) {
                MyLogger.ylog().i("getObjectValue: " + devicePropertyStatus.getProperty() + "," + devicePropertyStatus.getValue());
                onlineStatusMap.clear();
                if (getObjectKey().equals(devicePropertyStatus.getProperty())) {
                    String devlistStr = devicePropertyStatus.getValue();
                    JSONArray array = new JSONArray(devlistStr);
                    // An empty array leaves the map cleared and returns null, not an empty list.
                    if (array.length() > 0) {
                        List<String> deviceIds = new ArrayList<>();
                        for (int i = 0, len = array.length(); i < len; i++) {
                            JSONObject obj = array.getJSONObject(i);
                            // optString turns a missing field into an empty string, so such an
                            // entry still adds an empty id.
                            String _deviceId = obj.optString("deviceId");
                            String _onLine = obj.optString("online");
                            deviceIds.add(_deviceId);
                            onlineStatusMap.put(_deviceId, _onLine);
                        }
                        return DeviceDao2.getInstance().queryByFamilyDeviceIds(FamilyPrefs.getCurrentFamilyId(), deviceIds);
                    }
                } else {
                    return null;
                }
            } else {
                MyLogger.ylog().i("getObjectValue: " + null);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
