package com.zenlavex.homemate.bo.lock.request;

import com.zenlavex.homemate.ble.core.BaseBleCmd;

/**
 * BLE lock command that sets the lock's clock to time (unix seconds).
 */
public class BleTimestamp extends BaseBleCmd {
    private long time;

    public void setTime(long time) {
        this.time = time;
    }
}
