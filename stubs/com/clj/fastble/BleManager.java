// Stand-in for FastBle (com.clj.fastble, not served): entry point of the library.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothGatt;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;

/**
 * No Bluetooth radio is driven here: scans finish at once with no device, connects, MTU requests,
 * writes and notifications fail with BleException(ERROR_CODE_OTHER, NO_BLUETOOTH).
 */
public class BleManager {
    public static final String NO_BLUETOOTH = "Bluetooth not available";
    private static final BleManager INSTANCE = new BleManager();
    private Application context;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();
    private long connectOverTime = 10000;
    private int reConnectCount;
    private boolean log;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        context = application;
    }

    public BleManager enableLog(boolean enable) {
        log = enable;
        return this;
    }

    public BleManager setConnectOverTime(long time) {
        connectOverTime = time;
        return this;
    }

    public BleManager setReConnectCount(int count) {
        reConnectCount = count;
        return this;
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config;
    }

    public BleScanRuleConfig getScanRuleConfig() {
        return scanRule;
    }

    /**
     * Always false here, whatever the adapter's state, and enableBluetooth below does nothing. The
     * library asks the Bluetooth adapter.
     */
    public boolean isBlueEnable() {
        return false;
    }

    public void enableBluetooth() {
    }

    public void disableBluetooth() {
    }

    public void scan(BleScanCallback callback) {
        callback.onScanStarted(false);
        callback.onScanFinished(new ArrayList<>());
    }

    public void cancelScan() {
    }

    public BleScanState getScanSate() {
        return BleScanState.STATE_IDLE;
    }

    public BluetoothGatt connect(String mac, BleGattCallback callback) {
        callback.onStartConnect();
        // The device passed is null here. The library passes the BleDevice it built from the
        // address.
        callback.onConnectFail(null, new BleException(BleException.ERROR_CODE_OTHER, NO_BLUETOOTH));
        return null;
    }

    public boolean isConnected(BleDevice device) {
        return false;
    }

    public void setMtu(BleDevice device, int mtu, BleMtuChangedCallback callback) {
        callback.onSetMTUFailure(new BleException(BleException.ERROR_CODE_OTHER, NO_BLUETOOTH));
    }

    public void notify(BleDevice device, String serviceUuid, String notifyUuid, BleNotifyCallback callback) {
        callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, NO_BLUETOOTH));
    }

    public void write(BleDevice device, String serviceUuid, String writeUuid, byte[] data, boolean split, BleWriteCallback callback) {
        callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, NO_BLUETOOTH));
    }

    public void disconnect(BleDevice device) {
    }

    public void disconnectAllDevice() {
    }

    public void destroy() {
    }
}
