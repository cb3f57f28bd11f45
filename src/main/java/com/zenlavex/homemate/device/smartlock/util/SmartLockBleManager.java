/*
 * Process-wide singleton that brings up a BLE link to one lock address through UartBleManager and
 * reports progress through StatusListener. connectWithCallback checks Bluetooth support and
 * adapter state, then asks Dexter for permissions. onPermissionsChecked either reuses an existing
 * link to the same address or disconnects and starts a TickTimer whose ticks keep trying to scan.
 * A matching scan result connects the device and arms a 10 second timeout. onDeviceReady runs a
 * reset request, then an optional user sync, a verify request and, when no gateway password is
 * cached, a device info query, ending in onConnected. The connecting and connected flags and the
 * task fields are shared by all these steps.
 */
package com.zenlavex.homemate.device.smartlock.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.zenlavex.homemate.ble.BleResetRequest;
import com.zenlavex.homemate.ble.DeviceInfoQueryRequest;
import com.zenlavex.homemate.ble.QuickBleRequest;
import com.zenlavex.homemate.ble.UserSyncRequest;
import com.zenlavex.homemate.ble.core.GatewayPasswordCache;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.lock.request.BleUserSync;
import com.zenlavex.homemate.bo.lock.response.BleQueryDeviceInfoResponse;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.model.UploadDeviceDataRequest;
import com.zenlavex.homemate.model.location.LocationPermissionUtils;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.sharedPreferences.BleKeyPrefs;
import com.zenlavex.homemate.uart.BleScanner2;
import com.zenlavex.homemate.uart.UartBleManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.LockAuthTextUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.TickTimer;

import app.ble.protocol.BluetoothHelper;

import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

public class SmartLockBleManager implements MultiplePermissionsListener {

    /**
     * Run from onConnected right after StatusListener.onConnected; connect passes null, so nothing
     * runs.
     */
    public interface ConnectCallback {
        void execute();
    }

    public interface StatusListener {
        void onPermissionDenied();

        void onConnected();

        void onConnecting();

        void onFailed();

        void onRetryNeeded();

        void onBluetoothDisabled();

        void onLocationServiceDisabled();

        void onScanError();

        void onScanTimeout();

        void onTimerFinished();

        void onLocationPermissionMissing();
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first loads this class, and class
     * initialization runs once, so there is one instance even with concurrent first calls.
     */
    private static class InstanceHolder {
        private static final SmartLockBleManager INSTANCE = new SmartLockBleManager();

        static SmartLockBleManager get() {
            return INSTANCE;
        }
    }

    public static SmartLockBleManager getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Sent delayed after connect(device) and removed in onDeviceReady; if it fires, the device
     * never became ready in time.
     */
    private static final int MSG_SCAN_TIMEOUT = 0x01;
    /**
     * Used both as the delay for MSG_SCAN_TIMEOUT and as the length of the scan retry timer.
     */
    private static final int SCAN_TIMEOUT_MS = 10 * 1000;
    private static final int TICK_INTERVAL_MS = 1000;

    /**
     * Matched ignoring case against formatted scan addresses, but with exact equals against
     * UartBleManager's connected address.
     */
    private String targetAddress;
    /**
     * Set true when a scan starts or an existing link is reused, and cleared by onConnected and by
     * the failure paths that reset both flags.
     */
    private boolean connecting;
    /**
     * True only after onConnected has finished its callbacks.
     */
    private boolean connected;
    private TickTimer scanTimer;
    private BleScanner2 bleScanner;
    private QuickBleRequest verifyTask;
    private UserSyncRequest userSyncTask;
    private BleResetRequest unlockTask;
    private DeviceInfoQueryRequest deviceInfoTask;
    private StatusListener statusListener;
    private BluetoothHelper permissionChecker;
    /**
     * Replaced on every connectWithCallback call, so a later connect drops the previous callback.
     */
    protected ConnectCallback connectCallback;

    /**
     * Bound to the main looper, so the timeout and the listener calls it triggers run on the main
     * thread. The connection listener is dropped here so a late ready event cannot start the reset
     * after the timeout is reported.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_SCAN_TIMEOUT) {
                UartBleManager.getInstance().disconnect();
                UartBleManager.getInstance().setConnectionListener(null);
                onScanTimeout();
            }
        }
    };

    /**
     * Installed only when a scan finds the target. onDeviceReady removes the timeout and then the
     * listener, so one connection starts the reset once.
     */
    private UartBleManager.UartConnectCallback bluetoothStateListener = new UartBleManager.UartConnectCallback() {
        @Override
        public void onDeviceReady(BluetoothDevice device) {
            MyLogger.hlog().d();
            handler.removeMessages(MSG_SCAN_TIMEOUT);
            UartBleManager.getInstance().setConnectionListener(null);
            startUnlock();
        }

        @Override
        public void onDeviceNotSupported(BluetoothDevice device) {
            MyLogger.hlog().w("该设备不支持蓝牙连接");
        }

        @Override
        public void onDeviceConnected(BluetoothDevice device) {
            MyLogger.hlog().i("蓝牙连接成功");
        }

        @Override
        public void onDeviceDisconnecting(BluetoothDevice device) {
        }

        @Override
        public void onDeviceConnecting(BluetoothDevice device) {
            MyLogger.hlog().i("蓝牙连接中");
        }

        @Override
        public void onDeviceDisconnected(BluetoothDevice device) {
        }
    };

    public void setStatusListener(StatusListener listener) {
        statusListener = listener;
    }

    public void connect(Activity activity, String address) {
        connectWithCallback(activity, address, null);
    }

    public void connectWithCallback(Activity activity, String address, ConnectCallback connectCallback) {
        // A null activity returns without touching the address, callback, flags or listener.
        if (activity == null) {
            MyLogger.hlog().e("the activity can not be null");
            return;
        }
        // Stored before the checks because onPermissionsChecked runs later, from Dexter, and reads
        // targetAddress.
        this.connectCallback = connectCallback;
        targetAddress = address;
        ensurePermissionChecker();

        if (!permissionChecker.isSupported()) {
            connected = false;
            connecting = false;
            if (statusListener != null) {
                statusListener.onBluetoothDisabled();
            }
            stopScanning();
            return;
        }

        // Below Android S the adapter check runs before asking for permissions; on S and later the
        // same check runs in onPermissionsChecked after they are granted. Both report
        // onLocationPermissionMissing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                && !permissionChecker.isAdapterEnabled()) {
            connected = false;
            connecting = false;
            if (statusListener != null) {
                statusListener.onLocationPermissionMissing();
            }
            stopScanning();
            return;
        }

        // Dexter reports back to this object through onPermissionsChecked or
        // onPermissionRationaleShouldBeShown; errors go to PermissionErrorLogger.
        String[] permissions = LocationPermissionUtils.getAllPermissions();
        Dexter.withActivity(activity).withPermissions(permissions)
                .withListener(this).withErrorListener(new PermissionErrorLogger()).check();
    }

    /**
     * Stops scanning, the reset, user sync, verify and info tasks, and clears the pending timeout and the
     * listener. It does not close the UartBleManager link or change connected/connecting.
     */
    public void disconnect() {
        stopScanning();
        if (unlockTask != null) {
            unlockTask.stopRequest();
            unlockTask = null;
        }
        if (userSyncTask != null) {
            userSyncTask.stopRequest();
            userSyncTask = null;
        }
        if (verifyTask != null) {
            verifyTask.stopRequest();
            verifyTask = null;
        }
        if (deviceInfoTask != null) {
            deviceInfoTask.stopRequest();
            deviceInfoTask = null;
        }
        handler.removeCallbacksAndMessages(null);
        cancelScanTimer();
        UartBleManager.getInstance().setConnectionListener(null);
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
        MyLogger.kLog().d(list + ",permissionToken:" + permissionToken);
        // Cancels the pending request instead of showing a rationale.
        if (permissionToken != null) {
            permissionToken.cancelPermissionRequest();
        }
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (report.getDeniedPermissionResponses() != null) {
            for (PermissionDeniedResponse response : report.getDeniedPermissionResponses()) {
                String permission = response.getPermissionName();
                MyLogger.commLog().i("缺少权限---permissionName：" + permission);
                listPermissionsNeeded.add(permission);
            }
        }
        // Any single denied permission ends the attempt with onPermissionDenied; nothing scans.
        if (listPermissionsNeeded.size() > 0) {
            connected = false;
            connecting = false;
            if (statusListener != null) {
                statusListener.onPermissionDenied();
            }
        } else {
            MyLogger.hlog().i("已同意所有蓝牙需要权限");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    && !permissionChecker.isAdapterEnabled()) {
                connected = false;
                connecting = false;
                if (statusListener != null) {
                    statusListener.onLocationPermissionMissing();
                }
                stopScanning();
                return;
            }

            // Reuse path: when the existing link already points at targetAddress, scanning is
            // skipped and the reset starts at once. A link to any other address is closed first
            // and a new scan is started.
            if (UartBleManager.getInstance().isConnected()) {
                String connectedAddress = UartBleManager.getInstance().getConnectedAddress();
                if (!StringUtil2.isEmpty(connectedAddress) && connectedAddress.equals(targetAddress)) {
                    stopScanning();
                    connected = false;
                    connecting = true;
                    if (statusListener != null) {
                        statusListener.onConnecting();
                    }
                    startUnlock();
                } else {
                    UartBleManager.getInstance().disconnect();
                    // The scan timer starts only when location services are on; otherwise the
                    // listener gets onLocationServiceDisabled and nothing scans.
                    if (LocationPermissionUtils.isLocationEnabled(ViHomeProApp.getStaticContext())) {
                        startScanTimer();
                    } else {
                        MyLogger.hlog().w("位置权限被关闭");
                        if (statusListener != null) {
                            statusListener.onLocationServiceDisabled();
                        }
                    }
                }
            } else {
                UartBleManager.getInstance().disconnect();
                if (LocationPermissionUtils.isLocationEnabled(ViHomeProApp.getStaticContext())) {
                    startScanTimer();
                } else {
                    MyLogger.hlog().w("位置权限被关闭");
                    if (statusListener != null) {
                        statusListener.onLocationServiceDisabled();
                    }
                }
            }
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }

    private SmartLockBleManager() {
    }

    protected void onScanTimeout() {
        connected = false;
        connecting = false;
        if (statusListener != null) {
            statusListener.onScanTimeout();
        }
    }

    /**
     * The listener and callback run before the flags change, so during them isConnecting still
     * returns true and isConnected false.
     */
    protected void onConnected() {
        if (statusListener != null) {
            statusListener.onConnected();
        }
        if (connectCallback != null) {
            connectCallback.execute();
        }
        connecting = false;
        connected = true;
    }

    protected void resetAndNotifyFailed() {
        connected = false;
        connecting = false;
        if (statusListener != null) {
            statusListener.onFailed();
        }
    }

    protected void onScanError() {
        connected = false;
        connecting = false;
        if (statusListener != null) {
            statusListener.onScanError();
        }
    }

    protected void onConnectRetryNeeded() {
        connected = false;
        connecting = false;
        if (statusListener != null) {
            statusListener.onRetryNeeded();
        }
    }

    /**
     * Each call makes a new BleResetRequest and routes its result code to handleBleStatus.
     */
    private void startUnlock() {
        unlockTask = new BleResetRequest();
        unlockTask.setListener(new BleResetRequest.BleResetListener() {
            @Override
            public void onResult(int code) {
                handleBleStatus(code);
            }
        });
        unlockTask.requestReset();
    }

    /**
     * The password is read from GatewayPasswordCache when the result arrives. Code 0 continues
     * with syncUsers. Code 2 closes the link and then fails when no password is cached or asks for
     * a retry when one is. Code 3 and every other code fail and close the link.
     */
    private void handleBleStatus(int code) {
        String password = GatewayPasswordCache.getPassword();
        switch (code) {
            case 3:
                resetAndNotifyFailed();
                UartBleManager.getInstance().disconnect();
                break;
            case 2:
                UartBleManager.getInstance().disconnect();
                if (StringUtil2.isEmpty(password)) {
                    resetAndNotifyFailed();
                } else {
                    onConnectRetryNeeded();
                }
                break;
            case 0:
                syncUsers(password);
                break;
            default:
                resetAndNotifyFailed();
                UartBleManager.getInstance().disconnect();
                break;
        }
    }

    /**
     * Runs on each timer tick while the adapter is on. It stops any earlier scan and installs a
     * fresh listener each time.
     */
    private void startScan() {
        if (bleScanner == null) {
            bleScanner = BleScanner2.getInstance();
        }
        bleScanner.stopScan2();
        bleScanner.setListener(new BleScanner2.ScanListener() {
            @Override
            public void onScanTimeout() {
                MyLogger.hlog().w("扫描蓝牙超时");
                onScanError();
                UartBleManager.getInstance().disconnect();
            }

            @Override
            public void onScanFailed(int errorCode) {
            }

            @Override
            public void onScanResults(List<ScanResult> results) {
                MyLogger.hlog().i("onBatchScanResults:" + results);
                if (results != null && results.size() > 0) {
                    BluetoothDevice device;
                    String address;
                    String targetDeviceName = null;
                    for (ScanResult scanResult : results) {
                        device = scanResult.getDevice();
                        // The address is formatted before the case-insensitive compare. Only the
                        // first matching result is used; break skips the rest.
                        address = StringUtil2.formatMacAddress(device.getAddress());
                        targetDeviceName = device.getName();
                        MyLogger.hlog().i("deviceName:" + targetDeviceName + ":" + address + "<-->" + targetAddress);
                        if (!StringUtil2.isEmpty(address)) {
                            if (address.equalsIgnoreCase(targetAddress)) {
                                // stopScanning also cancels the retry timer and drops the scanner,
                                // so no tick rescans while the device connects.
                                stopScanning();
                                UartBleManager.getInstance().setConnectionListener(bluetoothStateListener);
                                UartBleManager.getInstance().connect(device);
                                // The device has SCAN_TIMEOUT_MS to become ready, or the handler
                                // closes the link and reports onScanTimeout.
                                handler.sendEmptyMessageDelayed(MSG_SCAN_TIMEOUT, SCAN_TIMEOUT_MS);
                                break;
                            }
                        }
                    }
                }
            }

            @Override
            public void onScanStopped() {
            }
        });
        try {
            // A started scan cancels the retry timer. If startScan throws, a running timer is kept
            // in its current SCAN_TIMEOUT_MS window, so later ticks try again.
            bleScanner.startScan();
            connected = false;
            connecting = true;
            if (statusListener != null) {
                statusListener.onConnecting();
            }
            cancelScanTimer();
        } catch (Exception e) {
            if (scanTimer == null) {
                startScanTimer();
            }
            MyLogger.hlog().e(e);
        }
    }

    /**
     * Stops any earlier sync first. When isGatewayNewVersion is false the sync is skipped and
     * verifyPassword runs directly.
     */
    private void syncUsers(String password) {
        if (userSyncTask != null) {
            userSyncTask.stopRequest();
            userSyncTask = null;
        }
        String address = UartBleManager.getInstance().getConnectedAddress();
        if (!LockAuthTextUtil.isGatewayNewVersion(address)) {
            MyLogger.hlog().d("门锁版本较低，不同步门锁用户");
            verifyPassword(password);
        } else {
            userSyncTask = new UserSyncRequest();
            userSyncTask.setListener(new UserSyncRequest.UserSyncListener() {
                @Override
                public void onResult(int code, long maxUserId, List<BleUserSync.BleUserAuth> userAuths) {
                    // Users are uploaded only for code 0 with a non-empty list, against the device
                    // whose blueExtAddr is the connected address. Any code still goes on to
                    // verifyPassword.
                    if (code == 0) {
                        Device device = DeviceDao2.getInstance().findLatestByColumn("blueExtAddr", address);
                        if (!CollectionUtils.isEmptyCollection(userAuths)) {
                            UploadDeviceDataRequest uploadDeviceDataRequest = UploadDeviceDataRequest.uploadForDevice(address, maxUserId);
                            uploadDeviceDataRequest.uploadData(device, userAuths);
                        }
                    }
                    verifyPassword(password);
                }
            });
            userSyncTask.sendRequest(address);
        }
    }

    /**
     * The verify result code is not checked. With an empty password the chain goes on to
     * queryDeviceInfo, otherwise straight to onConnected.
     */
    private void verifyPassword(String password) {
        if (verifyTask != null) {
            verifyTask.stopRequest();
            verifyTask = null;
        }
        verifyTask = new QuickBleRequest();
        verifyTask.setListener(new QuickBleRequest.QuickResultListener() {
            @Override
            public void onResult(int code) {
                if (StringUtil2.isEmpty(password)) {
                    queryDeviceInfo();
                } else {
                    onConnected();
                }
            }
        });
        verifyTask.sendRequest();
    }

    private void queryDeviceInfo() {
        deviceInfoTask = new DeviceInfoQueryRequest();
        deviceInfoTask.setListener(new DeviceInfoQueryRequest.DeviceInfoListener() {
            @Override
            public void onResult(int code, BleQueryDeviceInfoResponse deviceInfo) {
                // The info is saved under the connected address whatever the code, then
                // onConnected finishes the chain.
                BleKeyPrefs.saveBleDeviceInfo(UartBleManager.getInstance().getConnectedAddress(), deviceInfo);
                onConnected();
            }
        });
        deviceInfoTask.queryDeviceInfo();
    }

    /**
     * Cancels any running timer first, so only one exists. The checker is ensured because each
     * tick reads its adapter, and a tick scans only while the adapter is STATE_ON.
     */
    private void startScanTimer() {
        cancelScanTimer();
        ensurePermissionChecker();
        scanTimer = new TickTimer(SCAN_TIMEOUT_MS, TICK_INTERVAL_MS) {
            @Override
            public void onTimerFinish() {
                connected = false;
                connecting = false;
                if (statusListener != null) {
                    statusListener.onTimerFinished();
                }
            }

            @Override
            public void onTimerTick(long millisUntilFinished) {
                BluetoothAdapter adapter = permissionChecker.getAdapter();
                MyLogger.hlog().e("CountDownTimer::onTick:" + millisUntilFinished);
                if (adapter != null && adapter.getState() == BluetoothAdapter.STATE_ON) {
                    startScan();
                }
            }
        };
        scanTimer.start();
    }

    /**
     * Drops the scanner so the next startScan fetches BleScanner2.getInstance again.
     */
    private void stopScanning() {
        cancelScanTimer();
        if (bleScanner != null) {
            bleScanner.stopScan2();
            bleScanner = null;
        }
    }

    private void cancelScanTimer() {
        if (scanTimer != null) {
            scanTimer.cancel();
            scanTimer = null;
        }
    }

    /**
     * Created lazily on first use by connectWithCallback or startScanTimer, then kept for the life
     * of the singleton.
     */
    private void ensurePermissionChecker() {
        if (permissionChecker == null) {
            permissionChecker = new BluetoothHelper();
        }
    }
}
