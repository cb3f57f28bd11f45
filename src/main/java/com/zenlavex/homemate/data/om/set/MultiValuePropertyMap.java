/*
 * Describes a device property whose condition carries a default value of any type.
 * getConditionProperties renders that value, or a given override, as map text. getObjectValue
 * reads the device's stored JSON object text in the same way as MultiPropertyMap.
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

public class MultiValuePropertyMap<T> extends BasePropertyMap {
    /**
     * Held as Object, so the type parameter only constrains what the constructor accepts.
     */
    Object value;

    public MultiValuePropertyMap(String objectKey, String key, T value) {
        super(objectKey, key);
        this.value = value;
    }

    @Override
    public String getConditionProperties(Object value) {
        return new HashMap<String, Object>() {
            {
                put(getKey(), getValueName());
                // The parameter shadows the field, which is why the qualified this is needed; a
                // null argument selects the constructor value. The result is HashMap.toString()
                // text such as {value=5, ...}, not JSON, and its entry order is not fixed.
                put("value", value == null ? MultiValuePropertyMap.this.value : value);
            }
        }.toString();
    }

    @Override
    public Map<String, Object> getObjectValue(String deviceId) {
        List<DevicePropertyStatus> devicePropertiesStatus = DevicePropertyStatusDao.getInstance().listByDeviceId(deviceId);
        if (devicePropertiesStatus != null && devicePropertiesStatus.size() > 0) {
            for (DevicePropertyStatus devicePropertyStatus : devicePropertiesStatus) {
                MyLogger.ylog().i("getObjectValue: " + deviceId + "," + devicePropertyStatus.getProperty() + "," + devicePropertyStatus.getValue());
                if (getObjectKey().equals(devicePropertyStatus.getProperty()) && !TextUtils.isEmpty(devicePropertyStatus.getValue())) {
                    try {
                        // A failed parse is logged and scanning continues. With no usable row, an
                        // empty map is returned.
                        return JSON.parseObject(devicePropertyStatus.getValue(), HashMap.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return new HashMap<>();
    }

}
