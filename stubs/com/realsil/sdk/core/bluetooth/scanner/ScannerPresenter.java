// Stand-in for the Realtek core SDK (rtk-core, not served): runs BLE scans with the platform scanner and hands each
// advertisement to the callback as a blescan.ScanResult. A scan stops by itself after the params' scan period.
package com.realsil.sdk.core.bluetooth.scanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import blescan.ScanCallbackBase;
import blescan.ScanResult;

public class ScannerPresenter {

    public static final int STATE_IDLE = 0;
    public static final int STATE_SCANNING = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ScanCallbackBase callback;
    private ScannerParams scannerParams;
    private BluetoothAdapter adapter;
    private boolean scanning;

    private final ScanCallback leCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, android.bluetooth.le.ScanResult result) {
            if (callback != null && result != null) {
                byte[] record = result.getScanRecord() != null ? result.getScanRecord().getBytes() : null;
                callback.onScanResult(new ScanResult(result.getDevice(), result.getRssi(), record));
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            changeState(false);
        }
    };

    private final Runnable stopRunnable = () -> scanDevice(false);

    public ScannerPresenter(Context context, ScannerParams scannerParams, ScanCallbackBase callback) {
        this.scannerParams = scannerParams;
        this.callback = callback;
    }

    /** Binds the Bluetooth adapter; scanDevice fails while there is none. */
    public void init() {
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    public void setScannerParams(ScannerParams scannerParams) {
        this.scannerParams = scannerParams;
    }

    public boolean isScanning() {
        return scanning;
    }

    /**
     * Starts (enable) or stops a scan.
     *
     * @return false when a scan cannot start (no adapter, Bluetooth off)
     */
    public boolean scanDevice(boolean enable) {
        if (adapter == null) {
            init();
        }
        BluetoothLeScanner scanner = adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
        if (!enable) {
            handler.removeCallbacks(stopRunnable);
            if (scanning && scanner != null) {
                scanner.stopScan(leCallback);
            }
            changeState(false);
            return true;
        }
        if (scanner == null) {
            return false;
        }
        if (!scanning) {
            scanner.startScan(leCallback);
            changeState(true);
        }
        handler.removeCallbacks(stopRunnable);
        long period = scannerParams != null ? scannerParams.getScanPeriod() : 0;
        if (period > 0) {
            handler.postDelayed(stopRunnable, period);
        }
        return true;
    }

    private void changeState(boolean nowScanning) {
        boolean changed = scanning != nowScanning;
        scanning = nowScanning;
        if (changed && callback != null) {
            callback.onScanStateChanged(nowScanning ? STATE_SCANNING : STATE_IDLE);
        }
    }
}
