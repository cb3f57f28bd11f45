/*
 * Reads a device property whose value is a JSON array of objects. The value comes from a JSON
 * payload when it has one, and otherwise from the latest DevicePropertyStatusDao record stored
 * under getObjectKey(). Both paths parse through toJsonArray, which also accepts an array wrapped
 * in quotes. The checkValue pair pulls the valueName string out of a JSON object and returns an
 * empty string instead of throwing.
 */
package com.zenlavex.homemate.data.om.set;

import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * properties 属性的格式
 *
 * [{"key":value, "key2":value2,"key3":value3},{"key":value,"key2":value2,"key3":value3}]
 */
public class ArrayPropertyMap extends BasePropertyMap {
    public ArrayPropertyMap(String key, String valueName) {
        super(key, valueName);
    }

    /**
     * Parses the text as a JSON object and delegates to the object overload; malformed JSON is
     * printed and gives an empty string.
     */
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

    private JSONArray toJsonArray(String properties) throws JSONException {
        // A value stored as a quoted string, such as "[{...}]" with the quotes kept, is unwrapped
        // by replacing the first "[ with [ and the first ]" with ]. JSONArray then sees plain
        // array text.
        if (properties.startsWith("\"[")) {
            properties = properties.replaceFirst("\"\\[", "\\[").replaceFirst("\\]\"", "\\]");
        }
        return new JSONArray(properties);
    }

    /**
     * 从json中读取属性值，没有则获取当前属性
     */
    public JSONArray getObjectValueByJson(String deviceId, JSONObject jsonObject) {
        try {
            // Expects the nested form {key: {valueName: "[...]"}}. A missing key, a non-object
            // entry or unparsable array text all fall through to the DAO lookup below.
            if (jsonObject.has(getKey())) {
                JSONObject jsonProperties = jsonObject.getJSONObject(getKey());
                String properties = jsonProperties.getString(getValueName());
                return toJsonArray(properties);
            }
        } catch (JSONException e) {
        }
        return getObjectValue(deviceId);
    }


    @Override
    public JSONArray getObjectValue(String deviceId) {
        MyLogger.kLog().e("getObjectValue deviceId = " + deviceId + "; getObjectKey()=" + getObjectKey());
        DevicePropertyStatus devicePropertyStatus = DevicePropertyStatusDao.getInstance().findLatestByDeviceAndProperty(deviceId, getObjectKey());
        if (devicePropertyStatus != null) {
            try {
                String value = devicePropertyStatus.getValue();
                return toJsonArray(value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Null both when no record exists and when the stored value is not array text.
        return null;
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
