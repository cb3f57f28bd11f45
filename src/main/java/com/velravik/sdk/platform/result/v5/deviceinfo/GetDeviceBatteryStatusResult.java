/*
 * Holds a list of BatteryInfo entries, exposed through a single getter.
 */
package com.velravik.sdk.platform.result.v5.deviceinfo;

import com.velravik.sdk.platform.entity.v5.BatteryInfo;
import java.util.List;

public class GetDeviceBatteryStatusResult {
    private List<BatteryInfo> batteryInfos;
    public List<BatteryInfo> getBatteryInfos() {
        return batteryInfos;
    }
}
