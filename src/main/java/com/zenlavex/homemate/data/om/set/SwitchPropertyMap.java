/*
 * Maps a two-state device property to configurable on and off texts. getObjectValue reads the
 * stored text through the DAO or falls back to the default state. The isOn variants compare text
 * with the on value, and the generate and get*Properties methods turn a boolean into JSON through
 * inherited builders. getStatusJson and isOnFromPluseData consult the shared onoffStatus
 * descriptor, not this instance.
 */
package com.zenlavex.homemate.data.om.set;

import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.util.StringUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 状态
 */
public class SwitchPropertyMap extends BasePropertyMap {

    /**
     * These are public and mutable, but each instance copies them into onValue and offValue at
     * construction, so reassigning them affects only instances built afterwards.
     */
    public static String valueOn = "on";
    public static String valueOff = "off";
    /**
     * When no matching row exists, getObjectValue returns the on text if this is true, and the off
     * text otherwise.
     */
    private boolean defaultIsOn = false;
    private String onValue = SwitchPropertyMap.valueOn;
    private String offValue = SwitchPropertyMap.valueOff;

    public SwitchPropertyMap(String objectKey, String key) {
        super(objectKey, key);
    }

    public SwitchPropertyMap(String objectKey, String key, boolean defaultIsOn) {
        super(objectKey, key);
        this.defaultIsOn = defaultIsOn;
    }

    /**
     * Custom texts replace "on" and "off" for this instance; the fallback state stays off.
     */
    public SwitchPropertyMap(String objectKey, String key, String valueOn, String valueOff) {
        super(objectKey, key);
        this.onValue = valueOn;
        this.offValue = valueOff;
    }

    @Override
    public String getObjectValue(String deviceId) {
        DevicePropertyStatus devicePropertyStatus = DevicePropertyStatusDao.getInstance().getDevicePropertyStatus(deviceId, getObjectKey());
        if (devicePropertyStatus != null) {
            MyLogger.ylog().i("getObjectValue: " + deviceId + "," + devicePropertyStatus.getProperty() + "," + devicePropertyStatus.getValue());
            if (getObjectKey().equals(devicePropertyStatus.getProperty())) {
                // The raw stored text is returned unchanged, even when it is neither the on nor
                // the off value.
                return devicePropertyStatus.getValue();
            }
        }
        if (defaultIsOn) {
            return getValueOn();
        }
        return getValueOff();
    }

    public JSONObject generateOnOffProperties(boolean on) {
        return generateProperties(on ? getValueOn() : getValueOff());
    }

    public JSONObject generateOnOffPropertiesValue(boolean on) {
        return generatePropertyValue(on ? getValueOn() : getValueOff());
    }

    @Override
    public String getConditionProperties(Object object) {
        // The argument is ignored: the condition always pairs getConditionKey() with the on text,
        // rendered as HashMap.toString() text such as {...=on}.
        return new HashMap<String, Object>() {
            {
                put(getConditionKey(), getValueOn());
            }
        }.toString();
    }

    public boolean isOn(String deviceId) {
        // The comparison ignores case, so stored "ON" counts as on; a missing row follows
        // defaultIsOn.
        return getValueOn().equalsIgnoreCase(getObjectValue(deviceId));
    }

    public boolean isOnByJson(String deviceId, JSONObject properties) {
        String value = null;
        if (properties.has(getKey())) {
            JSONObject jsonObject = properties.optJSONObject(getKey());
            if (jsonObject != null) {
                value = jsonObject.optString(getValueName());
            }
        }
        // optString yields an empty string for a missing value name, so both absent and empty
        // supplied values fall back to the stored row.
        if (StringUtil.isEmpty(value)) {
            value = getObjectValue(deviceId);
        }
        return getValueOn().equalsIgnoreCase(value);
    }

    public boolean isOnFromPluseData(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has(getKey())) {
                JSONObject keyJson = jsonObject.getJSONObject(getKey());
                if (keyJson.has(getValueName())) {
                    // Returns true only when the object under getKey() has getValueName() and its
                    // "status" field equals onoffStatus's on text. Parse errors or a missing key
                    // give false.
                    return ObjectModelPropertyMap.onoffStatus.getValueOn().equals(keyJson.optString("status"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public JSONObject getOnProperties() {
        return generateProperties(getValueOn());
    }

    public JSONObject getOffProperties() {
        return generateProperties(getValueOff());
    }

    public JSONObject getOnProperties(String key, Object data) {
        JSONObject jsonObject = generateProperties(getValueOn());
        try {
            // The extra entry is added at the top level of the generated object and replaces any
            // existing entry with the same key.
            jsonObject.put(key, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public JSONObject getOffProperties(String key, Object data) {
        JSONObject jsonObject = generateProperties(getValueOff());
        try {
            jsonObject.put(key, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public String getValueOn() {
        return onValue;
    }

    public String getValueOff() {
        return offValue;
    }

    public String getValueStr(boolean on) {
        if (on) {
            return getValueOn();
        }
        return getValueOff();
    }

    public JSONObject getStatusJson(String deviceId) {
        // Uses the shared onoffStatus descriptor, whichever instance this is called on.
        if (ObjectModelPropertyMap.onoffStatus.isOn(deviceId)) {
            return ObjectModelPropertyMap.onoffStatus.getOnProperties();
        }
        return ObjectModelPropertyMap.onoffStatus.getOffProperties();
    }
}
