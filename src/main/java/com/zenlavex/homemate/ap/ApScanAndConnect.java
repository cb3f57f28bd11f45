/*
 * Brings the phone onto a device hotspot: it scans, picks a matching SSID, asks WifiHelper to join
 * it, and reports progress through abstract callbacks. start6 sets the target, arms a timeout and
 * starts run() on a new thread. run() triggers a scan, the results come back through
 * WifiScanReceiver into onScanResults, and each step reschedules MSG_RETRY, which re-runs run()
 * until checkAlreadyConnected sees the target. All messages go through one main-looper Handler,
 * and cancel, release and a successful connection stop pending work by clearing its queue.
 */
package com.zenlavex.homemate.ap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.zenlavex.homemate.common.lib.log.MyLogger;

/**
 * 这个类只负责扫描指定wifi列表热点，连接指定的wifi热点
 * 使用的时候注意调用release 释放广播。
 */
public abstract class ApScanAndConnect implements Runnable {
    private static final int MSG_START = 0;
    private static final int MSG_STOP = 1;
    private static final int MSG_SSID_FOUND = 2;
    private static final int MSG_CHECK_CONNECTED = 3; // 检查是否连接成功
    private static final int MSG_TIMEOUT = 4;
    private static final int MSG_RETRY = 5;
    private static final int MSG_RECHECK_NET = 6;

    private static final String TAG = "ApScanAndConnect";
    private Context context;
    private WifiHelper wifiController;
    //连接超时时间是120s
    public static final int CONNECT_TIMEOUT_MS = 1000 * 120;
    private WifiScanReceiver scanReceiver;
    /**
     * Volatile because run() reads them on a worker thread while the main-thread handler writes
     * them.
     */
    private volatile boolean isCanceled = false;
    private volatile boolean isTimeout = false;

    private String ssid = ApConstants.DEFAULT_SSID;
    private String[] bssids;
    private Handler handler;
    /**
     * Value findMatchingSsid returns to mean "stop". onScanResults then posts MSG_STOP, which
     * cancels and calls onCancelled.
     */
    public static final String EMPTY_SSID = "empty";

    private long lastCheckTime;
    private static final int SCAN_INTERVAL_MS = 1000 * 20;
    private static final int CHECK_INTERVAL_MS = 1000 * 5;
    private int retryCount;
    private boolean shouldScan = true;

    /**
     * Starts at 0, so the first run() always scans; after that, scans are at least
     * SCAN_INTERVAL_MS apart.
     */
    private long lastScanTime;


    public ApScanAndConnect(Context context, WifiHelper wifiController) {
        this.context = context;
        this.wifiController = wifiController;
        // Bound to the main looper, so messages posted from the worker thread in run() are handled
        // on the main thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_START:
                        onStart();
                        break;
                    case MSG_STOP:
                        // cancel sets isCanceled, so onScanResults ignores later scan broadcasts
                        // even though the receiver stays registered.
                        cancel();
                        onCancelled();
                        // 移除所有的任务
                        handler.removeCallbacksAndMessages(null);
                        break;
                    case MSG_SSID_FOUND:
                        String foundSsid = (String) msg.obj;
                        onSsidFound(foundSsid);
                        break;
                    case MSG_CHECK_CONNECTED:
                        boolean connected = checkAlreadyConnected();
                        if (!connected) {
                            startConnectThread();
                        }
                        break;
                    case MSG_TIMEOUT:
                        // 超时
                        isTimeout = true;
                        Log.d(TAG, "连接设备热点超时了");
                        onTimeout();
                        break;

                    case MSG_RETRY:
                        MyLogger.wulog().i("retry");
                        // If the target is connected, this fires onWifiConnected and releases.
                        // Otherwise it starts a new run(), unless the timeout has already passed.
                        boolean temp = checkAlreadyConnected();
                        if (!temp && !isTimeout) {
                            startConnectThread();
                        } else {
                            Log.d(TAG, "不在重试连接");
                        }
                        break;
                    case MSG_RECHECK_NET:
                        Log.i(TAG, "手机没有连接上指定热点，继续延时检测");
                        checkNetworkChanged();
                        break;
                }
            }
        };
    }

    /**
     * defaultSsid 指定的热点是否已经连接上
     *
     * @return isConnected
     */
    private boolean checkAlreadyConnected() {
        // Returns false without checking when wifiController is null.
        boolean isConnected = false;
        if (null != wifiController && WifiHelper.isConnectedTo(ssid)) {
            // 移除所有任务
            if (null != handler) {
                // Clearing the queue also drops the pending timeout and retries, so onTimeout
                // cannot follow a reported connection.
                handler.removeCallbacksAndMessages(null);
            }
            try {
                WifiInfo wifiInfo = WifiHelper.getConnectionInfo2();
                String bssQ = wifiInfo != null ? "wifi bssid=" + wifiInfo.getBSSID() : "wifi bssid is null";
                Log.d(TAG, bssQ);
                // Any exception from the lookups or from onWifiConnected is logged, and the method
                // still releases and returns true.
                onWifiConnected(WifiHelper.getCurrentSsid(), WifiHelper.getGatewayIp());
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }

            Log.d(TAG, "认为已经连接成功了");
            // 已经连接上热点设备了,释放资源。
            release();
            isConnected = true;
        }
        return isConnected;
    }


    public abstract void onSsidFound(String ssid);

    public abstract void onWifiConnected(String ssid, String gatewayIP);

    public abstract void onTimeout();

    public abstract void onStart();

    public abstract void onCancelled();

    private ApConnectCallback connectListener = new ApConnectCallback() {
        @Override
        public void onConnectSuccess() {
            Log.i(TAG, "apConnected");
            checkNetworkChanged();
        }

        @Override
        public void onConnectFail() {
            retryCount++;
            MyLogger.wulog().i("retryCount=" + retryCount);
            if (retryCount > 2) {
                handler.removeMessages(MSG_TIMEOUT);
                handler.sendEmptyMessage(MSG_TIMEOUT);
            } else {
                registerScanReceiver();
                handler.removeMessages(MSG_RETRY);
                handler.sendEmptyMessageDelayed(MSG_RETRY, 3000);
            }
        }
    };

    private void onScanResults() {
        if (isCanceled || isTimeout) {
            return;
        }
        if (null != wifiController) {

            try {
                int targetSdkVersionCode = context.getApplicationInfo().targetSdkVersion;
                Log.i(TAG, "targetSdkVersion=" + targetSdkVersionCode);

                // 两次检查之间至少间隔 CHECK_INTERVAL_MS
                long curr = System.currentTimeMillis();
                long retryDelay = CHECK_INTERVAL_MS;
                // Example: a check 2 s after the last one skips the lookup and queues MSG_RETRY
                // for 3000 ms later. A check 6 s after the last one runs the lookup and retries
                // after the full 5000 ms.
                if (curr - lastCheckTime >= CHECK_INTERVAL_MS) {
                    lastCheckTime = curr;
                    MyLogger.wulog().i("defaultSSid=" + ssid + " bssid=" + bssids);
                    String current_ssid = wifiController.findMatchingSsid(ssid, bssids);

                    MyLogger.wulog().i("ssid=" + current_ssid);
                    // findMatchingSsid makes the choice: EMPTY_SSID stops the whole process, and
                    // an empty string means nothing matched yet, so only the retry below is
                    // queued.
                    if (current_ssid.equals(EMPTY_SSID)) {
                        sendMessage(MSG_STOP, null, 0);
                        return;
                    }
                    if (!TextUtils.isEmpty(current_ssid)) {
                        sendMessage(MSG_SSID_FOUND, current_ssid, 0);
                        wifiController.connectOpenWifi(current_ssid, null);
                    }
                } else {
                    retryDelay = CHECK_INTERVAL_MS - (curr - lastCheckTime);
                }
                Log.i(TAG, "判断满足不停检测是否连接成功设备热点");
                // Requeuing MSG_RETRY keeps the loop going when no join succeeds, because
                // MSG_RETRY re-runs run() while the phone is not connected.
                handler.removeMessages(MSG_RETRY);
                handler.sendEmptyMessageDelayed(MSG_RETRY, retryDelay);
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }


        }
    }

    /**
     * Polls every 3 s while not timed out. It tests the ssid given to start6, as
     * checkAlreadyConnected does.
     */
    public void checkNetworkChanged(){
        // When the phone is on the target, this sends MSG_CHECK_CONNECTED at once, and
        // checkAlreadyConnected then reports the connection and releases.
        if (!isTimeout) {
            try {
                if (WifiHelper.isConnectedTo(ssid)) {
                    sendMessage(MSG_CHECK_CONNECTED, null, 0);
                } else {
                    Log.i(TAG, "retry checkNetChanged");
                    sendMessage(MSG_RECHECK_NET, null, 3000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.i(TAG, "isTimeout is true");
        }
    }

    private void registerScanReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        // The previous receiver is unregistered first, so repeated calls leave a single
        // registration.
        if (this.scanReceiver != null) {
            unregisterScanReceiver();
        }
        this.scanReceiver = new WifiScanReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.context.registerReceiver(this.scanReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            this.context.registerReceiver(this.scanReceiver, intentFilter);
        }
    }

    private void startConnectThread() {
        Log.i(TAG, "启动线程连接设备热点");
        new Thread(this).start();
    }

    private void sendMessage(int what, Object obj, int delay) {
        // Removing a pending message of the same type keeps at most one queued per type, so
        // repeated calls push the deadline back instead of stacking messages.
        handler.removeMessages(what);
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessageDelayed(msg, delay);
    }

    private void unregisterScanReceiver() {
        try {
            // Unregistering a receiver that is not registered throws; catching that lets release
            // run more than once.
            this.context.unregisterReceiver(scanReceiver);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * 调用这个方法手动取消
     */
    public void cancel() {
        isCanceled = true;
        // Clearing the queue also drops the pending MSG_TIMEOUT, so onTimeout is not reported
        // after a cancel.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 调用这个方法手动释放，释放自动更新wifi列表的广播
     */
    public void release() {
        MyLogger.wulog().i("release");
        unregisterScanReceiver();
        cancel();
    }

    @Override
    public void run() {
        Log.d(TAG, "scanAndConnect isCanceled=" + isCanceled + "isTimeout=" + isTimeout);

        // Example: if the last scan was 8 s ago, absTime is 8000, no scan starts, and MSG_RETRY is
        // queued for 12000 ms later. At 20 s or more a scan starts, and the result broadcast
        // continues the loop.
        long curr = System.currentTimeMillis();
        long absTime = curr - lastScanTime;
        if (absTime < SCAN_INTERVAL_MS) {
            shouldScan = false;
        } else {
            lastScanTime = System.currentTimeMillis();
            shouldScan = true;
        }

        if (shouldScan) {
            if (null != wifiController) {
                wifiController.startScan();
                // No retry is queued on this path; the next step comes from the
                // SCAN_RESULTS_AVAILABLE_ACTION broadcast.
                return;
            }
        }
        // 未到扫描间隔时延时后重试
        long delay = SCAN_INTERVAL_MS - absTime;
        MyLogger.wulog().i("延时time" + delay + "再去刷新wifi列表");
        handler.removeMessages(MSG_RETRY);
        handler.sendEmptyMessageDelayed(MSG_RETRY, delay);
    }

    /**
     * immediatelyTimeout has effect only when both the app's targetSdkVersion and the device are
     * Android Q or later. In that case onTimeout is posted at once and no scan starts; otherwise
     * the 120 s timeout is armed, onStart is posted and run() begins.
     */
    public void start6(boolean immediatelyTimeout, String defaultSsid, String... defaultBssid) {
        Log.d(TAG, "start()");
        // retryCount, ssid and bssids are set before the connection check. If that check finds the
        // phone already on the target, it reports onWifiConnected and nothing else is set up.
        retryCount = 0;
        this.ssid = defaultSsid;
        this.bssids = defaultBssid;
        if (null != defaultBssid && defaultBssid.length > 0) {
            MyLogger.wulog().i("bssid=" + defaultBssid[0]);
        }

        //先检查是否已经连接上指定热点
        if (!checkAlreadyConnected()) {
            //启动连接设备热点检测
            wifiController.enableAutoConnect();
            registerScanReceiver();
            Log.d(TAG, "未连接成功，主动去连接，期待连接成功");

            isCanceled = false;
            isTimeout = false;
            handler.removeCallbacksAndMessages(null);

            boolean needTimeout = false;
            int targetSdkVersionCode = context.getApplicationInfo().targetSdkVersion;
            int sdkVersion = Build.VERSION.SDK_INT;
            if ((targetSdkVersionCode >= Build.VERSION_CODES.Q) && (sdkVersion >= Build.VERSION_CODES.Q)) {
                needTimeout = true;
            }

            if (immediatelyTimeout && needTimeout) {
                handler.sendEmptyMessageDelayed(MSG_TIMEOUT, 0);
            } else {
                handler.sendEmptyMessageDelayed(MSG_TIMEOUT, CONNECT_TIMEOUT_MS);
                sendMessage(MSG_START, null, 0);
                startConnectThread();
            }
        }

    }

    public class WifiScanReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            MyLogger.commLog().i("intent.getAction()=" + intent.getAction());
            // Only scan-result broadcasts reach onScanResults. No scheduler handler was given at
            // registration, so this runs on the main thread.
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
                onScanResults();
            }
        }
    }

}
