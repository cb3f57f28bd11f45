package com.zenlavex.homemate.bo.lock.request;

import com.zenlavex.homemate.ble.core.BaseBleCmd;

/**
 * BLE lock command that starts or stops joining the network; nwkCmd says which.
 */
public class BleDeviceJoin extends BaseBleCmd {
    private int nwkCmd;

    public void setNwkCmd(int nwkCmd) {
        this.nwkCmd = nwkCmd;
    }
}
