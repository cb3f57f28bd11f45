/*
 * Wraps one Device and reads its thermostat values from the object-model property store by device
 * id, one getter per value. Most getters go through getThermostatValue, which builds an
 * ObjectAcPropertyMap for the "thermostat" module and the given property; the others read a fixed
 * ObjectModelPropertyMap entry. Values are read on every call, never cached. A null device gives
 * "" for the text getters, 0 for the two temperature getters and the "on" value for the switch
 * state.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.data.ControlKeys;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.data.om.set.event.ObjectAcPropertyMap;

public class ThermostatStatus {
    private Device device;

    public ThermostatStatus(Device device) {
        this.device = device;
    }

    public String getLocalHumidity() {
        return getThermostatValue("thermostat", "localHumidity");
    }

    /**
     * getSettingTemp and getSetPoint read the same target-temperature property, so they return the
     * same value.
     */
    public Integer getSettingTemp() {
        if (device != null) {
            return ObjectModelPropertyMap.thermostatTargetTemp.getObjectValue(device.getDeviceId());
        }
        return 0;
    }

    public String getWorkMode() {
        // The value read is the one stored under ControlKeys.maxCoolingTempKey. The next three
        // getters likewise read the max heating, min cooling and min heating keys.
        return getThermostatValue("thermostat", ControlKeys.maxCoolingTempKey);
    }

    public String getFanSpeed() {
        return getThermostatValue("thermostat", ControlKeys.maxHeatingTempKey);
    }

    public String getPowerMode() {
        return getThermostatValue("thermostat", ControlKeys.minCoolingTempKey);
    }

    public String getSwingMode() {
        return getThermostatValue("thermostat", ControlKeys.minHeatingTempKey);
    }

    public String getHeatingMode() {
        if (device != null) {
            return ObjectModelPropertyMap.thermostatRunMode.getObjectValue(device.getDeviceId());
        }
        return "";
    }

    public String getOutdoorTemp() {
        return getThermostatValue("thermostat", "outdoorTemp");
    }

    public Integer getSetPoint() {
        if (device != null) {
            return ObjectModelPropertyMap.thermostatTargetTemp.getObjectValue(device.getDeviceId());
        }
        return 0;
    }

    /**
     * Read from the fanControlMode property.
     */
    public String getLockState() {
        if (device != null) {
            return ObjectModelPropertyMap.fanControlMode.getObjectValue(device.getDeviceId());
        }
        return "";
    }

    public String getSwitchState() {
        if (device != null) {
            return ObjectModelPropertyMap.onoffStatus.getObjectValue(device.getDeviceId());
        }
        // With no device, the switch state reports the "on" value.
        return ObjectModelPropertyMap.onoffStatus.getValueOn();
    }


    /**
     * A new property map is built on every call; with a null device no lookup is made.
     */
    public String getThermostatValue(String module, String propertyName) {
        if (device != null) {
            return new ObjectAcPropertyMap(module, propertyName).getObjectValue(device.getDeviceId());
        }
        return "";
    }

}
