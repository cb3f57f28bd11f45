package com.zenlavex.homemate.device.manage.add.quickconnect;

import java.util.Objects;

/**
 * Key of a per-device BLE countdown (SubscriptionManager): the device's BLE mac and the step the
 * countdown guards (e.g. QuicklyConnectBleManager.SET_WIFI_INFO). Two keys with the same mac and
 * tag are the same countdown.
 */
public class BleDevice2 {
    public String bleMac;
    public String tag;

    public BleDevice2(String bleMac, String tag) {
        this.bleMac = bleMac;
        this.tag = tag;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BleDevice2)) {
            return false;
        }
        BleDevice2 other = (BleDevice2) o;
        return Objects.equals(bleMac, other.bleMac) && Objects.equals(tag, other.tag);
    }

    @Override
    public int hashCode() {
        return Objects.hash(bleMac, tag);
    }

    @Override
    public String toString() {
        return "BleDevice2{bleMac='" + bleMac + "', tag='" + tag + "'}";
    }
}
