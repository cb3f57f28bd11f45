package com.zenlavex.homemate.bo.lock.request;

import com.zenlavex.homemate.ble.core.BaseBleCmd;

/**
 * BLE lock command that asks about one lock user; without a userId it asks about all.
 */
public class BleQueryUserInfo extends BaseBleCmd {
    private Integer userId;

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
