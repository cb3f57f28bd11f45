/*
 * Scans Bluetooth LE for one target device and reports whether its signal strength reaches a
 * threshold, or that it was not found. startCheck stores the target, threshold and callback and
 * queues a timeout message on a main-looper Handler, then starts the scan. The first matching scan
 * result cancels the timeout, stops the scan and reports; if the timeout fires first, the scan is
 * stopped and onSignalNotFound is called.
 */
package com.zenlavex.homemate.device.hub.blue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.zenlavex.homemate.common.lib.log.MyLogger;

public class BleRssiChecker {
    private BluetoothAdapter adapter;
    /**
     * Timeout in milliseconds, so 15 seconds.
     */
    public final static int SCAN_TIMEOUT = 15000;
    public final static int MSG_SCAN_TIMEOUT = 0x03;//scan timeout
    /**
     * Guards against more scan results arriving before stopLeScan takes effect, so the callback
     * reports only once for each check.
     */
    private boolean found;
    private BluetoothDevice targetDevice;
    private BlueSignalCallback callback;
    private int rssiThreshold;
    private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (device != null && targetDevice != null && device.equals(targetDevice) && !found) {
                found = true;
                handler.removeMessages(MSG_SCAN_TIMEOUT);
                adapter.stopLeScan(this);
                if (callback != null) {
                    // With a threshold of -70, an RSSI of -65 or -70 counts as good and -71 does
                    // not.
                    boolean isGood = rssi >= rssiThreshold;
                    callback.onConnectResult(isGood);// 强度不低于阈值时信号好
                }
            }
        }
    };

    /**
     * Bound to the main looper, so the timeout is handled on the UI thread whatever thread
     * startCheck runs on.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SCAN_TIMEOUT) {
                Log.i("BlueRssiCheck", "扫描了超时了，还没发现目标设备");
                adapter.stopLeScan(scanCallback);
                if (callback != null) {
                    callback.onSignalNotFound();
                }
            }
        }
    };

    public BleRssiChecker() {
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    private void startScan() {
        // Classic discovery is cancelled first so it does not run alongside the LE scan.
        if (adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
        boolean start = adapter.startLeScan(scanCallback);
        MyLogger.wulog().i("start=" + start);
    }

    /**
     * 开始检测目标设备的RSSI
     *
     * @param device    目标设备
     * @param threshold 信号强度阈值，强度不低于此值，信号才好
     */
    public void startCheck(BluetoothDevice device, int threshold, BlueSignalCallback callback) {
        found = false;
        targetDevice = device;
        rssiThreshold = threshold;
        this.callback = callback;
        if (handler != null) {
            // Removing the pending timeout first stops a timer left from an earlier check from
            // ending this one early.
            handler.removeMessages(MSG_SCAN_TIMEOUT);
            handler.sendEmptyMessageDelayed(MSG_SCAN_TIMEOUT, SCAN_TIMEOUT);
        }
        startScan();
    }


}
