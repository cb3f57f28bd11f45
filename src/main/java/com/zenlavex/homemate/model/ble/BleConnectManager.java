/*
 * Drives one app-wide Bluetooth connection to a single lock or gateway address, then runs a fixed
 * chain of requests before it reports success. connectWithAction checks Bluetooth support, adapter
 * state, location permissions and location services. It then either reuses an existing
 * UartBleManager link to the same address, or starts a retry countdown whose ticks start a scan. A
 * scan match connects through UartBleManager, and once the link is ready a reset request runs,
 * then an optional user sync, a quick request and an optional device-info query, ending in
 * onConnected. The connecting and connected flags and the request fields are shared by all of
 * these callbacks, and release stops them.
 */
package com.zenlavex.homemate.model.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.ble.protocol.BluetoothHelper;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.ble.BleResetRequest;
import com.zenlavex.homemate.ble.DeviceInfoQueryRequest;
import com.zenlavex.homemate.ble.QuickBleRequest;
import com.zenlavex.homemate.ble.UserSyncRequest;
import com.zenlavex.homemate.ble.core.GatewayPasswordCache;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.lock.request.BleUserSync;
import com.zenlavex.homemate.bo.lock.response.BleQueryDeviceInfoResponse;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.model.UploadDeviceDataRequest;
import com.zenlavex.homemate.model.location.LocationPermissionUtils;
import com.zenlavex.homemate.sharedPreferences.BleKeyPrefs;
import com.zenlavex.homemate.uart.BleScanner2;
import com.zenlavex.homemate.uart.UartBleManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.PermissionUtil;
import com.zenlavex.homemate.util.StringUtil2;
import android.os.CountDownTimer;
import com.zenlavex.homemate.util.VersionUtil;

import java.util.List;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

public class BleConnectManager {

    /**
     * In milliseconds, used both as the length of the scan-retry countdown and as the delay before
     * MSG_SCAN_TIMEOUT fires after connecting to a matched device.
     */
    private static final int SCAN_TIMEOUT = 10000;
    private static final int TICK_INTERVAL = 1000;
    private static final int MSG_SCAN_TIMEOUT = 0x01;

    /**
     * Holds the QuickBleRequest sent after user sync; like the other request fields it is kept so
     * release or a later run can stop it.
     */
    private QuickBleRequest scanTask;
    private UserSyncRequest userSyncTask;
    private BleResetRequest settingTask;
    private DeviceInfoQueryRequest deviceInfoTask;
    /**
     * connecting becomes true only once a scan has actually started; connected becomes true in
     * onConnected or when an existing link to the same address is reused.
     */
    private boolean connecting;
    private boolean connected;

    private BleScanner2 uartScanner;
    private CountDownTimer countDownTimer;
    private BluetoothHelper bluetoothHelper;
    private BleStateCallback stateListener;
    /**
     * Run from onConnected after the state listener is told; every connectWithAction call replaces
     * it, and connectTo sets it to null.
     */
    protected PendingAction listener;
    private String address;

    /**
     * Main-looper handler whose only message is MSG_SCAN_TIMEOUT: if onConnectReady has not
     * removed it within SCAN_TIMEOUT of starting a connect, the link is dropped and onDisconnected
     * reports it.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SCAN_TIMEOUT:
                    UartBleManager.getInstance().disconnect();
                    UartBleManager.getInstance().setConnectionListener(null);
                    onDisconnected();
                    break;
            }
        }
    };

    /**
     * 连接回调
     */
    private UartBleManager.UartConnectCallback connectCallback = new UartBleManager.UartConnectCallback() {
        // Only this callback moves the flow forward; the others just log. MSG_SCAN_TIMEOUT is
        // removed first so the timeout cannot tear down the link that is now ready.
        @Override
        public void onConnectReady(BluetoothDevice device) {
            MyLogger.hlog().d();
            handler.removeMessages(MSG_SCAN_TIMEOUT);
            UartBleManager.getInstance().setConnectionListener(null);
            startConnect();
        }

        @Override
        public void onConnectUnsupported(BluetoothDevice device) {
            MyLogger.hlog().w("该设备不支持蓝牙连接");
        }

        // A connect timeout here does nothing; the pending MSG_SCAN_TIMEOUT handles that case.
        @Override
        public void onConnectTimeout(BluetoothDevice device) {
        }

        @Override
        public void onConnectSuccess(BluetoothDevice device) {
            MyLogger.hlog().i("蓝牙连接成功");
        }

        @Override
        public void onConnecting(BluetoothDevice device) {
            MyLogger.hlog().i("蓝牙连接中");
            //正在进行连接
        }
    };

    /**
     * Last step before success: sends the quick request and, for any result code, runs
     * queryDeviceInfo when uid is empty or finishes at once. uid is the cached gateway password
     * passed down from onConnectResult.
     */
    private void queryDeviceInfoIfNeeded(final String uid) {
        if (scanTask != null) {
            scanTask.stopRequest();
            scanTask = null;
        }
        scanTask = new QuickBleRequest();
        scanTask.setListener(new QuickBleRequest.QuickResultListener() {
            @Override
            public void onResult(int resultCode) {
                // 进行设备信息查询
                if (StringUtil2.isEmpty(uid)) {
                    queryDeviceInfo();
                } else {
                    // 已经存在秘钥，不需要查询设备信息了
                    onConnected();
                }
            }
        });
        scanTask.sendRequest();
    }

    /**
     * Runs after a successful reset. A lock that fails isSupportedVersion skips straight to
     * queryDeviceInfoIfNeeded. Otherwise users are synced, and on result 0 with a non-empty list
     * they are uploaded for the device found by blueExtAddr. Whatever the result code, the chain
     * then continues with queryDeviceInfoIfNeeded.
     */
    private void syncUsers(final String uid) {
        if (userSyncTask != null) {
            userSyncTask.stopRequest();
            userSyncTask = null;
        }
        // Taken from the live UART link, not from the address given to connectWithAction.
        final String uartExtAddr = UartBleManager.getInstance().getBlueExtAddr();
        if (!isSupportedVersion(uartExtAddr)) {
            MyLogger.hlog().d("门锁版本较低，不同步门锁用户");
            // 进行设备信息查询
            queryDeviceInfoIfNeeded(uid);
            return;
        }
        userSyncTask = new UserSyncRequest();
        userSyncTask.setListener(new UserSyncRequest.UserSyncListener() {
            @Override
            public void onResult(int resultCode, long timestamp, List<BleUserSync.BleUserAuth> timestamps) {
                if (resultCode == 0) {
                    Device device = DeviceDao2.getInstance().findLatestByColumn("blueExtAddr", uartExtAddr);
                    if (!CollectionUtils.isEmptyCollection(timestamps)) {
                        UploadDeviceDataRequest.<BleUserSync.BleUserAuth>uploadForDevice(uartExtAddr, timestamp).uploadData(device, timestamps);
                    }
                }
                // 进行设备信息查询
                queryDeviceInfoIfNeeded(uid);
            }
        });
        userSyncTask.sendRequest(uartExtAddr);
    }

    /**
     * Stops any running scan before installing a new listener. Each result's address goes through
     * StringUtil2.formatAddress and is compared with address, ignoring case.
     */
    private void startScan() {
        if (uartScanner == null) {
            uartScanner = BleScanner2.getInstance();
        }
        uartScanner.stopScan2();
        uartScanner.setListener(new BleScanner2.ScanListener() {
            @Override
            public void onScanResults(List<ScanResult> results) {
                MyLogger.hlog().i("onScanResults:" + results);
                if (results != null && results.size() > 0) {
                    for (ScanResult scanResult : results) {
                        BluetoothDevice bluetoothDevice = scanResult.getDevice();
                        String macAddr = StringUtil2.formatAddress(bluetoothDevice.getAddress());
                        String deviceName = bluetoothDevice.getName();
                        MyLogger.hlog().i("deviceName:" + deviceName + ":" + macAddr + "<-->" + address);
                        if (!StringUtil2.isEmpty(macAddr) && macAddr.equalsIgnoreCase(address)) {
                            stopScanning();
                            UartBleManager.getInstance().setConnectionListener(connectCallback);
                            UartBleManager.getInstance().connect(bluetoothDevice);
                            // Stops at the first match, so each batch of results starts only one
                            // connect and one timeout.
                            handler.sendEmptyMessageDelayed(MSG_SCAN_TIMEOUT, SCAN_TIMEOUT);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onScanStopped() {

            }

            @Override
            public void onScanFailed(int err) {
            }

            // The scanner gave up: report onScanTimeout to the state listener and drop any UART
            // link.
            @Override
            public void onScanTimeout() {
                MyLogger.hlog().w("扫描蓝牙超时");
                BleConnectManager.this.onScanTimeout();
                UartBleManager.getInstance().disconnect();
            }
        });
        // On success the retry countdown is cancelled. If startScan throws, the running countdown
        // is kept so later ticks retry within the same window.
        try {
            uartScanner.startScan();
            connecting = true;
            connected = false;
            // Once a scan is running the retries are no longer needed, so onFinish and its
            // onRetryTimeout will not fire.
            cancelCountDown();
        } catch (Exception e) {
            if (countDownTimer == null) {
                startCountDown();
            }
            MyLogger.hlog().e(e);
        }

    }

    /**
     * Retries startScan once per TICK_INTERVAL over SCAN_TIMEOUT, about ten attempts in all. A
     * tick with no adapter, or with an adapter not in STATE_ON, is skipped. The first tick whose
     * startScan succeeds cancels this timer. If none succeeds, onFinish clears both flags and
     * calls onRetryTimeout.
     */
    private void startCountDown() {
        cancelCountDown();
        ensureHelper();
        countDownTimer = new CountDownTimer(SCAN_TIMEOUT, TICK_INTERVAL) {
            @Override
            public void onTick(long untilFinished) {
                BluetoothAdapter adapter = bluetoothHelper.getAdapter();
                MyLogger.hlog().e("CountDownTimer::onTick:" + untilFinished);
                if (adapter == null || adapter.getState() != BluetoothAdapter.STATE_ON) {
                    return;
                }
                startScan();
            }

            @Override
            public void onFinish() {
                connecting = false;
                connected = false;
                if (stateListener != null) {
                    stateListener.onRetryTimeout();
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * Also nulls uartScanner, so the next startScan fetches the BleScanner2 instance again.
     */
    private void stopScanning() {
        cancelCountDown();
        if (uartScanner != null) {
            uartScanner.stopScan2();
            uartScanner = null;
        }
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public void setStateListener(BleStateCallback stateListener) {
        this.stateListener = stateListener;
    }

    public void connectTo(String uartExtAddr) {
        connectWithAction(uartExtAddr, null);
    }

    /**
     * The checks run in order and each failure returns early. No Bluetooth support or an adapter
     * that is off both report onBluetoothDisabled. Missing location permissions report
     * onPermissionDenied. A live UART link to the same address skips scanning and goes straight to
     * startConnect, while a link to any other device is dropped. Scanning then starts only when
     * location services are on; otherwise onError is reported.
     */
    public void connectWithAction(String uartExtAddr, PendingAction action) {
        // Stored before the checks, so even a failed attempt replaces the earlier address and
        // pending action.
        listener = action;
        address = uartExtAddr;

        ensureHelper();

        if (!bluetoothHelper.isSupported()) {
            connecting = false;
            connected = false;
            if (stateListener != null) {
                stateListener.onBluetoothDisabled();
            }
            stopScanning();
            return;
        }

        if (!bluetoothHelper.isAdapterEnabled()) {
            connecting = false;
            connected = false;
            if (stateListener != null) {
                stateListener.onBluetoothDisabled();
            }
            stopScanning();
            return;
        }

        String[] permissions = LocationPermissionUtils.getAllPermissions();
        boolean isGranted = PermissionUtil.hasPermissions(ViHomeApplication.getContext(), permissions);
        if (!isGranted) {
            if (stateListener != null) {
                stateListener.onPermissionDenied();
            }
            stopScanning();
            return;
        }

        if (UartBleManager.getInstance().isConnected()) {
            String blueExtAddr = UartBleManager.getInstance().getBlueExtAddr();
            // Exact, case-sensitive comparison here, unlike the case-insensitive match on scan
            // results.
            if (!StringUtil2.isEmpty(blueExtAddr)
                    && blueExtAddr.equals(uartExtAddr)) {
                // 如果之前蓝牙就连接着，直接同步用户信息，然后同步设备数据即可
                stopScanning();
                connecting = false;
                connected = true;
                if (stateListener != null) {
                    stateListener.onAlreadyConnected();
                }
                startConnect();
                return;
            } else {
                // 其他蓝牙设备的连接，直接断开,再重连
                UartBleManager.getInstance().disconnect();
            }

            // Without location services no countdown starts and both flags keep their earlier
            // values.
            if (LocationPermissionUtils.isLocationEnabled(ViHomeApplication.getContext())) {
                startCountDown();
            } else {
                MyLogger.hlog().w("位置权限被关闭");
                if (stateListener != null) {
                    stateListener.onError();
                }
            }
        } else {
            UartBleManager.getInstance().disconnect();

            if (LocationPermissionUtils.isLocationEnabled(ViHomeApplication.getContext())) {
                startCountDown();
            } else {
                MyLogger.hlog().w("位置权限被关闭");
                if (stateListener != null) {
                    stateListener.onError();
                }
            }
        }
    }

    /**
     * Stops scanning, every in-flight request and the countdown. It removes all handler messages,
     * a pending MSG_SCAN_TIMEOUT included, and clears the UART connection listener. The flags,
     * address, pending action and state listener keep their values.
     */
    public void release() {
        stopScanning();
        if (settingTask != null) {
            settingTask.stopRequest();
            settingTask = null;
        }
        if (scanTask != null) {
            scanTask.stopRequest();
            scanTask = null;
        }
        if (userSyncTask != null) {
            userSyncTask.stopRequest();
            userSyncTask = null;
        }
        if (deviceInfoTask != null) {
            deviceInfoTask.stopRequest();
            deviceInfoTask = null;
        }
        handler.removeCallbacksAndMessages(null);
        cancelCountDown();
        UartBleManager.getInstance().setConnectionListener(null);
    }


    public boolean isConnecting() {
        return connecting;
    }

    public boolean isConnected() {
        return connected;
    }

    protected void onFailed() {
        connecting = false;
        connected = false;
        if (stateListener != null) {
            stateListener.onConnectError();
        }
    }

    protected void onDisconnected() {
        connecting = false;
        connected = false;
        if (stateListener != null) {
            stateListener.onDisconnected();
        }
    }

    /**
     * The state listener and pending action run before the flags change, so inside them
     * isConnected and isConnecting still return the earlier values.
     */
    protected void onConnected() {
        if (stateListener != null) {
            stateListener.onConnected();
        }
        if (listener != null) {
            listener.execute();
        }
        connected = true;
        connecting = false;
    }

    protected void onScanTimeout() {
        connecting = false;
        connected = false;
        if (stateListener != null) {
            stateListener.onScanTimeout();
        }
    }

    protected void onNotInRange() {
        connecting = false;
        connected = false;
        if (stateListener != null) {
            stateListener.onConnectFailed();
        }
    }

    /**
     * Maps the reset result. Code 0 goes on to user sync with the cached gateway password. Code 2
     * disconnects, then reports onNotInRange when a password is cached and onFailed when it is
     * not. Code 3 and any other code report onFailed and disconnect. For example, result 2 with an
     * empty cache leads to onFailed and so to onConnectError.
     */
    private void onConnectResult(int result) {
        String passwordKey = GatewayPasswordCache.getPassword();
        switch (result) {
            case 3:
                onFailed();
                UartBleManager.getInstance().disconnect();
                break;
            case 2:
                UartBleManager.getInstance().disconnect();
                if (StringUtil2.isEmpty(passwordKey)) {
                    onFailed();
                } else {
                    onNotInRange();
                }
                break;
            case 0:
                syncUsers(passwordKey);
                break;
            default:
                onFailed();
                UartBleManager.getInstance().disconnect();
                break;
        }
    }

    private void ensureHelper() {
        if (bluetoothHelper == null) {
            bluetoothHelper = new BluetoothHelper();
        }
    }

    /**
     * True only for a non-empty address whose latest device is one of the two models
     * ProductManager checks, or whose gateway with that uid passes VersionUtil's system-version
     * check; an empty address or a missing gateway gives false.
     */
    private boolean isSupportedVersion(String blueExtAddr) {
        if (StringUtil2.isEmpty(blueExtAddr)) {
            return false;
        }
        Device device = DeviceDao2.getInstance().findLatestByColumn("blueExtAddr", blueExtAddr);
        if (ProductManager.isModelC5a3Or77d7(device)) {
            return true;
        }
        Gateway gateway = GatewayDao.getInstance().getByUid(blueExtAddr);
        if (gateway != null) {
            return VersionUtil.isVersionAtLeast16299(gateway.getSystemVersion());
        }
        return false;
    }

    /**
     * Whatever the result code, the response is saved under the current link's blueExtAddr and the
     * chain ends with onConnected.
     */
    private void queryDeviceInfo() {
        deviceInfoTask = new DeviceInfoQueryRequest();
        deviceInfoTask.setListener(new DeviceInfoQueryRequest.DeviceInfoListener() {
            @Override
            public void onResult(int resultCode, BleQueryDeviceInfoResponse response) {
                // 保存查询到的设备相关信息
                BleKeyPrefs.saveBleDeviceInfo(UartBleManager.getInstance().getBlueExtAddr(), response);
                onConnected();
            }
        });
        deviceInfoTask.queryDeviceInfo();
    }

    /**
     * 连接后发送首个请求，根据结果继续同步或报告失败
     */
    private void startConnect() {
        settingTask = new BleResetRequest();
        settingTask.setListener(new BleResetRequest.BleResetListener() {
            @Override
            public void onResult(int resultCode) {
                onConnectResult(resultCode);
            }
        });
        settingTask.requestReset();
    }

    /**
     * Work to run once the chain reaches onConnected.
     */
    public interface PendingAction {
        void execute();
    }

    /**
     * Full callback set handed to setStateListener; it adds the connection-stage results to the
     * environment checks of BleStateListener.
     */
    public interface BleStateCallback extends BleStateListener {
        @Override
        void onError();

        /**
         * 蓝牙超时
         */
        void onScanTimeout();

        /**
         * 连接失败
         */
        void onConnectFailed();

        void onConnectError();

        void onAlreadyConnected();

        void onConnected();

        /**
         * 蓝牙连接断开
         */
        void onDisconnected();

    }

    // ==================== Singleton ==================== //
    public static BleConnectManager getInstance() {
        // Holder idiom: the instance is created on the first call, and class initialization
        // ensures it is created only once.
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final BleConnectManager INSTANCE = new BleConnectManager();
    }

    private BleConnectManager() {
    }
}
