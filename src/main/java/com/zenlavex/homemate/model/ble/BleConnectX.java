/*
 * Manages one shared Bluetooth LE session to a single lock address. It checks adapter support,
 * power, permissions and the location service, then scans on a repeating timer until the target
 * address shows up. After connecting through UARTManager it runs a handshake, an optional user
 * sync and a time sync, plus a device-info query when no key is cached, and only then reports
 * success. State lives in the singleton's fields: startScan sets scanAddress and connectTask, each
 * step replaces its request field, and stopScan cancels them together. Results reach the caller
 * only through the IBleConnectListener, so it should be set before startScan.
 */
package com.zenlavex.homemate.model.ble;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.ble.BleHandShakeRequest;
import com.zenlavex.homemate.ble.BleQueryDeviceInfoRequest;
import com.zenlavex.homemate.ble.BleTimeSyncRequest;
import com.zenlavex.homemate.ble.BleUserSyncRequest;
import com.zenlavex.homemate.ble.core.BleSecretkey;
import com.zenlavex.homemate.ble.utils.BluetoothUtils;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.lock.request.BleUserSync;
import com.zenlavex.homemate.bo.lock.response.BleQueryDeviceInfoResponse;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.model.UploadDeviceDataRequest;
import com.zenlavex.homemate.model.location.LocationServiceUtil;
import com.zenlavex.homemate.sharedPreferences.BleKeyCache;
import com.zenlavex.homemate.uart.BleScanner;
import com.zenlavex.homemate.uart.UARTManager;
import com.zenlavex.homemate.util.CollectionUtils;
import android.os.CountDownTimer;
import com.zenlavex.homemate.util.PermissionUtil;
import com.zenlavex.homemate.util.SceneLinkageOperateTool;
import com.zenlavex.homemate.util.StringUtil;

import java.util.List;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

/**
 * 支持蓝牙设备连接的工具，先获取配对码和时间
 */
public class BleConnectX {
    /**
     * Message code for the connect watchdog that is posted right after connect(d) is called.
     */
    private static final int CONNECT = 1;
    /**
     * This 10000 ms value is used twice: as the length of the scan-start countdown and as the
     * delay of the connect watchdog.
     */
    private static final int COUNT_DOWN_TIMEOUT = 10000;
    /**
     * With a 1000 ms interval inside a 10000 ms window, the countdown gets about ten chances to
     * start a scan.
     */
    private static final int COUNT_DOWN_INTERVAL = 1000;
    /**
     * All four permissions are checked as one set; if any one is missing, startScan reports
     * onBlePermissionDenied and does not scan.
     */
    private String[] permissionList = {
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    private BleHandShakeRequest bleHandShakeRequest;
    private BleTimeSyncRequest bleTimeSyncRequest;
    private BleQueryDeviceInfoRequest bleQueryDeviceInfoRequest;
    protected IConnectTask connectTask;
    /**
     * Reset by the failure hooks and set by onBleConnected; startScan sets it to false only on
     * some of its branches.
     */
    private boolean isConnected;
    private boolean isScaning;
    private BleScanner bleScanner;
    private CountDownTimer countDownTimer;
    private BluetoothUtils bluetoothUtils;
    private String scanAddress;
    private IBleConnectListener bleConnectListener;
    private BleUserSyncRequest bleUserSyncRequest;
    //连接超时处理
    private Handler connectHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CONNECT:
                    UARTManager.getInstance().disconnect();
                    UARTManager.getInstance().setOnConnectStateChangeListener(null);
                    onBleConnectFail();
                    break;
            }
        }
    };
    /**
     * Attached only for one connect attempt, just before connect(d). onDeviceReady is the only
     * callback here that moves the flow forward.
     */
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
            // Cancels the watchdog before the handshake starts. Detaching the listener stops a
            // repeated ready event from starting a second handshake.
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

    private BleConnectX() {
    }

    /**
     * The instance is created on the first call through LazyHolder.
     */
    public static BleConnectX getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Creates the utility lazily; startScan and startCountDown both call this before they use it.
     */
    private void initBlueToothUtil() {
        if (bluetoothUtils == null) {
            bluetoothUtils = new BluetoothUtils();
        }
    }

    /**
     * 设置连接过程中的监听器
     *
     * @param bleConnectListener {@link IBleConnectListener}
     */
    public void setBleConnectListener(IBleConnectListener bleConnectListener) {
        this.bleConnectListener = bleConnectListener;
    }

    /**
     * 扫描附近设备，不执行连接后的任务
     *
     * @param scanAddress 需要连接的设备
     * @see #startScan(String, IConnectTask)
     */
    public void startScan(String scanAddress) {
        startScan(scanAddress, null);
    }

    /**
     * 扫描附近的设备
     *
     * @param scanAddress 需要连接的设备
     * @param connectTask 需要执行的任务
     */
    public void startScan(String scanAddress, IConnectTask connectTask) {
        // Both fields are overwritten before any check runs, so even a call that fails replaces
        // the earlier task and address.
        this.connectTask = connectTask;
        this.scanAddress = scanAddress;
        initBlueToothUtil();
        // Checks run in this order: support, power, permissions, existing link, then location
        // service. Only the first branch that fails reports.
        if (!bluetoothUtils.checkAvailability()) {
            isConnected = false;
            isScaning = false;
            if (bleConnectListener != null) {
                bleConnectListener.onBleNotSupport();
            }
            stopBleScan();
        } else if (!bluetoothUtils.isBluetoothOn()) {
            isConnected = false;
            isScaning = false;
            if (bleConnectListener != null) {
                bleConnectListener.onBleNotOpen();
            }
            stopBleScan();
        } else if (!PermissionUtil.hasPermissions(ViHomeApplication.getContext(), permissionList)) {
            if (bleConnectListener != null) {
                bleConnectListener.onBlePermissionDenied();
            }
            stopBleScan();
        } else if (UARTManager.getInstance().isConnected()) {
            String address = UARTManager.getInstance().getConnectedAddress();
            // If the lock is already linked to this same address, scanning is skipped and the
            // handshake starts at once. onBleScanStart is still sent so the listener sees the
            // usual order of events. This match is case-sensitive, so "AA:BB" against "aa:bb"
            // falls through to disconnect and a rescan.
            if (!StringUtil.isEmpty(address) && address.equals(scanAddress)) {
                stopBleScan();
                isConnected = false;
                isScaning = true;
                if (bleConnectListener != null) {
                    bleConnectListener.onBleScanStart();
                }
                requestHandShake();
            } else {
                //断开已连接的蓝牙
                UARTManager.getInstance().disconnect();
                // Scanning needs the location service. When it is off, only the listener is told:
                // no timer starts and the flags are not changed.
                if (!LocationServiceUtil.isOpenLocService(ViHomeApplication.getContext())) {
                    MyLogger.hlog().w("位置权限被关闭");
                    if (bleConnectListener != null) {
                        bleConnectListener.onLocationNotOpen();
                    }
                } else {
                    startCountDown();
                }
            }
        } else {
            // The disconnect runs even though no link was reported, which clears any half-open
            // state before a fresh scan.
            UARTManager.getInstance().disconnect();
            if (!LocationServiceUtil.isOpenLocService(ViHomeApplication.getContext())) {
                MyLogger.hlog().w("位置权限被关闭");
                if (bleConnectListener != null) {
                    bleConnectListener.onLocationNotOpen();
                }
            } else {
                startCountDown();
            }
        }
    }

    /**
     * Starts a new countdown, cancelling any earlier one first. Each tick tries a scan only while
     * the adapter is STATE_ON. A successful scan start cancels the timer, so onFinish and
     * onBleStateError happen only when no scan could be started within the 10 s window.
     */
    private void startCountDown() {
        stopCountDown();
        initBlueToothUtil();
        countDownTimer = new CountDownTimer(COUNT_DOWN_TIMEOUT, COUNT_DOWN_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                BluetoothAdapter bluetoothAdapter = bluetoothUtils.getBluetoothAdapter();
                //需要检查蓝牙开启状态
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

    /**
     * Setting the field to null lets the catch in scanBleDevices tell whether a countdown still
     * exists.
     */
    private void stopCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Stops any running scan before setting the new callback, so results from the earlier scan do
     * not reach the new callback.
     */
    private void scanBleDevices() {
        if (bleScanner == null) {
            bleScanner = BleScanner.getInstance();
        }
        bleScanner.stopScan();
        bleScanner.setScannerCallBack(new BleScanner.ScannerCallBack() {
            @Override
            public void onScanFailed(final int errorCode) {

            }

            @Override
            public void onBatchScanResults(final List<ScanResult> results) {
                MyLogger.hlog().i("onBatchScanResults:" + results);
                // The MAC address is normalised by convertToMac and compared without regard to
                // case. The first match wins, and the return skips the rest of the batch.
                if (results != null && results.size() > 0) {
                    for (ScanResult result : results) {
                        BluetoothDevice d = result.getDevice();
                        String address = StringUtil.convertToMac(d.getAddress());
                        String deviceName = d.getName();
                        MyLogger.hlog().i("deviceName:" + deviceName + ":" + address + "<-->" + scanAddress);
                        if (!StringUtil.isEmpty(address) && address.equalsIgnoreCase(scanAddress)) {
                            // stopBleScan also cancels the countdown. The listener is attached
                            // before connect so the ready event cannot be missed, and then the 10
                            // s watchdog is posted.
                            stopBleScan();
                            UARTManager.getInstance().setOnConnectStateChangeListener(onConnectStateChangeListener);
                            UARTManager.getInstance().connect(d);
                            connectHandler.sendEmptyMessageDelayed(CONNECT, COUNT_DOWN_TIMEOUT);
                            return;
                        }
                    }
                }
            }

            @Override
            public void onScanStop() {
            }

            @Override
            public void onScanTimeOut() {
                MyLogger.hlog().w("扫描蓝牙超时");
                onBleScanTimeout();
                UARTManager.getInstance().disconnect();
            }
        });
        try {
            // Once the scan has started, the flags mark it as scanning and the countdown is
            // stopped, so a later tick cannot restart the scan.
            bleScanner.startScan();
            isConnected = false;
            isScaning = true;
            if (bleConnectListener != null) {
                bleConnectListener.onBleScanStart();
            }
            stopCountDown();
        } catch (Exception e) {
            // A failed start keeps the running timer, so the next tick retries within the same window.
            if (countDownTimer == null) {
                startCountDown();
            }
            MyLogger.hlog().e(e);
        }
    }

    /**
     * Setting bleScanner to null makes the next scanBleDevices fetch the instance again.
     */
    private void stopBleScan() {
        stopCountDown();
        if (bleScanner != null) {
            bleScanner.stopScan();
            bleScanner = null;
        }
    }

    /**
     * 停止扫描及正在进行的请求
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

        connectHandler.removeCallbacksAndMessages(null);
        stopCountDown();
        UARTManager.getInstance().setOnConnectStateChangeListener(null);
    }


    /**
     * Keeps the request in a field so stopScan can stop its result handling. The handshake code
     * goes to handleResult.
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

    /**
     * The response is saved under the connected address even when the query fails, and success is
     * reported in both cases.
     */
    private void requestDeviceInfo() {
        bleQueryDeviceInfoRequest = new BleQueryDeviceInfoRequest();
        bleQueryDeviceInfoRequest.setOnQueryDeviceInfoListener(new BleQueryDeviceInfoRequest.OnQueryDeviceInfoListener() {
            @Override
            public void onQueryResult(int result, BleQueryDeviceInfoResponse bleQueryDeviceInfoResponse) {
                //获取信息失败也算连接成功
                BleKeyCache.saveBleDeviceInfo(UARTManager.getInstance().getConnectedAddress(), bleQueryDeviceInfoResponse);
                onBleConnected();
            }
        });
        bleQueryDeviceInfoRequest.request();
    }

    /**
     * The result of the time sync is not checked. An empty cached key leads to a device-info query
     * first; a non-empty one reports connected directly.
     */
    private void requestTimeSync(String cacheInfo) {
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

    /**
     * The address is read once and used for both the check and the request. Data is uploaded only
     * when the result is 0 and the list is not empty, and the time sync runs after every reply.
     */
    private void requestUserSync(String cacheInfo) {
        if (bleUserSyncRequest != null) {
            bleUserSyncRequest.stopProcessResult();
            bleUserSyncRequest = null;
        }
        final String blueExtAddr = UARTManager.getInstance().getConnectedAddress();
        boolean supportSync = isT1SupportSync(blueExtAddr);
        if (!supportSync) {
            MyLogger.hlog().d("门锁版本较低，不同步门锁用户");
            requestTimeSync(cacheInfo);
        } else {
            bleUserSyncRequest = new BleUserSyncRequest();
            bleUserSyncRequest.setOnUserSyncListener(new BleUserSyncRequest.OnUserSyncListener() {
                @Override
                public void onUserSync(int result, long updateTime, List<BleUserSync.BleUserAuth> doorUserBindList) {
                    if (result == 0) {
                        Device device = DeviceDao.getInstance().getDeviceByColumn("blueExtAddr", blueExtAddr);
                        if (!CollectionUtils.isEmpty(doorUserBindList)) {
                            UploadDeviceDataRequest<BleUserSync.BleUserAuth> uploadDeviceDataRequest = UploadDeviceDataRequest.uploadForDevice(blueExtAddr, updateTime);
                            uploadDeviceDataRequest.uploadData(device, doorUserBindList);
                        }
                    }
                    requestTimeSync(cacheInfo);
                }
            });
            bleUserSyncRequest.request(blueExtAddr);
        }
    }

    /**
     * Handshake code 0 continues to the user sync. Code 2 disconnects first, then reports
     * data-not-exist if a key is cached or an auth failure if not. Code 3 and every other code
     * report an auth failure and then disconnect.
     */
    private void handleResult(int result) {
        String cacheInfo = BleSecretkey.getCurrentKey();
        switch (result) {
            case 0://成功
                requestUserSync(cacheInfo);
                break;
            case 2://数据不存在
                UARTManager.getInstance().disconnect();
                if (StringUtil.isEmpty(cacheInfo)) {
                    onBleAuthFail();
                } else {
                    onDataNotExist();
                }
                break;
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
     * Returns false for an empty address. The model check comes first; otherwise the gateway's
     * system version decides, and a missing gateway gives false.
     */
    private boolean isT1SupportSync(String blueExtAddr) {
        boolean supportSync = false;//不支持同步;
        if (!StringUtil.isEmpty(blueExtAddr)) {
            Device device = DeviceDao.getInstance().getDeviceByColumn("blueExtAddr", blueExtAddr);
            if (ProductManager.isModelC5a3Or77d7(device)) {
                supportSync = true;
            } else {
                Gateway gateway = GatewayDao.getInstance().selGatewayByUid(blueExtAddr);
                if (gateway != null) {
                    String systemVersion = gateway.getSystemVersion();
                    supportSync = SceneLinkageOperateTool.isT1SupportSync(systemVersion);
                }
            }
        }
        return supportSync;
    }


    /**
     * The failure hooks clear both flags before they notify the listener.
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
     * The listener and connectTask run before the flags are updated, so during those calls
     * isConnected() and isScaning() still hold their earlier values.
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

    /**
     * 是否连接上蓝牙
     *
     * @return
     */
    public boolean isConnected() {
        return isConnected;
    }

    /**
     * 是否处于扫描中
     *
     * @return
     */
    public boolean isScaning() {
        return isScaning;
    }

    private static class LazyHolder {
        private static final BleConnectX INSTANCE = new BleConnectX();
    }

    public interface IConnectTask {
        void execute();
    }

    /**
     * The methods startScan calls but this interface does not declare, such as onBleNotSupport,
     * onBleNotOpen, onBlePermissionDenied and onBleStateError, come from BleConnectCheckListener.
     */
    public interface IBleConnectListener extends BleConnectCheckListener {
        void onBleScanStart();

        void onBleScanTimeout();

        void onBleConnect();

        @Override
        void onLocationNotOpen();

        void onBleConnectFail();

        void onBleAuthFail();

        void onDataNotExists();
    }
}
