/*
 * Repository for an enum-valued device property. It reads the current string from stored state or
 * from a status payload through EnumPropertyMap. It sends a new value as the property JSON built
 * by that map, with results reported through the base control callback.
 */
package com.zenlavex.homemate.data.repository;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.data.om.set.EnumPropertyMap;
import com.zenlavex.homemate.data.repository.base.DeviceStatusRepository;
import com.zenlavex.homemate.data.repository.base.Repository.ErrorCallback;

import org.json.JSONObject;

/**
 * 枚举属性的仓库.
 *
 */
public class EnumRepository extends DeviceStatusRepository<EnumPropertyMap, String> {

    public EnumRepository(Device aDevice, EnumPropertyMap aPropertyMap) {
        super(aDevice, aPropertyMap);
    }

    @Override
    protected String parsePayload(JSONObject statusJson) {
        // Extracts the value from the pushed status JSON instead of re-reading stored state.
        return propertyMap.getObjectValueByJson(device.getDeviceId(), statusJson);
    }

    @Override
    public String fetch() {
        return propertyMap.getObjectValue(device.getDeviceId());
    }

    @Override
    public void control(String value, ErrorCallback errorCallback) {
        createControlCallback(errorCallback).sendProperty(device, propertyMap.generateProperties(value));
    }
}
