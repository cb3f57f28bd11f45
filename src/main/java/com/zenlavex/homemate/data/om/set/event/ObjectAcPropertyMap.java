/*
 * Handles one air-conditioner style object key whose fields are sent together as {key: {field:
 * value, ...}}. getObjectValue reads the latest stored value string. The getAcPropertyJson
 * overloads build that nested form from a status list, from a field name and value, or from a
 * single value placed under this map's value name. Empty input gives null or an empty object
 * rather than an exception, depending on the method.
 */
package com.zenlavex.homemate.data.om.set.event;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.data.om.set.BasePropertyMap;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.List;

import org.json.JSONObject;

public class ObjectAcPropertyMap extends BasePropertyMap {

    public ObjectAcPropertyMap(String key, String valueName) {
        super(key, valueName);
    }

    @Override
    public String getObjectValue(String deviceId) {
        // Returns the stored value text, or an empty string when there is no status or its
        // property differs from the object key.
        String key = getObjectKey();
        DevicePropertyStatusDao dao = DevicePropertyStatusDao.getInstance();
        DevicePropertyStatus statusEntity = dao.findLatestByDeviceAndProperty(deviceId, key);
        if (statusEntity != null) {
            MyLogger.ylog().i("getObjectValue: " + deviceId + "," + statusEntity.getProperty() + "," + statusEntity.getValue());
            if (getObjectKey().equals(statusEntity.getProperty())) {
                return statusEntity.getValue();
            }
        }
        return "";
    }


    //传入 arg ->value
    @Override
    public JSONObject generatePropertyValue(Object arg) {
        // Returns {valueName: arg}, or an empty object when arg is null or its text is empty; for
        // example, "" gives {}.
        JSONObject addJson = new JSONObject();
        if (arg != null) {
            try {
                if (!TextUtils.isEmpty(arg.toString())) {
                    addJson.put(getValueName(), arg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return addJson;
    }

    /**
     * 传入所有协议字段数据 :支持多字段一起操作
     */
    public JSONObject getAcPropertyJson(List<DevicePropertyStatus> list) {
        // Returns {key: {...}} built from the list, or an empty object when
        // generateMultiPropertyJson gives null; returns null only when building throws.
        try {
            JSONObject acPropJson = new JSONObject();
            JSONObject AcprpertyJson = generateMultiPropertyJson(list);
            if (AcprpertyJson != null) {
                acPropJson.put(getKey(), AcprpertyJson);
            }
            return acPropJson;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 单个字段的操作使用 字段名到值
     */
    public JSONObject getAcPropertyJson(String valueName, String value) {
        // Both the name and the value must be non-empty; otherwise null is returned, not an empty
        // object.
        try {
            if (!TextUtils.isEmpty(valueName) && !TextUtils.isEmpty(value)) {
                JSONObject acPropJson = new JSONObject();
                JSONObject arg = new JSONObject();
                arg.put(valueName, value);
                acPropJson.put(getKey(), arg);
                return acPropJson;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 单个字段的操作使用,无需知道字段名
     * {
     * "key": {
     * "valueName": value
     * }
     * }
     */
    public JSONObject getAcPropertyJson(Object value) {
        // A null value or empty text gives null; otherwise the inner object comes from
        // generatePropertyValue.
        try {
            if (value != null && !TextUtils.isEmpty(value.toString())) {
                JSONObject acPropJson = new JSONObject();
                JSONObject arg = generatePropertyValue(value);
                acPropJson.put(getKey(), arg);
                return acPropJson;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Each status becomes a property-to-value entry; when two statuses share a property, the later
     * one overwrites the earlier one.
     */
    public JSONObject generateMultiPropertyJson(List<DevicePropertyStatus> propertyStatusList) {
        if (CollectionUtil.isNotEmptyCollection(propertyStatusList)) {
            try {
                JSONObject multiProp = new JSONObject();
                for (DevicePropertyStatus statusEntity : propertyStatusList) {
                    multiProp.put(statusEntity.getProperty(), statusEntity.getValue());
                }
                return multiProp;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }



}
