/*
 * Runs one app-wide Bluetooth LE scan and forwards its results to a single registered
 * ScannerCallBack. startScan restarts the scan, disables the UART handshake, clears the current
 * key and schedules a timeout on a main-looper Handler, and it also reports already connected
 * devices at once. stopScan and the timeout both stop the scanner through that Handler. The shared
 * mIsScanning flag decides whether batch results are forwarded or trigger another stop. The
 * callback should be set before startScan, because connected devices are only reported when one is
 * present.
 */
package com.zenlavex.homemate.uart;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.ble.core.BleSecretkey;
import com.zenlavex.homemate.ble.utils.BluetoothUtils;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

/**
 * 蓝牙扫描仪
 */
public class BleScanner {

    /**
     * Default scan time in milliseconds, used until setDuration changes it.
     */
    private static final long SCAN_DURATION = 10000;
    private ScannerCallBack scannerCallBack;
    private Handler mHandler;
    private long duration = SCAN_DURATION;
    private boolean mIsScanning = false;
    private BluetoothUtils bluetoothUtils;

    private static class LazyHolder {
        private static final BleScanner INSTANCE = new BleScanner();
    }

    public static BleScanner getInstance() {
        return LazyHolder.INSTANCE;
    }

    private BleScanner() {
        initHandler();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void startScan() {
        BluetoothLeScannerCompat bluetoothLeScanner = BluetoothLeScannerCompat.getScanner();
        // A report delay of 1000 ms delivers results in batches through onBatchScanResults about
        // once a second, which is why onScanResult does nothing.
        final ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setReportDelay(1000)
                .setUseHardwareBatchingIfSupported(false)
                .build();
        // Stopping with the same callback first makes a repeated startScan restart the scan rather
        // than start a second one.
        bluetoothLeScanner.stopScan(scanCallback);
        UARTManager.getInstance().setShouldHandShake(false);
        bluetoothLeScanner.startScan(null, settings, scanCallback);
        BleSecretkey.clearCurrentKey();
        mIsScanning = true;

        initHandler();
        // Cancels an earlier scan's timeout and any pending stop, so the new duration counts from
        // now; duration is read here, so setDuration only affects later scans.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mIsScanning) {
                    // stopScan only posts the stop, so onScanTimeOut is delivered before
                    // onScanStop while isScanning still returns true.
                    stopScan();
                }
                if (scannerCallBack != null) {
                    scannerCallBack.onScanTimeOut();
                }
            }
        }, duration);
        if (bluetoothUtils == null) {
            bluetoothUtils = new BluetoothUtils();
        }
        List<BluetoothDevice> connectDevices = bluetoothUtils.getConnectedBleDevices();
        if (!CollectionUtils.isEmpty(connectDevices) && scannerCallBack != null) {
            List<ScanResult> scanResults = new ArrayList<>();
            for (int i = 0; i < connectDevices.size(); i++) {
                BluetoothDevice bluetoothDevice = connectDevices.get(i);
                // Connected devices are wrapped as results with no scan record, RSSI 0 and
                // timestamp 0, so receivers cannot rely on signal or advertisement data for them.
                ScanResult scanResult = new ScanResult(bluetoothDevice, null, 0, 0);
                scanResults.add(scanResult);
            }
            MyLogger.hlog().i("返回已经连接的蓝牙设备列表：" + scanResults);
            // Delivered synchronously inside startScan, before any real batch from the scanner.
            scannerCallBack.onBatchScanResults(scanResults);
        } else {
            MyLogger.hlog().i("未发现已经连接的蓝牙设备列表");
        }
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isScanning() {
        return mIsScanning;
    }

    private void initHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                }
            };
        }
    }

    public void stopScan() {
        if (mIsScanning) {
            // Removing the timeout here means onScanTimeOut is not called after a manual stop.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    BluetoothLeScannerCompat.getScanner().stopScan(scanCallback);
                    // The flag is cleared only when this posted runnable runs on the main thread,
                    // so isScanning can stay true briefly after stopScan returns.
                    mIsScanning = false;
                    if (scannerCallBack != null)
                        scannerCallBack.onScanStop();
                }
            });
        }
    }

    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // Do nothing
        }

        @Override
        public void onBatchScanResults(final List<ScanResult> results) {
            MyLogger.hlog().i("mIsScanning:" + mIsScanning);
            // With no callback registered, batches that arrive during a scan are dropped.
            if (mIsScanning && scannerCallBack != null) {
                scannerCallBack.onBatchScanResults(results);
            } else if (!mIsScanning) {
                // A batch arriving after the flag was cleared shows the scanner is still
                // delivering, so another stop is posted.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        BluetoothLeScannerCompat.getScanner().stopScan(scanCallback);
                    }
                });
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            if (scannerCallBack != null)
                scannerCallBack.onScanFailed(errorCode);
        }
    };


    public void setScannerCallBack(ScannerCallBack scannerCallBack) {
        this.scannerCallBack = scannerCallBack;
    }


    public interface ScannerCallBack {

        void onBatchScanResults(List<ScanResult> result);

        void onScanFailed(int errorCode);

        void onScanStop();

        void onScanTimeOut();
    }
}
