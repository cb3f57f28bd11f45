/*
 * Repository for an on/off device property. It reads the state through SwitchPropertyMap from
 * stored state or from a status payload. It sends changes as the on/off property JSON that map
 * builds, through the base control callback.
 */
package com.zenlavex.homemate.data.repository;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.data.om.set.SwitchPropertyMap;
import com.zenlavex.homemate.data.repository.base.DeviceStatusRepository;
import com.zenlavex.homemate.data.repository.base.Repository.ErrorCallback;

import org.json.JSONObject;

public class SwitchRepository extends DeviceStatusRepository<SwitchPropertyMap, Boolean> {

    public SwitchRepository(Device aDevice, SwitchPropertyMap aPropertyMap) {
        super(aDevice, aPropertyMap);
    }

    @Override
    public Boolean fetch() {
        return propertyMap.isOn(device.getDeviceId());
    }

    @Override
    protected Boolean parsePayload(JSONObject statusJson) {
        // Reads on/off from the pushed status JSON instead of stored state.
        return propertyMap.isOnByJson(device.getDeviceId(), statusJson);
    }

    @Override
    public void control(Boolean value, ErrorCallback errorCallback) {
        createControlCallback(errorCallback).sendProperty(device, propertyMap.generateOnOffProperties(value));
    }
}
