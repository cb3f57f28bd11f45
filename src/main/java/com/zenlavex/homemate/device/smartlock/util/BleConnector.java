/*
 * Drives one shared Bluetooth LE session with a lock, from availability and permission checks
 * through scanning, connecting and a chain of requests, and reports each outcome through one
 * registered listener. A call to startScan checks the adapter and asks for Bluetooth and location
 * permissions. It then either reuses a UART link already open to the same address, or runs a ten
 * second window that keeps trying to start a scan. A matching scan result opens a connection
 * guarded by a delayed timeout message; once the link is ready, the handshake, user sync, time
 * sync and, when no key is cached, a device info query run one after another. The two state flags
 * and the pending request objects are shared by these steps, and stopScan tears them down.
 */
package com.zenlavex.homemate.device.smartlock.util;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.zenlavex.homemate.ble.BleHandShakeRequest;
import com.zenlavex.homemate.ble.BleQueryDeviceInfoRequest;
import com.zenlavex.homemate.ble.BleTimeSyncRequest;
import com.zenlavex.homemate.ble.BleUserSyncRequest;
import com.zenlavex.homemate.ble.core.BleSecretkey;
import com.zenlavex.homemate.ble.utils.BluetoothUtils;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.lock.request.BleUserSync;
import com.zenlavex.homemate.bo.lock.response.BleQueryDeviceInfoResponse;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.model.UploadDeviceDataRequest;
import com.zenlavex.homemate.model.location.LocationServiceUtil;
import com.zenlavex.homemate.permission.SampleErrorListener;
import com.zenlavex.homemate.sharedPreferences.BleKeyCache;
import com.zenlavex.homemate.uart.BleScanner;
import com.zenlavex.homemate.uart.UARTManager;
import com.zenlavex.homemate.util.CollectionUtils;
import android.os.CountDownTimer;
import com.zenlavex.homemate.util.LockUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.util.List;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

/**
 * 蓝牙连接器
 */
public class BleConnector implements MultiplePermissionsListener {
    /**
     * Message code posted to connectHandler as a connection timeout; it is removed when the device
     * becomes ready or when stopScan runs.
     */
    private static final int CONNECT = 1;
    /**
     * Length of the window, in milliseconds, during which the countdown keeps trying to start a
     * scan; with the one second interval below that gives about ten attempts before onFinish
     * reports a state error.
     */
    private static final int COUNT_DOWN_TIMEOUT = 10 * 1000;
    private static final int COUNT_DOWN_INTERVAL = 1000;

    /**
     * Created lazily by initBlueToothUtil, because both startScan and startCountDown need it and
     * either may run first.
     */
    private BluetoothUtils bluetoothUtils;
    /**
     * Taken from BleScanner's shared instance for each new scan and set to null by stopBleScan, so
     * a non-null value means this class has a scan it may need to stop.
     */
    private BleScanner bleScanner;
    /**
     * Target address from the latest startScan; scan results match it ignoring case, while the
     * already-connected check compares it exactly.
     */
    private String scanAddress;
    private BleHandShakeRequest bleHandShakeRequest;
    private BleTimeSyncRequest bleTimeSyncRequest;
    private BleUserSyncRequest bleUserSyncRequest;
    private BleQueryDeviceInfoRequest bleQueryDeviceInfoRequest;
    /**
     * True only after the whole request chain finishes in onBleConnected; each failure helper sets
     * it back to false.
     */
    private boolean isConnected;
    /**
     * Set when a scan starts or a handshake begins on an existing link, and cleared by the
     * terminal outcomes, success included.
     */
    private boolean isScaning;
    private CountDownTimer countDownTimer;
    private IBleConnectListener bleConnectListener;
    /**
     * Requested together through Dexter; a denial of any one of them is reported as
     * onBlePermissionDenied.
     */
    private final String[] permissionList = new String[]{
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    /**
     * Bound to the main looper, so the connection timeout is handled there whichever thread posted
     * it.
     */
    private Handler connectHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Reached only if the device did not become ready within the delay posted after
                // connect; the link is dropped and the state listener detached before failure is
                // reported, so a late ready event cannot start a handshake.
                case CONNECT:
                    UARTManager.getInstance().disconnect();
                    UARTManager.getInstance().setOnConnectStateChangeListener(null);
                    onBleConnectFail();
                    break;
            }
        }
    };
    /**
     * Optional work to run once the connection chain succeeds; each startScan call replaces it,
     * and the two-argument overload sets it to null.
     */
    protected IConnectTask connectTask;

    /**
     * Initialization-on-demand holder: the instance is built the first time getInstance runs, and
     * Java class initialization makes that creation happen once.
     */
    public static BleConnector getInstance() {
        return LazyHolder.INSTANCE;
    }

    private BleConnector() {
    }

    private static class LazyHolder {
        private static final BleConnector INSTANCE = new BleConnector();
    }

    private void initBlueToothUtil() {
        if (bluetoothUtils == null) {
            bluetoothUtils = new BluetoothUtils();
        }
    }

    public void setBleConnectListener(IBleConnectListener bleConnectListener) {
        this.bleConnectListener = bleConnectListener;
    }

    public void startScan(Activity activity, String scanAddress) {
        startScan(activity, scanAddress, null);
    }

    public void startScan(Activity activity, String scanAddress, IConnectTask connectTask) {
        if (activity == null) {
            MyLogger.hlog().e("the activity can not be null");
            return;
        }
        // Stored before any check, so that a later success, which may arrive after the permission
        // dialog, uses this call's task and address.
        this.connectTask = connectTask;
        this.scanAddress = scanAddress;
        initBlueToothUtil();
        //检查蓝牙是否可用
        boolean ret = bluetoothUtils.checkAvailability();
        if (!ret) {
            isConnected = false;
            isScaning = false;
            if (bleConnectListener != null) {
                bleConnectListener.onBleNotSupport();
            }
            stopBleScan();
        } else {
            //检查蓝牙是否已打开
            ret = bluetoothUtils.isBluetoothOn();
            if (!ret) {//蓝牙未打开
                isConnected = false;
                isScaning = false;
                if (bleConnectListener != null) {
                    bleConnectListener.onBleNotOpen();
                }
                stopBleScan();
            } else {//已打开蓝牙
                // The permission check is asynchronous; the flow continues in onPermissionsChecked
                // with this object as the listener.
                Dexter.withActivity(activity)
                        .withPermissions(permissionList)
                        .withListener(this)
                        .withErrorListener(new SampleErrorListener())
                        .check();
            }
        }
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
        // Any denied permission ends the flow here, without scanning or touching an existing
        // connection.
        if (multiplePermissionsReport.getDeniedPermissionResponses() != null && multiplePermissionsReport.getDeniedPermissionResponses().size() > 0) {
            isConnected = false;
            isScaning = false;
            if (bleConnectListener != null) {
                bleConnectListener.onBlePermissionDenied();
            }
        } else {
            MyLogger.hlog().i("已同意所有蓝牙需要权限");
            // If the UART link is already open to the same address, scanning is skipped and the
            // handshake is sent over that link; onBleScanStart still fires, so listeners see the
            // same sequence as for a fresh connection.
            if (UARTManager.getInstance().isConnected()) {
                String address = UARTManager.getInstance().getConnectedAddress();
                if (!StringUtil.isEmpty(address) && address.equals(this.scanAddress)) {
                    stopBleScan();
                    isConnected = false;
                    isScaning = true;
                    if (bleConnectListener != null) {
                        bleConnectListener.onBleScanStart();
                    }
                    requestHandShake();
                } else {
                    // A link to a different device is closed first, so the new scan starts from a
                    // disconnected state.
                    UARTManager.getInstance().disconnect();
                    // Location services must be on for scanning; if they are off the flow stops
                    // here without starting the countdown.
                    if (!LocationServiceUtil.isOpenLocService(ViHomeProApp.getContext())) {
                        MyLogger.hlog().w("位置权限被关闭");
                        if (bleConnectListener != null) bleConnectListener.onLocationNotOpen();
                        return;
                    }
                    startCountDown();
                }
            } else {
                UARTManager.getInstance().disconnect();
                if (!LocationServiceUtil.isOpenLocService(ViHomeProApp.getContext())) {
                    MyLogger.hlog().w("位置权限被关闭");
                    if (bleConnectListener != null) bleConnectListener.onLocationNotOpen();
                    return;
                }
                startCountDown();
            }
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
        // Continues straight to the system request without showing a rationale, so the user is
        // asked again directly.
        if (permissionToken != null) {
            permissionToken.continuePermissionRequest();
        }
    }

    /**
     * Restarts the window from scratch: any earlier timer is cancelled first, so an old countdown
     * does not keep calling scanBleDevices.
     */
    private void startCountDown() {
        stopCountDown();
        initBlueToothUtil();
        countDownTimer = new CountDownTimer(COUNT_DOWN_TIMEOUT, COUNT_DOWN_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A scan is only tried while the adapter reports STATE_ON; ticks in any other
                // state do nothing, and if no scan starts before the end, onFinish fires.
                BluetoothAdapter bluetoothAdapter = bluetoothUtils.getBluetoothAdapter();
                MyLogger.hlog().e("CountDownTimer::onTick:" + millisUntilFinished);
                if (bluetoothAdapter != null && bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                    scanBleDevices();
                }
            }

            @Override
            public void onFinish() {
                isConnected = false;
                isScaning = false;
                if (bleConnectListener != null) {
                    bleConnectListener.onBleStateError();
                }
            }
        };
        countDownTimer.start();
    }

    private void stopCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Starts one scan with a fresh callback; any previous scan on the shared scanner is stopped
     * first and its callback replaced, so only the callback set here handles the new results.
     */
    private void scanBleDevices() {
        if (bleScanner == null) {
            bleScanner = BleScanner.getInstance();
        }
        bleScanner.stopScan();
        bleScanner.setScannerCallBack(new BleScanner.ScannerCallBack() {
            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                MyLogger.hlog().i("onBatchScanResults:" + results);
                if (results != null && results.size() > 0) {
                    for (ScanResult scanResult : results) {
                        BluetoothDevice d = scanResult.getDevice();
                        // Addresses are normalized with convertToMac and compared ignoring case,
                        // so a reported address in lowercase still matches a target written in
                        // uppercase.
                        String address = StringUtil.convertToMac(d.getAddress());
                        String deviceName = d.getName();
                        MyLogger.hlog().i("deviceName:" + deviceName + ":" + address + "<-->" + scanAddress);
                        if (!StringUtil.isEmpty(address) && address.equalsIgnoreCase(scanAddress)) {
                            // On the first match the scan and countdown stop, the state listener
                            // is attached before connect so no early event is missed, and a ten
                            // second CONNECT message is posted as the connection timeout; the loop
                            // then breaks and ignores any later match in the batch.
                            stopBleScan();
                            UARTManager.getInstance().setOnConnectStateChangeListener(onConnectStateChangeListener);
                            UARTManager.getInstance().connect(d);
                            connectHandler.sendEmptyMessageDelayed(CONNECT, 10 * 1000);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onScanFailed(int error) {

            }

            @Override
            public void onScanStop() {

            }

            @Override
            public void onScanTimeOut() {
                MyLogger.hlog().w("扫描蓝牙超时");
                // A scanner timeout is reported to the listener, and any UART link is dropped.
                onBleScanTimeout();
                UARTManager.getInstance().disconnect();
            }
        });
        try {
            bleScanner.startScan();
            // A scan that starts counts as progress: the flags and listener are updated and the
            // countdown is cancelled, so from here only a match or the scanner's own timeout
            // decides the outcome.
            isConnected = false;
            isScaning = true;
            if (bleConnectListener != null) {
                bleConnectListener.onBleScanStart();
            }
            stopCountDown();
        } catch (Exception e) {
            // A failed start keeps the running window, so the next tick retries until it ends.
            if (countDownTimer == null) {
                startCountDown();
            }
            MyLogger.hlog().e(e);
        }
    }

    /**
     * Stops scanning and the countdown but leaves the UART link and any request in progress alone;
     * stopScan adds that teardown.
     */
    private void stopBleScan() {
        stopCountDown();
        if (bleScanner != null) {
            bleScanner.stopScan();
            bleScanner = null;
        }

    }

    /**
     * Cancels every pending step: the scan, the countdown, result processing of each outstanding
     * request, and the queued connection timeout, then detaches the state listener. It neither
     * disconnects the UART link nor changes the flags.
     */
    public void stopScan() {
        stopBleScan();
        if (bleHandShakeRequest != null) {
            bleHandShakeRequest.stopProcessResult();
            bleHandShakeRequest = null;
        }
        if (bleTimeSyncRequest != null) {
            bleTimeSyncRequest.stopProcessResult();
            bleTimeSyncRequest = null;
        }
        if (bleUserSyncRequest != null) {
            bleUserSyncRequest.stopProcessResult();
            bleUserSyncRequest = null;
        }
        if (bleQueryDeviceInfoRequest != null) {
            bleQueryDeviceInfoRequest.stopProcessResult();
            bleQueryDeviceInfoRequest = null;
        }
        // Without this, a timeout queued by an earlier connect could still fire onBleConnectFail
        // after the caller has stopped.
        connectHandler.removeCallbacksAndMessages(null);
        stopCountDown();
        UARTManager.getInstance().setOnConnectStateChangeListener(null);
    }

    private UARTManager.OnConnectStateChangeListener onConnectStateChangeListener = new UARTManager.OnConnectStateChangeListener() {
        @Override
        public void onDeviceConnecting(BluetoothDevice device) {
            MyLogger.hlog().i("蓝牙连接中");
        }

        @Override
        public void onDeviceConnected(BluetoothDevice device) {
            MyLogger.hlog().i("蓝牙连接成功");
        }

        @Override
        public void onDeviceReady(BluetoothDevice device) {
            MyLogger.hlog().d();
            connectHandler.removeMessages(CONNECT);
            UARTManager.getInstance().setOnConnectStateChangeListener(null);
            requestHandShake();
        }

        @Override
        public void onDeviceDisconnecting(BluetoothDevice device) {
        }

        @Override
        public void onDeviceDisconnected(BluetoothDevice device) {
        }

        @Override
        public void onDeviceNotSupported(BluetoothDevice device) {
            MyLogger.hlog().w("该设备不支持蓝牙连接");
        }


    };

    /**
     * First request on a ready link; its result goes to handleResult, which decides whether the
     * chain goes on.
     */
    private void requestHandShake() {
        bleHandShakeRequest = new BleHandShakeRequest();
        bleHandShakeRequest.setOnHandShakeListener(new BleHandShakeRequest.OnHandShakeListener() {
            @Override
            public void onHandShake(int result) {
                handleResult(result);
            }
        });
        bleHandShakeRequest.request();
    }

    private void requestDeviceInfo() {
        bleQueryDeviceInfoRequest = new BleQueryDeviceInfoRequest();
        bleQueryDeviceInfoRequest.setOnQueryDeviceInfoListener(new BleQueryDeviceInfoRequest.OnQueryDeviceInfoListener() {
            @Override
            public void onQueryResult(int result, BleQueryDeviceInfoResponse response) {
                // The response is cached under the connected address, whatever the result code,
                // before success is reported.
                String bleAddress = UARTManager.getInstance().getConnectedAddress();
                BleKeyCache.saveBleDeviceInfo(bleAddress, response);
                onBleConnected();
            }
        });
        bleQueryDeviceInfoRequest.request();
    }

    /**
     * Any earlier time sync request is stopped before being replaced. cacheInfo is the key read at
     * handshake time: when it is empty the device info query runs next, otherwise the chain ends
     * in success here.
     */
    private void requestTimeSync(final String cacheInfo) {
        if (bleTimeSyncRequest != null) {
            bleTimeSyncRequest.stopProcessResult();
            bleTimeSyncRequest = null;
        }
        bleTimeSyncRequest = new BleTimeSyncRequest();
        bleTimeSyncRequest.setOnTimeSyncListener(new BleTimeSyncRequest.OnTimeSyncListener() {
            @Override
            public void onTimeSync(int result) {
                if (StringUtil.isEmpty(cacheInfo)) {
                    requestDeviceInfo();
                } else {
                    onBleConnected();
                }
            }
        });
        bleTimeSyncRequest.request();
    }

    private void requestUserSync(final String cacheInfo) {
        if (bleUserSyncRequest != null) {
            bleUserSyncRequest.stopProcessResult();
            bleUserSyncRequest = null;
        }
        // Read once and captured by the callback, so the device lookup and the upload use the
        // address that was connected when the sync began.
        final String blueExtAddr = UARTManager.getInstance().getConnectedAddress();
        // Locks for which LockUtil reports no sync support go straight to time sync.
        if (!LockUtil.isT1SupportSync(blueExtAddr)) {
            MyLogger.hlog().d("门锁版本较低，不同步门锁用户");
            requestTimeSync(cacheInfo);
            return;
        }
        bleUserSyncRequest = new BleUserSyncRequest();
        bleUserSyncRequest.setOnUserSyncListener(new BleUserSyncRequest.OnUserSyncListener() {
            @Override
            public void onUserSync(int result, long timestamp, List<BleUserSync.BleUserAuth> bleUserAuthList) {
                // Only result 0 with a non-empty list leads to an upload; any other result still
                // goes on to time sync, so a failed user sync does not stop the connection.
                if (result == 0) {
                    Device device = DeviceDao.getInstance().getDeviceByColumn("blueExtAddr", blueExtAddr);
                    if (!CollectionUtils.isEmpty(bleUserAuthList)) {
                        UploadDeviceDataRequest<BleUserSync.BleUserAuth> uploadDeviceDataRequest = UploadDeviceDataRequest.uploadForDevice(blueExtAddr, timestamp);
                        uploadDeviceDataRequest.uploadData(device, bleUserAuthList);
                    }
                }
                requestTimeSync(cacheInfo);
            }
        });
        bleUserSyncRequest.request(blueExtAddr);
    }

    /**
     * 处理握手结果
     *
     * @param result 握手结果
     */
    private void handleResult(int result) {
        // The current key is read once and passed down the chain, where an empty value later
        // brings in the device info query.
        String cacheInfo = BleSecretkey.getCurrentKey();
        switch (result) {
            // Worked case: result 0 with an empty key runs user sync, time sync, device info and
            // then onBleConnected; with a cached key the device info query is skipped.
            case 0:
                requestUserSync(cacheInfo);
                break;
            // Result 2 disconnects first, then reports an auth failure when no key is cached, or
            // missing data when one is.
            case 2:
                UARTManager.getInstance().disconnect();
                if (StringUtil.isEmpty(cacheInfo)) {
                    onBleAuthFail();
                } else {
                    onDataNotExist();
                }
                break;
            // Result 3 and any other code are treated alike: the auth failure is reported and the
            // link is dropped.
            case 3:
                onBleAuthFail();
                UARTManager.getInstance().disconnect();
                break;
            default:
                onBleAuthFail();
                UARTManager.getInstance().disconnect();
                break;
        }
    }

    /**
     * Each failure helper clears both flags before notifying, so a listener that queries
     * isConnected or isScaning sees the stopped state.
     */
    protected void onBleConnectFail() {
        isConnected = false;
        isScaning = false;
        if (bleConnectListener != null) {
            bleConnectListener.onBleConnectFail();
        }
    }

    protected void onBleAuthFail() {
        isConnected = false;
        isScaning = false;
        if (bleConnectListener != null) {
            bleConnectListener.onBleAuthFail();
        }
    }

    protected void onBleScanTimeout() {
        isConnected = false;
        isScaning = false;
        if (bleConnectListener != null) {
            bleConnectListener.onBleScanTimeout();
        }
    }

    /**
     * The listener and task run before the flags change, so inside those callbacks isConnected
     * still returns its earlier value and isScaning may still be true.
     */
    protected void onBleConnected() {
        if (bleConnectListener != null) {
            bleConnectListener.onBleConnect();
        }
        if (connectTask != null) {
            connectTask.execute();
        }
        isScaning = false;
        isConnected = true;
    }

    protected void onDataNotExist() {
        isConnected = false;
        isScaning = false;
        if (bleConnectListener != null) {
            bleConnectListener.onDataNotExists();
        }
    }

    public boolean isConnected() {
        return isConnected;
    }

    public boolean isScaning() {
        return isScaning;
    }


    /**
     * Work passed to startScan; it runs after onBleConnect has been delivered.
     */
    public interface IConnectTask {
        void execute();
    }

    /**
     * onBleScanStart marks progress; the other callbacks each end a connection attempt.
     */
    public interface IBleConnectListener {

        void onBleNotSupport();

        void onBleNotOpen();

        void onBlePermissionDenied();

        void onBleAuthFail();

        void onBleScanTimeout();

        void onBleScanStart();

        void onBleConnectFail();

        void onBleConnect();

        void onDataNotExists();

        /**
         * Sent when the countdown ends without any scan having started.
         */
        void onBleStateError();

        /**
         * Sent when location services are off, in which case nothing is scanned.
         */
        void onLocationNotOpen();
    }
}
