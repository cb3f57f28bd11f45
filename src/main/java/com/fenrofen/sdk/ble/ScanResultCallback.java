/*
 * Turns fastble scan events into FenrofenBleDevice events for a DeviceScanCallback. Each raw
 * device goes through common.checkDevice and is dropped when the result is null. Accepted devices
 * are sent one at a time during the scan and as a set at the end. All events are ignored once
 * common.isStopped is set.
 */
package com.fenrofen.sdk.ble;

import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.fenrofen.sdk.utils.Logger;

import java.util.HashSet;
import java.util.List;

public final class ScanResultCallback extends BleScanCallback {
    public final FenrofenBleCommon common;
    public final DeviceScanCallback callback;

    public ScanResultCallback(FenrofenBleCommon common, DeviceScanCallback callback) {
        super();
        this.common = common;
        this.callback = callback;
    }

    @Override
    public final void onScanFinished(List list) {
        FenrofenBleCommon common = this.common;
        if (common.isStopped) {
            return;
        }
        // The set merges devices that checkDevice maps to equal objects. A null list still
        // produces an empty set, and finish is still called with it.
        HashSet<FenrofenBleDevice> hashSet = new HashSet<>();
        if (list != null) {
            for (BleDevice bleDevice : (List<BleDevice>) list) {
                FenrofenBleDevice device = common.checkDevice(bleDevice);
                if (device != null) {
                    hashSet.add(device);
                }
            }
        }
        callback.finish(hashSet);
    }

    @Override
    public final void onScanStarted(boolean success) {
        Logger.i("ble-log", "onScanStarted");
        FenrofenBleCommon common = this.common;
        if (common.isStopped) {
            return;
        }
        callback.onScanStarted(success);
    }

    @Override
    public final void onScanning(BleDevice result) {
        FenrofenBleCommon common = this.common;
        if (common.isStopped) {
            return;
        }
        FenrofenBleDevice device = common.checkDevice(result);
        if (device != null) {
            // Here both channels get the same device; any difference between scanning and
            // scanningAll comes from the receiver.
            callback.scanning(device);
            callback.scanningAll(device);
        }
    }
}
