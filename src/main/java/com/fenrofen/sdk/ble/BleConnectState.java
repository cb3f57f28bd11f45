package com.fenrofen.sdk.ble;

import com.clj.fastble.data.BleDevice;

public final class BleConnectState {

    public boolean connected;
    public BleDevice device;
    public int retryCount;
    /** The device is known to be offline; offlineReady once its token was got for offline use. */
    public boolean offline;
    public boolean offlineReady;
    /** Whether the login needs the device token from the cloud first. */
    public boolean tokenRequired;
    public String mac;
    public FenrofenBleDevice fenrofenDevice;

    /**
     * The default of 20 matches the fallback used when setting the MTU fails.
     */
    public int mtu = 20;

    /**
     * Stays -1 until a command is pending; it is passed to parseAppPacket.
     */
    public int pendingCmd = -1;
}
