// Host stand-in: Android's BluetoothLeScanner as Robolectric runs it, where the lock stand-in (StandInLock) advertises.
package com.zenlavex.homemate.ble.lock;

import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.util.List;

/**
 * Robolectric's own scanner shadow, with the lock stand-in's advertisement among its results: a
 * scan with filters gets it where one matches (Robolectric's addScanResult), a scan without any
 * (Android's "all devices") gets it too, on the main thread as a scan's results come.
 */
@Implements(BluetoothLeScanner.class)
public class ShadowLockScanner extends ShadowBluetoothLeScanner {

    @Implementation
    @Override
    protected void startScan(List<ScanFilter> filters, ScanSettings settings, ScanCallback callback) {
        ScanResult advertised = StandInLock.lock().advertisement();
        addScanResult(advertised);
        super.startScan(filters, settings, callback);
        if (filters == null || filters.isEmpty()) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (getScanCallbacks().contains(callback)) {
                    callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advertised);
                }
            });
        }
    }
}
