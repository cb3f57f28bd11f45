package com.zenlavex.homemate.uart;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.ble.core.GatewayPasswordCache;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import app.ble.protocol.BluetoothHelper;
import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

/**
 * Bluetooth Low Energy (BLE) scanner helper class.
 * <p>
 * 采用 no.nordicsemi.android.support.v18:scanner 库实现 BLE 扫描
 */
public class BleScanner2 {

    /**
     * Single flag behind result delivery, the timeout stop and stopScan2. startScan sets it true;
     * only the stop task posted to the main thread clears it.
     */
    private boolean scanning = false;

    /**
     * 扫描超时时间默认 10秒
     */
    private static final long SCAN_TIMEOUT_MS = 10000;
    private BluetoothHelper deviceStore;
    private ScanListener listener;
    private long timeoutMs = SCAN_TIMEOUT_MS;

    private Handler handler;

    /**
     * The callback that receives the batched scan results.
     */
    private ScanCallback scanCallback = new ScanCallback() {

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            MyLogger.hlog().i("mIsScanning:" + scanning);
            if (scanning) {
                if (listener != null) {
                    listener.onScanResults(results);
                }
            } else {
                // A batch after the flag went false means the scanner is still running. The batch
                // is dropped and the scan is stopped again on the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        BluetoothLeScannerCompat.getScanner().stopScan(scanCallback);
                    }
                });

            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            if (listener != null) {
                listener.onScanFailed(errorCode);
            }
        }

    };

    /**
     * The holder class creates the instance on the first call, and class initialisation makes that
     * thread safe.
     */
    public static BleScanner2 getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final BleScanner2 instance = new BleScanner2();
    }

    private void ensureHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                }
            };
        }
    }

    /**
     * Tells whether the device is currently scanning or not.
     *
     * @return true if a scan is ongoing, false otherwise.
     */
    public boolean isScanning() {
        return scanning;
    }

    /**
     * Sets the timeout in ms after which the scanner stops and notifies its caller.
     * By default this is set to 10000.
     */
    public void setTimeout(long timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    /**
     * Sets a listener for the scanner.
     */
    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    /**
     * Starts scanning.
     */
    @TargetApi(18)
    public void startScan() {
        BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
        // Results come about once per second as one batch (report delay 1000 ms), with hardware
        // batching turned off.
        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setReportDelay(1000)
                .setUseHardwareBatchingIfSupported(false)
                .build();
        //每次startScan之前先stopScan一次
        scanner.stopScan(scanCallback);
        UartBleManager.getInstance().setReconnectOnLoss(false);
        scanner.startScan(null, settings, scanCallback);

        GatewayPasswordCache.clearPassword();
        scanning = true;
        ensureHandler();
        //终止上一次停止扫描的任务，保证不会再次停止扫描
        handler.removeCallbacksAndMessages(null);
        // Fires timeoutMs after the latest startScan. stopScan2 clears this task, so it only runs
        // if no manual stop came first. onScanTimeout is called even when scanning was already
        // false, and before onScanStopped, because the stop itself is posted.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (scanning) {
                    //超时停止扫描
                    stopScan2();
                }
                if (listener != null) {
                    listener.onScanTimeout();
                }
            }
        }, timeoutMs);

        if (deviceStore == null) {
            deviceStore = new BluetoothHelper();
        }

        //返回已经连接上的蓝牙设备
        List<BluetoothDevice> connectedBluetoothDevices = deviceStore.getConnectedDevices();
        // Devices already connected are reported at once, ahead of any batch, as results with no
        // scan record, rssi 0 and timestamp 0.
        if (!CollectionUtils.isEmptyCollection(connectedBluetoothDevices) && listener != null) {
            List<ScanResult> scanResults = new ArrayList<>();
            for (int i = 0; i < connectedBluetoothDevices.size(); i++) {
                BluetoothDevice bluetoothDevice = connectedBluetoothDevices.get(i);
                ScanResult scanResult =
                        new ScanResult(bluetoothDevice, null,
                                0, 0);
                scanResults.add(scanResult);
            }
            MyLogger.hlog().i("返回已经连接的蓝牙设备列表：" + scanResults);
            listener.onScanResults(scanResults);
        } else {
            MyLogger.hlog().i("未发现已经连接的蓝牙设备列表");
        }
    }

    /**
     * Creates the main-looper handler up front, so stopScan2 can use it before any startScan.
     */
    private BleScanner2() {
        ensureHandler();
    }

    /**
     * Call this to manually stop the scan after startScan() has been called.
     */
    public void stopScan2() {
        // Does nothing when not scanning, and onScanStopped is then not called. Removing queued
        // tasks also cancels a pending timeout.
        if (scanning) {
            //取消已排队的任务
            handler.removeCallbacksAndMessages(null);
            //在主线程执行停止扫描任务
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BluetoothLeScannerCompat.getScanner().stopScan(scanCallback);
                    // The flag is cleared only after stopScan, on the main thread, so batches
                    // arriving in between are still delivered.
                    scanning = false;
                    if (listener != null) {
                        listener.onScanStopped();
                    }
                }
            });
        }
    }

    /**
     * Given to the caller, these callbacks will be called when something happens with the scanning.
     */
    public interface ScanListener {

        /**
         * This is called when the scan timeout has expired.
         */
        void onScanTimeout();

        /**
         * This is called when the scan has failed with {@link ScanCallback#onScanFailed(int)}.
         */
        void onScanFailed(int errorCode);

        /**
         * This is called when the scan has results, either batched scan results or already connected devices.
         */
        void onScanResults(List<ScanResult> results);

        /**
         * This is called when the scan is stopped via {@link #stopScan2()}.
         */
        void onScanStopped();
    }
}
