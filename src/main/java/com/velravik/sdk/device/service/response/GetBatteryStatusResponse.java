/*
 * Exposes three read-only values: battery_free, battery_size and the has_battery_size flag. With
 * no setters in this class, they read 0, 0 and false unless written elsewhere. The inherited
 * isSuccess tells whether the answer succeeded.
 */
package com.velravik.sdk.device.service.response;

import com.velravik.sdk.device.service.BaseCmdResponse;

public class GetBatteryStatusResponse extends BaseCmdResponse {
    private int battery_free;
    private int battery_size;
    private boolean has_battery_size;
    public int getBattery_free() {
        return battery_free;
    }
    public int getBattery_size() {
        return battery_size;
    }
    public boolean isHas_battery_size() {
        return has_battery_size;
    }
}
