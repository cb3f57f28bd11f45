/*
 * Turns a stored JSON array of {deviceId} entries into the Device objects that DeviceDao2 finds,
 * with one lookup per entry.
 */
package com.zenlavex.homemate.data.om.set;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceConfigPropertyMap extends BasePropertyMap{
    public DeviceConfigPropertyMap(String key, String valueName) {
        super(key, valueName);
    }

    @Override
    public List<Device> getObjectValue(String deviceId) {
        try {
            String key = getObjectKey();
            DevicePropertyStatus devicePropertyStatus = DevicePropertyStatusDao.getInstance().findLatestByDeviceAndProperty(deviceId, key);
            // No record gives null. A record with an empty value gives an empty list, and ids with
            // no matching device are dropped.
            if (devicePropertyStatus != null) {
                List<Device> list = new ArrayList<>();
                String value = devicePropertyStatus.getValue();
                if (!TextUtils.isEmpty(value)) {
                    JSONArray array = new JSONArray(value);
                    int length = array.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject obj = array.getJSONObject(i);
                        String subDeviceId = obj.optString("deviceId");
                        Device subDevice = DeviceDao2.getInstance().findByDeviceId(subDeviceId);
                        if (subDevice != null) {
                            list.add(subDevice);
                        }
                    }
                }
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
