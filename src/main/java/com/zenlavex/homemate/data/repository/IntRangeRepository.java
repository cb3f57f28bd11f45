/*
 * Repository for a device property with an integer range. It reads the value from stored state or
 * from a status payload through IntRangePropertyMap. It sends changes as the property JSON that
 * map generates, through the base class control callback.
 */
package com.zenlavex.homemate.data.repository;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.data.om.set.IntRangePropertyMap;
import com.zenlavex.homemate.data.repository.base.DeviceStatusRepository;
import com.zenlavex.homemate.data.repository.base.Repository.ErrorCallback;

import org.json.JSONObject;

/**
 * 数值范围属性的仓库
 */
public class IntRangeRepository extends DeviceStatusRepository<IntRangePropertyMap, Integer> {

    public IntRangeRepository(Device aDevice, IntRangePropertyMap aPropertyMap) {
        super(aDevice, aPropertyMap);
    }

    @Override
    public Integer fetch() {
        return propertyMap.getObjectValue(device.getDeviceId());
    }

    @Override
    protected Integer parsePayload(JSONObject statusJson) {
        // Reads the integer from the pushed status JSON for this device rather than from stored
        // state.
        return propertyMap.getValueByJson(device.getDeviceId(), statusJson);
    }

    @Override
    public void control(Integer value, ErrorCallback errorCallback) {
        createControlCallback(errorCallback).sendProperty(device, propertyMap.generateProperties(value));
    }
}
