package com.zenlavex.homemate.device.manage.add.quickconnect;

import com.zenlavex.homemate.common.lib.log.MyLogger;

/**
 * The home page's side of quick connect: starts and restarts the background BLE scan and resets
 * what a scan left behind (devices waiting to be connected, devices with a network exception, the
 * connect countdowns) when the user leaves a prompt. The BLE work itself is QuicklyConnectBleManager's.
 */
public class QuickConnectManager {

    /**
     * Connect mode for changing the network of devices already in the family.
     */
    public static final int CHANGE_NET_MODE = QuicklyConnectBleManager.MODE_CHANGE_NET;

    private static final String TAG_PREFIX = "QuickConnectManager, ";

    private static class InstanceHolder {
        private static final QuickConnectManager INSTANCE = new QuickConnectManager();
    }

    /**
     * True while the network-exception prompt is up, so a new scan result does not open a second
     * one.
     */
    private boolean netExceptionPrompting;

    /**
     * Parameters of the last scan started here; restartScan repeats it.
     */
    private boolean hasScan;
    private int scanMillis;
    private int scanTimeType;
    private QuicklyConnectBleManager.ScanCallback2 scanCallback;

    private QuickConnectManager() {
    }

    public static QuickConnectManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private QuicklyConnectBleManager ble() {
        return QuicklyConnectBleManager.getInstance();
    }

    /**
     * Starts a background scan and remembers it for restartScan.
     */
    public void startScan(int scanMillis, int scanTimeType, QuicklyConnectBleManager.ScanCallback2 callback) {
        this.scanMillis = scanMillis;
        this.scanTimeType = scanTimeType;
        this.scanCallback = callback;
        hasScan = true;
        ble().startScanBleDevice(scanMillis, scanTimeType, callback);
    }

    /**
     * Stops the search and starts the last scan again. Does nothing if no scan was started here.
     */
    public void restartScan() {
        if (!hasScan) {
            MyLogger.hzqLog().d(TAG_PREFIX + "restartScan-> no scan to restart.");
            return;
        }
        ble().stopSearch();
        ble().startScanBleDevice(scanMillis, scanTimeType, scanCallback);
    }

    /**
     * Ends connecting: the connect countdowns stop and the connected devices are disconnected.
     */
    public void stopConnecting() {
        ble().stopConnectTimeout();
        ble().cancelConnectBleDeviceTimeoutJob();
        ble().disconnectAllBleDevices();
    }

    /**
     * Drops the devices found and waiting to be bound.
     */
    public void clearPendingDevices() {
        ble().getConnectedDeviceMap().clear();
    }

    public void setConnectMode(int connectMode) {
        ble().setConnectMode(connectMode);
    }

    public boolean isNetExceptionPrompting() {
        return netExceptionPrompting;
    }

    public void setNetExceptionPrompting(boolean netExceptionPrompting) {
        this.netExceptionPrompting = netExceptionPrompting;
    }

    public void resetNetExceptionState() {
        netExceptionPrompting = false;
    }

    /**
     * Drops the devices that joined the family but have a network exception.
     */
    public void clearNetExceptionDevices() {
        ble().getAbnormalNetDeviceMap().clear();
    }

    /**
     * Stops the scan and connect countdowns, so getConnectState reports idle again.
     */
    public void resetConnectState() {
        ble().stopConnectTimeout();
        ble().stopAllTimeoutJobs();
    }
}
