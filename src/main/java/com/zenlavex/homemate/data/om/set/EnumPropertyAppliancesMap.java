/*
 * Reads an enum-valued appliance property as a string and maps enum values to display text through
 * string resource ids. getObjectValue tries three stored names in turn: the object key, then
 * key_iconType, then key_linkType. getObjectValueByJson instead reads a flat payload field named
 * by the object key. checkValue extracts the valueName field from a JSON object or from its text.
 */
package com.zenlavex.homemate.data.om.set;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 属性枚举转换
 */
public class EnumPropertyAppliancesMap extends BasePropertyMap {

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
                // Resolves the id through the application context; an unknown value, a null map or
                // an empty map gives an empty string.
                return ViHomeApplication.getAppContext().getResources().getString(resId);
            }
        }
        return "";
    }

    public EnumPropertyAppliancesMap(String key, String valueName) {
        super(key, valueName);
    }

    public EnumPropertyAppliancesMap(String key, String valueName, HashMap enumAndNames) {
        super(key, valueName);
        this.enumAndNames = enumAndNames;
    }


    /**
     * 从json中读取属性值，没有则返回null，解析失败时获取当前属性
     */
    public String getObjectValueByJson(String deviceId, JSONObject jsonObject) {
        try {
            // Looks for a top-level field such as "mode_value", not a nested object. A missing
            // field gives null without touching the DAO; only a JSONException falls back to the
            // stored value.
            if (jsonObject.has(getObjectKey())) {
                return jsonObject.getString(getObjectKey());
            }
            return null;
        } catch (JSONException e) {
            return getObjectValue(deviceId);
        }
    }

    @Override
    public String getObjectValue(String deviceId) {
        DevicePropertyStatus devicePropertyStatus = DevicePropertyStatusDao.getInstance().findLatestByDeviceAndProperty(deviceId, getObjectKey());
        // Each fallback name is queried only when the previous lookup found nothing, so an
        // object-key record always takes precedence.
        if (devicePropertyStatus == null) {
            devicePropertyStatus = DevicePropertyStatusDao.getInstance().findLatestByDeviceAndProperty(deviceId, getIconTypeKey());
            if (devicePropertyStatus == null) {
                devicePropertyStatus = DevicePropertyStatusDao.getInstance().findLatestByDeviceAndProperty(deviceId, getLinkTypeKey());
            }
        }
        if (devicePropertyStatus != null) {
            MyLogger.ylog().i("getObjectValue: " + deviceId + "," + devicePropertyStatus.getProperty() + "," + devicePropertyStatus.getValue());
            if (getObjectKey().equals(devicePropertyStatus.getProperty())) {
                return devicePropertyStatus.getValue();
            } else if (getIconTypeKey().equals(devicePropertyStatus.getProperty())) {
                // 取iconType中第一个符合条件的值
                String value = devicePropertyStatus.getValue();
                // The iconType value is parsed as a JSON object, and the first field whose string
                // passes StringUtil2.isValid is returned, in the order keys() yields them. If no
                // field passes or parsing fails, the raw text is returned unchanged.
                try {
                    JSONObject jsonObject = new JSONObject(value);
                    Iterator<String> keys = jsonObject.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String s = jsonObject.optString(key, "");
                        if (StringUtil2.isValid(s)) {
                            return s;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return value;
            } else if (getLinkTypeKey().equals(devicePropertyStatus.getProperty())) {
                return devicePropertyStatus.getValue();
            }
        }
        // Empty string, not null, when no record matched.
        return "";
    }

    private String getIconTypeKey() {
        return getKey() + "_iconType";
    }

    private String getLinkTypeKey() {
        return getKey() + "_linkType";
    }

    public String checkValue(JSONObject jsonObject) {
        try {
            if (jsonObject == null) {
                return "";
            }
            // A null object or a missing valueName gives an empty string, as does a getString
            // failure.
            if (jsonObject != null && jsonObject.has(valueName)) {
                return jsonObject.getString(valueName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
}
