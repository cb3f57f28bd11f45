/*
 * Repository for a duration property, made of an enable flag and start and end times. It reads
 * values through DurationPropertyMap and sends changes as property JSON. A status payload never
 * supplies the value: every payload counts as a match and triggers a fresh read of the stored
 * state.
 */
package com.zenlavex.homemate.data.repository;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.data.om.set.DurationPropertyMap;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.data.repository.base.DeviceStatusRepository;
import com.zenlavex.homemate.data.repository.base.Repository.ErrorCallback;

import org.json.JSONObject;

public class DurationRepository extends DeviceStatusRepository<DurationPropertyMap, DurationPropertyMap.Duration> {

    public DurationRepository(Device aDevice, DurationPropertyMap aPropertyMap) {
        super(aDevice, aPropertyMap);
    }

    @Override
    protected DurationPropertyMap.Duration parsePayload(JSONObject statusJson) {
        // The payload is ignored; the value is reloaded from stored state through fetch.
        return this.fetch();
    }

    @Override
    protected boolean matchesPayload(JSONObject statusJson) {
        // Accepts every status payload, whatever its content.
        return true;
    }

    @Override
    public DurationPropertyMap.Duration fetch() {
        return propertyMap.getObjectValue(device.getDeviceId());
    }

    @Override
    public void control(DurationPropertyMap.Duration value, ErrorCallback errorCallback) {
        createControlCallback(errorCallback)
                .sendProperty(device, propertyMap.generatePropertyJson(value.enable, value.startTime, value.endTime));
    }

    /**
     * Keeps the start and end times from the current stored value and replaces only the enable
     * flag with the on/off string of onoffStatus.
     */
    public void setEnable(boolean enable, ErrorCallback errorCallback) {
        DurationPropertyMap.Duration fetch = fetch();
        String valueStr = ObjectModelPropertyMap.onoffStatus.getValueStr(enable);
        createControlCallback(errorCallback)
                .sendProperty(device, propertyMap.generatePropertyJson(valueStr, fetch.startTime, fetch.endTime));
    }
}
