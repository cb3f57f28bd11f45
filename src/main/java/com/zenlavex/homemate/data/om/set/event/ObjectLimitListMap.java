/*
 * Reads a device's object limit list: the latest stored status for the "objectLimitList" key is
 * parsed as a JSON array and handed to JsonDataParser.parseObjectLimitList. The map has an empty
 * value name, and its command building comes unchanged from MultiEventMap.
 */
package com.zenlavex.homemate.data.om.set.event;

import com.zenlavex.homemate.bo.ObjectLimit;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.JsonDataParser;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * get objectLimitList
 */
public class ObjectLimitListMap extends MultiEventMap {

    public ObjectLimitListMap() {
        super("objectLimitList", "");
    }

    /**
     * Returns null, not an empty list, when no status is stored, the property differs, or the
     * value is not a valid JSON array.
     */
    @Override
    public List<ObjectLimit> getObjectValue(String deviceId) {
        DevicePropertyStatusDao dao = DevicePropertyStatusDao.getInstance();
        String key = getObjectKey();
        DevicePropertyStatus statusEntity = dao.findLatestByDeviceAndProperty(deviceId, key);
        if (statusEntity != null && getObjectKey().equals(statusEntity.getProperty())) {
            MyLogger.ylog().i("getObjectValue: " + deviceId + "," + statusEntity.getProperty() + "," + statusEntity.getValue());
            JSONArray valueJson;
            try {
                valueJson = new JSONArray(statusEntity.getValue());
                return JsonDataParser.parseObjectLimitList(valueJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }



}
