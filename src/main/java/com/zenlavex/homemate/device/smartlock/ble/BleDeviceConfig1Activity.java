/*
 * Adds a Bluetooth door lock from the phone. After network, location, Bluetooth and
 * runtime-permission checks, it scans for a device whose name contains DOORLOCK and connects to
 * it. It then sends a handshake whose result code picks one of two paths. One path queries the
 * lock's family binding and opens BleDeviceBindedActivity. The other deletes local records where
 * needed, then runs these steps in order: read device info and Zigbee join status, unbind the
 * Zigbee MAC, bind the lock, request a key, bind it to the account, report firmware versions and
 * sync time before opening the add-result page. Each step starts the next from its asynchronous
 * callback, with fields such as zigbeeMac, modelId, preset, nwkStatus, shouldReset and binded
 * carrying state between steps.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.flyco.dialog.listener.OnBtnClickL;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.ble.BlePrivateKeyRequest;
import com.zenlavex.homemate.ble.BleResetRequest;
import com.zenlavex.homemate.ble.DeviceInfoQueryRequest;
import com.zenlavex.homemate.ble.JoinStatusQueryRequest;
import com.zenlavex.homemate.ble.QuickBleRequest;
import com.zenlavex.homemate.ble.core.GatewayPasswordCache;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.bo.lock.response.BleQueryDeviceInfoResponse;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.reconnect.ReconnectManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.device.manage.add.DeviceAddTwoPageActivity;
import com.zenlavex.homemate.device.manage.add.NewDeviceAddActivity;
import com.zenlavex.homemate.device.smartlock.BlePermissionCheckActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.DeleteDeviceRequest;
import com.zenlavex.homemate.model.DeviceBindRequest;
import com.zenlavex.homemate.model.DeviceUnbindRequest;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareVersionInfo;
import com.zenlavex.homemate.model.firmwareupgrade.GatewayUpgradeQuery;
import com.zenlavex.homemate.model.location.LocationPermissionUtils;
import com.zenlavex.homemate.model.lock.ble.BleFamilyInfoRequest;
import com.zenlavex.homemate.model.lock.ble.BleGatewayBindRequest;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.sharedPreferences.BleKeyPrefs;
import com.zenlavex.homemate.uart.BleScanner2;
import com.zenlavex.homemate.uart.UartBleManager;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.DeviceDataUtil;
import com.zenlavex.homemate.util.NetworkUtil2;
import com.zenlavex.homemate.util.PermissionUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.TickTimer;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.ProgressDialogFragment;
import com.zenlavex.homemate.view.custom.dialog.ButtonColorStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import app.ble.protocol.BluetoothHelper;

import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

import org.json.JSONException;
import org.json.JSONObject;

public class BleDeviceConfig1Activity extends BlePermissionCheckActivity implements ProgressDialogFragment.OnCancelClickListener, MultiplePermissionsListener {
    /**
     * Used both as the length of the scan-start countdown and as the delay after which an
     * unanswered connection is treated as failed.
     */
    private static final int SCAN_TIMEOUT_MS = 10 * 1000;//默认蓝牙扫描超时
    /**
     * With the 10000 ms timeout this gives about 20 ticks, and each tick tries to start the scan
     * while Bluetooth is on.
     */
    private static final int COUNTDOWN_INTERVAL_MS = 500;
    /**
     * Posted to timeoutHandler right after connecting; onDeviceReady removes it, so it only fires
     * if the device never becomes ready.
     */
    private static final int MSG_SCAN_TIMEOUT = 1;

    /**
     * Zigbee MAC read from the lock's device info; it is unbound first and then passed as the
     * device id of the bind request.
     */
    private String zigbeeMac;
    /**
     * preset, modelId and nwkStatus are filled by the info and join-status queries and sent in the
     * bind JSON as isPreset, modelId and nwkStatus.
     */
    private int preset;
    private String modelId;
    private int nwkStatus;
    /**
     * shouldReset and binded are cleared at the start of each attempt and passed as extras to
     * BleDeviceBindedActivity.
     */
    private boolean shouldReset;
    private boolean binded;
    /**
     * Set when a countdown starts and cleared by stopCountDown; while it is set,
     * startScanCountDown does nothing.
     */
    private TickTimer countDownTimer;
    /**
     * waitingPermission and waitingLocation are set before sending the user to a settings screen,
     * so onResume knows to recheck and restart the countdown.
     */
    private boolean waitingPermission;
    private boolean waitingLocation;
    /**
     * Taken lazily in startScan together with this activity's listener; releaseScanner stops it
     * and drops the reference, so the next start installs the listener again.
     */
    private BleScanner2 scanner;
    /**
     * Current failure dialog; each new failure replaces it and onDestroy dismisses it.
     */
    CustomizeDialog failDialog;
    /**
     * Helpers for the asynchronous steps. Most are created on first use and reused, while the
     * binder, the key binder and the time-sync request are recreated per call after the previous
     * one is stopped.
     */
    BleResetRequest handshakeHelper;
    QuickBleRequest quickRequest;
    DeviceBindRequest deviceBinder;
    DeleteDeviceRequest deviceDeleter;
    DeviceUnbindRequest deviceUnbinder;
    DeviceInfoQueryRequest deviceInfoQuery;
    JoinStatusQueryRequest zigbeeHostQuery;
    BleGatewayBindRequest bindHelper;
    GatewayUpgradeQuery firmwareUpgrader;
    BleFamilyInfoRequest bindQuery;
    BlePrivateKeyRequest bleMacFetcher;
    /**
     * Argument of the latest unbind, kept in a field because the reused unbind listener reads it
     * when the result arrives.
     */
    private String unbindMac;
    /**
     * Whether the current delete's result should continue the add flow; the reused delete listener
     * reads it at result time.
     */
    private boolean deleteCheckResult;

    @Override
    protected void onSmartLockNext() {
        // Starts a new attempt: progress, scanner and countdown left from a previous try are
        // cleared and the flags for the bound page are reset before the checks run again.
        super.onSmartLockNext();
        dismissProgress();
        releaseScanner();
        shouldReset = false;
        binded = false;
        checkPermissionsAndScan();
    }

    //权限授权
    private void checkPermissionsAndScan() {
        // The first failing check ends the attempt; the network check shows a toast, while the GPS
        // and Bluetooth branches here only log.
        if (!NetworkUtil2.isNetworkConnected(mContext)) {
            ToastUtil.showMessage(mContext.getString(R.string.net_not_connect));
            return;
        }
        if (!checkGpsEnabled()) {//系统位置服务是否打开
            MyLogger.wlog().i("手机的GPS没有打开");
            return;
        }
        if (!checkBleEnabled()) {//蓝牙是否打开
            MyLogger.wlog().i("手机的蓝牙没有打开");
            return;
        }
        // Makes sure permissionHelper exists before the support check below uses it.
        ensureBleHelper();
        //先判断当前手机的蓝牙是否支持
        if (!permissionHelper.isSupported()) {
            ToastUtil.showMessage(getString(R.string.dialog_title_ble_not_suport));
            return;
        }
        String[] ALL_PERMISSIONS = LocationPermissionUtils.getAllPermissions();
        // This activity is the Dexter listener, so results arrive in onPermissionsChecked or
        // onPermissionRationaleShouldBeShown; errors go to PermissionErrorLogger.
        Dexter.withActivity(this).withPermissions(ALL_PERMISSIONS).withListener(this)
                .withErrorListener(new PermissionErrorLogger()).check();
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        // Scanning starts only when the base class accepts the report and ReconnectManager reports
        // the local connection ready.
        if (onPermissionsChecked2(report)) {
            if (!ReconnectManager.getInstance().isLocalReady()) {
                ToastUtil.showMessage(mContext.getString(R.string.network_canot_work));
                return;
            }
            MyLogger.hlog().i("直接去扫描蓝牙设备");
            startScanCountDown();
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        MyLogger.kLog().d(permissions + ",permissionToken:" + token);
        // No rationale is shown; the pending request is cancelled instead.
        if (token != null) {
            token.cancelPermissionRequest();//处理拒绝后，是否进行请求
        }
    }

    /**
     * 取消蓝牙扫描的计时器
     */
    private void stopCountDown() {
        if (countDownTimer != null) {
            // Cancel and clear together so that a later startScanCountDown can create a new timer.
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 开启蓝牙扫描的计时器
     */
    private void startScanCountDown() {
        // Prevents stacked timers, including when startScan's error path calls back in while the
        // timer that triggered it is still running.
        if (countDownTimer != null) {
            MyLogger.hlog().i("startCountDown已经开始计时了");
            return;
        }
        ensureBleHelper();
        // If Bluetooth is off, ask to enable it and stop here; onActivityResult restarts the
        // countdown for request code 2001 with RESULT_OK.
        if (!permissionHelper.isAdapterEnabled()) {
            permissionHelper.enableBluetooth(this);
            return;
        }
        // Each tick checks the adapter and starts the scan once it is STATE_ON; a successful
        // startScan calls stopCountDown, which ends the ticks.
        countDownTimer = new TickTimer(SCAN_TIMEOUT_MS, COUNTDOWN_INTERVAL_MS) {

            @Override
            public void onTick(long ms) {
                BluetoothAdapter adapter = permissionHelper.getAdapter();
                MyLogger.hlog().e("CountDownTimer::onTick:" + ms);
                if (adapter != null && adapter.getState() == BluetoothAdapter.STATE_ON) {//若计时期间蓝牙打开成功了,继续开始做几个流程
                    startScan();
                }
            }

            @Override
            public void onFinish() {//到扫描蓝牙的时间结束了， 若没打开则提示失败；若已打开直接扫描了，不管
                // Reached when the countdown runs out without being cancelled by a successful scan
                // start.
                dismissProgress();
                ToastUtil.showMessage(getString(R.string.ble_start_scan_error));
            }
        };
        countDownTimer.start();
    }

    /**
     * 开始蓝牙扫描
     */
    private void startScan() {
        // The listener is installed only when a new scanner instance is taken, which happens after
        // releaseScanner has cleared the old reference.
        if (scanner == null) {
            scanner = BleScanner2.getInstance();
            scanner.setListener(new BleScanner2.ScanListener() {
                @Override
                public void onScanTimeout() {
                    dismissProgress();
                    // No timeout toast when a Bluetooth connection already exists.
                    if (!UartBleManager.getInstance().isConnected()) {
                        ToastUtil.showMessage(getString(R.string.ble_scanning_timeout));
                    }
                }

                @Override
                public void onScanFailed(int error) {

                }

                @Override
                public void onScanResults(List<ScanResult> scanResultList) {
                    MyLogger.hlog().i("onBatchScanResults:" + scanResultList);
                    if (scanResultList != null && scanResultList.size() > 0) {
                        for (ScanResult scanResult : scanResultList) {
                            BluetoothDevice device = scanResult.getDevice();
                            String deviceName = device.getName();
                            MyLogger.hlog().i("deviceName:" + deviceName + "," + device.getAddress());
                            // Devices that advertise no name are skipped.
                            if (!StringUtil2.isEmpty(deviceName)) {
                                // Only the first matching device is used. Scanning stops, the
                                // connection listener is set before connect is called, and the 10
                                // s connect timeout is armed.
                                if (deviceName.contains("DOORLOCK")) {
                                    scanner.stopScan2();
                                    UartBleManager.getInstance().setConnectionListener(scanCallback);
                                    UartBleManager.getInstance().connect(device);
                                    timeoutHandler.sendEmptyMessageDelayed(MSG_SCAN_TIMEOUT, SCAN_TIMEOUT_MS);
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
        }
        // Any running scan is stopped before a new start. The progress dialog shown here is later
        // dismissed by the failure paths or the result pages.
        scanner.stopScan2();
        showProgressDialog();
        MyLogger.hlog().i("=====开始扫描======");
        try {
            scanner.startScan();
            // Once the scan has started the countdown is no longer needed. Clearing the cached
            // gateway password means handleHandshakeResult never reads a value left from an
            // earlier attempt.
            stopCountDown();
            GatewayPasswordCache.clearPassword();
        } catch (Exception e) {
            // When called from a tick the timer is still set, so this call returns at once and the
            // next tick retries; if the countdown runs out, onFinish shows the start error.
            startScanCountDown();
            MyLogger.hlog().e(e);
        }
    }

    /**
     * 蓝牙连接平台
     */
    private UartBleManager.ConnectionListener scanCallback = new UartBleManager.UartConnectCallback() {
        @Override
        public void onDeviceConnected(BluetoothDevice device) {
            MyLogger.hlog().i("蓝牙连接成功");
        }

        @Override
        public void onDeviceDisconnecting(BluetoothDevice device) {

        }

        @Override
        public void onDeviceReady(BluetoothDevice device) {
            MyLogger.hlog().d();
            // Readiness cancels the connect timeout and detaches this listener before the
            // handshake, so later connection events no longer reach it.
            timeoutHandler.removeMessages(MSG_SCAN_TIMEOUT);
            UartBleManager.getInstance().setConnectionListener(null);
            startHandshakeAfterConnect();
        }

        @Override
        public void onDeviceNotSupported(BluetoothDevice device) {
            MyLogger.hlog().w("该设备不支持蓝牙连接");
        }

        @Override
        public void onDeviceConnecting(BluetoothDevice device) {
            MyLogger.hlog().i("蓝牙连接中");
        }

        @Override
        public void onDeviceDisconnected(BluetoothDevice device) {

        }
    };

    /**
     * Runs on the main looper, so the failure dialog is shown on the UI thread; the lock is
     * disconnected and the listener detached before it appears.
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_SCAN_TIMEOUT) {
                UartBleManager.getInstance().disconnect();
                UartBleManager.getInstance().setConnectionListener(null);
                showConnectFailure();
            }
        }
    };

    /**
     * 释放扫描对象
     */
    public void releaseScanner() {
        // Also called at the start of each attempt and in onPause. Clearing scanner makes
        // startScan take the instance again and reinstall its listener.
        stopCountDown();
        if (scanner != null) {
            scanner.stopScan2();
            scanner = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes or results are only logged.
        if (requestCode == 2001 && resultCode == RESULT_OK) {
            startScanCountDown();
        }
        MyLogger.hlog().e("onActivityResult11:" + requestCode);
    }

    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    @Override
    public void onCancelClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a pending connect timeout so it cannot show a dialog after the activity is gone.
        timeoutHandler.removeMessages(MSG_SCAN_TIMEOUT);
        if (failDialog != null && failDialog.isShowing()) {
            failDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops scanning and the countdown and detaches the connection
        // listener, so a connection that completes now does not start the handshake.
        releaseScanner();
        dismissProgress();
        UartBleManager.getInstance().setConnectionListener(null);
    }

    // 连接成功后发送握手指令
    private void startHandshakeAfterConnect() {
        startHandshake();
    }

    // 握手结果统一入口
    private void handleHandshakeResult(int code) {
        // mac is the lock's Bluetooth extension address; password is whatever GatewayPasswordCache
        // holds now, after it was cleared when the scan started.
        String mac = UartBleManager.getInstance().getBlueExtAddr();
        String password = GatewayPasswordCache.getPassword();
        switch (code) {
            // Code 0 with no cached password goes into the add flow through queryDeviceInfo; with
            // a password it only looks up the binding.
            case 0:
                if (StringUtil2.isEmpty(password)) {
                    queryDeviceInfo();
                } else {
                    queryBindRelation(mac);
                }
                break;
            // Code 3 always looks up the binding and marks the lock for reset on the next page.
            case 3:
                shouldReset = true;
                queryBindRelation(mac);
                break;
            // Code 2 without a password is handled like code 3. With a password, the local gateway
            // record and the password are dropped and the device is deleted; deleteDevice then
            // continues to queryDeviceInfo if the delete succeeds or no local record exists.
            case 2:
                if (StringUtil2.isEmpty(password)) {
                    shouldReset = true;
                    queryBindRelation(mac);
                } else {
                    GatewayDao.getInstance().removeGateway(getApplicationContext(), mac);
                    GatewayPasswordCache.clearPassword();
                    deleteDevice(mac, true);
                }
                break;
            // Any other code counts as a connection failure.
            default:
                showConnectFailure();
                break;
        }
    }

    private void ensureBleHelper() {
        if (permissionHelper == null) {
            permissionHelper = new BluetoothHelper();
        }
    }

    /**
     * zigbee_mac carries the connected device's Bluetooth address in upper case and is omitted
     * when nothing is connected. familyId may be empty, and in that case binded is false.
     */
    private void goToBindedPage(String familyId) {
        dismissProgress();
        Intent startIntent = new Intent();
        BluetoothDevice device = UartBleManager.getInstance().getConnectedDevice();
        if (device != null) {
            startIntent.putExtra("zigbee_mac", device.getAddress().toUpperCase());
        }
        startIntent.putExtra("is_ble_should_reset", shouldReset);
        startIntent.putExtra("is_ble_binded", binded);
        startIntent.putExtra("deviceTypeName", deviceTypeName);
        startIntent.putExtra("familyId", familyId);
        ActivityNavigator.startActivityWithIntent(BleDeviceConfig1Activity.this, BleDeviceBindedActivity.class, startIntent);
    }

    private void showAddFailure() {
        dismissProgress();
        showAddFailDialog(getString(R.string.dialog_content_ble_lock_add_fail));
    }

    /**
     * Used for failures before binding starts (handshake, info query, join status, connect
     * timeout); showAddFailure covers the delete and bind steps.
     */
    private void showConnectFailure() {
        dismissProgress();
        showAddFailDialog(getString(R.string.dialog_content_ble_connect_fail));
    }

    /**
     * The unbind result code is ignored. For any result, local bind records for both the unbound
     * MAC and the Bluetooth address, and the door user rows for the MAC, are removed before the
     * lock is bound.
     */
    private void unbindDevice(String mac) {
        MyLogger.hlog().i("=====开始取消绑定======zigbeeMac:" + mac);;
        if (deviceUnbinder == null) {
            deviceUnbinder = new DeviceUnbindRequest() {

                @Override
                public void onUnbindResult(String uid, long reqSerial, int result) {
                    super.onUnbindResult(uid, reqSerial, result);
                    String familyId = FamilyHelper.getCurrentFamilyId();
                    DeviceDataUtil.deleteDeviceBind(BleDeviceConfig1Activity.this.mContext, familyId, unbindMac);
                    DeviceDataUtil.deleteDeviceBind(BleDeviceConfig1Activity.this.mContext, familyId, UartBleManager.getInstance().getBlueExtAddr());
                    DoorUserBindDao.getInstance().deleteByColumn("extAddr", unbindMac);

                    GatewayPasswordCache.clearPassword();
                    MyLogger.hlog().i("解绑结果:" + result);
                    bindBleDevice(UartBleManager.getInstance().getBlueExtAddr());
                }
            };
        }
        // Set after the lazy creation and before the request, so the listener sees this call's
        // MAC.
        unbindMac = mac;
        deviceUnbinder.unBind(getApplicationContext(), mac);
    }

    private void deleteDevice(String mac, boolean checkResult) {
        MyLogger.hlog().i("=====开始删除设备======blueExtAddr:" + mac);
        // Only the latest local device for this Bluetooth address is deleted. With no local record
        // nothing is deleted, and when checkResult is set the flow goes straight to
        // queryDeviceInfo.
        Device device = DeviceDao2.getInstance().findLatestBlueDevice(mac);
        if (device == null) {
            if (checkResult) {
                queryDeviceInfo();
            }
            return;
        }
        if (deviceDeleter == null) {
            deviceDeleter = new DeleteDeviceRequest(getApplicationContext()) {
                @Override
                public void onDeleteDeviceResult(String uid, long reqSerial, int result) {
                    super.onDeleteDeviceResult(uid, reqSerial, result);
                    if (deleteCheckResult) {
                        // Results 0 and 26 both let the add flow continue and other codes fail it;
                        // for example, a delete answered with 26 still leads to queryDeviceInfo.
                        if (result == 0 || result == 26) {
                            queryDeviceInfo();
                        } else {
                            showAddFailure();
                        }
                    }
                }
            };
        }
        // Stops result handling for any earlier delete before the flag for this one is set.
        deviceDeleter.stopProcessResult();
        deleteCheckResult = checkResult;
        deviceDeleter.deleteBlueDevice(device.getUid(), device.getUserName(), device.getDeviceId(), device.getExtAddr(), device.getBlueExtAddr(), device.getDeviceType());
    }

    private void bindBleDevice(String blueExtAddr) {
        MyLogger.hlog().i("=====开始绑定======mac:" + blueExtAddr);;
        // The previous binder is stopped and replaced before the new one is made.
        if (deviceBinder != null) {
            deviceBinder.stopBind();
            deviceBinder = null;
        }
        deviceBinder = new DeviceBindRequest() {

            @Override
            public void onBindResult(String uid, long reqSerial, int result, UserGatewayBind gatewayBind) {
                if (result == 0) {
                    fetchBleAddress();
                } else {
                    showAddFailure();
                }
            }
        };
        // If put throws, the request is still sent with the keys added so far.
        JSONObject object = new JSONObject();
        try {
            object.put("blueExtAddr", blueExtAddr);
            object.put("modelId", modelId);
            object.put("nwkStatus", nwkStatus);
            object.put("isPreset", preset);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // zigbeeMac from the info query is the device id, and the room comes from
        // NewDeviceAddActivity's static roomId.
        deviceBinder.bindBleDevice(getApplicationContext(), zigbeeMac, NewDeviceAddActivity.roomId, object);
    }

    private void queryDeviceInfo() {
        MyLogger.hlog().i("=====查询设备信息======");
        if (deviceInfoQuery == null) {
            deviceInfoQuery = new DeviceInfoQueryRequest();
            // The listener is set once; every later call reuses it.
            deviceInfoQuery.setListener(new DeviceInfoQueryRequest.DeviceInfoListener() {
                @Override
                public void onResult(int result, BleQueryDeviceInfoResponse response) {
                    // Info is stored by Bluetooth address for the later version report. A null
                    // response leaves zigbeeMac and modelId unchanged but still goes on to the
                    // join-status query.
                    if (result == 0) {
                        BleKeyPrefs.saveBleDeviceInfo(UartBleManager.getInstance().getBlueExtAddr(), response);
                        if (response != null) {
                            zigbeeMac = response.getZigbeeMAC();
                            modelId = response.getModelID();
                        }
                        checkZigbeeHost();
                    } else {
                        showConnectFailure();
                    }
                }
            });
        }
        deviceInfoQuery.queryDeviceInfo();
    }

    /**
     * 发送连接握手信息
     */
    private void startHandshake() {
        MyLogger.hlog().i("=====开始握手======");;
        if (handshakeHelper == null) {
            handshakeHelper = new BleResetRequest();
            // The listener is set once; each call sends a new reset request, and its result code
            // goes to handleHandshakeResult.
            handshakeHelper.setListener(new BleResetRequest.BleResetListener() {
                @Override
                public void onResult(int result) {
                    handleHandshakeResult(result);
                }
            });
        }
        handshakeHelper.requestReset();
    }

    private void checkZigbeeHost() {
        MyLogger.hlog().i("=====查询门锁zigbee是否有主机======");;
        if (zigbeeHostQuery == null) {
            zigbeeHostQuery = new JoinStatusQueryRequest();
            zigbeeHostQuery.setListener(new JoinStatusQueryRequest.JoinStatusListener() {
                @Override
                public void onSetSsidResult(int list, String extAddr, int ssidSize, int status) {

                }

                @Override
                public void onJoinStatus(int list, int status, int preset) {
                    // The query is stopped on its first answer, and nwkStatus is kept whatever the
                    // outcome.
                    zigbeeHostQuery.stopRequest();
                    nwkStatus = status;
                    // A list value of 0 or 322 continues with the unbind of zigbeeMac; any other
                    // value fails and disconnects the lock.
                    if (list == 0 || list == 322) {
                        BleDeviceConfig1Activity.this.preset = preset;
                        unbindDevice(zigbeeMac);
                    } else {
                        showConnectFailure();
                        UartBleManager.getInstance().disconnect();
                    }
                }
            });
        }
        zigbeeHostQuery.queryJoinStatus();
    }

    private void syncDeviceTime(Device device) {
        // Any earlier time-sync request is stopped and replaced.
        if (quickRequest != null) {
            quickRequest.stopRequest();
            quickRequest = null;
        }
        quickRequest = new QuickBleRequest();
        quickRequest.setListener(new QuickBleRequest.QuickResultListener() {
            @Override
            public void onResult(int result) {
                // The result code is only logged. The device list event is posted, and when a
                // local device was found the result page opens with add_result_type 1, reusing
                // this activity's intent and its extras; the second add page is then finished.
                MyLogger.hlog().d("time sync result:" + result + ",device:" + device);
                ViewEvent.postViewEvent("device");
                if (device != null) {
                    Intent intent = getIntent();
                    intent.setClass(BleDeviceConfig1Activity.this, BleLockAddResultActivity.class);
                    intent.putExtra("device", device);
                    intent.putExtra("add_result_type", 1);
                    startActivity(intent);
                    ActivityStackManager.getInstance().finishActivityByName(DeviceAddTwoPageActivity.class.getName());
                }
            }
        });
        quickRequest.sendRequest();
    }

    /**
     * Requests a key from the lock; result 0 passes the key to bindLockToAccount, and anything
     * else fails the add.
     */
    private void fetchBleAddress() {
        if (bleMacFetcher == null) {
            bleMacFetcher = new BlePrivateKeyRequest();
            bleMacFetcher.setListener(new BlePrivateKeyRequest.PrivateKeyListener() {
                @Override
                public void onResult(int result, String key) {
                    if (result == 0) {
                        bindLockToAccount(key);
                    } else {
                        showAddFailure();
                    }
                }
            });
        }
        bleMacFetcher.requestPrivateKey();
    }

    private void bindLockToAccount(String key) {
        if (bindHelper != null) {
            bindHelper.stopProcessResult();
            bindHelper = null;
        }
        bindHelper = new BleGatewayBindRequest();
        String blueExtAddr = UartBleManager.getInstance().getBlueExtAddr();
        // The local device is looked up before binding and captured by the listener, so the time
        // sync afterwards uses this record.
        Device device = DeviceDao2.getInstance().findLatestBlueDevice(blueExtAddr);
        bindHelper.setListener(new BleGatewayBindRequest.GatewayBindListener() {
            @Override
            public void onResult(int result) {
                MyLogger.hlog().e("the result is:" + result);
                dismissProgress();
                if (result == 0) {
                    updateFirmwareVersions();
                    MyLogger.commLog().d("onBindResult- device: " + device);
                    syncDeviceTime(device);
                } else {
                    String blueExtAddr = UartBleManager.getInstance().getBlueExtAddr();
                    // The local device for the address is deleted with checkResult false, so its
                    // result does not restart the flow, and then the failure dialog shows.
                    deleteDevice(blueExtAddr, false);
                    showAddFailure();
                }
            }
        });
        // The uid comes from the local device when one exists; otherwise zigbeeMac is used.
        String uid = device != null ? device.getUid() : zigbeeMac;
        bindHelper.bindGateway(uid, blueExtAddr, key);
    }

    // 上报门锁各模块的版本信息
    private void updateFirmwareVersions() {
        if (firmwareUpgrader == null) {
            firmwareUpgrader = new GatewayUpgradeQuery();
        }
        // Stops result handling of any earlier report first. Nothing is sent when no device info
        // was stored for this address.
        firmwareUpgrader.stopProcessResult();
        List<FirmwareVersionInfo> versionList = new ArrayList<>();
        String blueExtAddr = UartBleManager.getInstance().getBlueExtAddr();
        BleQueryDeviceInfoResponse response = BleKeyPrefs.getBleDeviceInfo(blueExtAddr);
        if (response != null) {
            // Keys pair with getters like this: hardwareVersion from getZigbeeVersion,
            // softwareVersion from getBleVersion, coordinatorVersion from getHardwareVersion,
            // systemVersion from getMcuVerion.
            versionList.add(createVersionItem("hardwareVersion", response.getZigbeeVersion()));
            versionList.add(createVersionItem("softwareVersion", response.getBleVersion()));
            versionList.add(createVersionItem("coordinatorVersion", response.getHardwareVersion()));
            versionList.add(createVersionItem("systemVersion", response.getMcuVerion()));
            firmwareUpgrader.setListener(new GatewayUpgradeQuery.UpgradeResultListener() {
                @Override
                public void onResult(BaseEvent event) {
                    MyLogger.hlog().v("updateBleVersion:" + event);
                }
            });
            firmwareUpgrader.requestVersions(blueExtAddr, versionList);
        }
    }

    private void queryBindRelation(String mac) {
        MyLogger.hlog().i("=====查询绑定关系======");;
        if (bindQuery == null) {
            bindQuery = new BleFamilyInfoRequest();
            bindQuery.setListener(new BleFamilyInfoRequest.FamilyInfoCallback() {
                @Override
                public void onResult(int result, String familyId, String familyName) {
                    // The result code is not checked: binded depends only on whether a familyId
                    // came back, and the bound page opens in every case.
                    binded = !TextUtils.isEmpty(familyId);
                    goToBindedPage(familyId);
                }
            });
        }
        bindQuery.queryFamily(mac);
    }

    private void showAddFailDialog(String msg) {
        // Nothing is shown once the activity is finishing. An open dialog is replaced, and an
        // empty message falls back to the generic add-fail text.
        if (isFinishingOrDestroyed()) return;
        if (failDialog != null && failDialog.isShowing()) {
            failDialog.dismiss();
        }
        failDialog = new CustomizeDialog(this);
        failDialog.setDialogTitleText(getString(R.string.add_device_fail_title));
        failDialog.showSingleBtnDialog(TextUtils.isEmpty(msg) ? getString(R.string.dialog_content_ble_lock_add_fail) : msg, true,
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        failDialog.dismiss();
                    }
                });
    }

    /**
     * Builds one type and version pair for the version report.
     */
    private FirmwareVersionInfo createVersionItem(String type, String version) {
        FirmwareVersionInfo info = new FirmwareVersionInfo();
        info.setType(type);
        info.setVersion(version);
        return info;
    }

    private CustomizeDialog locationPermissionDialog;
    /**
     * 显示位置权限未开启提示框。
     */
    private void showLocationPermissionDialog() {
        if (locationPermissionDialog != null) {
            locationPermissionDialog.dismiss();
            locationPermissionDialog = null;
        }
        locationPermissionDialog = new CustomizeDialog(this);
        locationPermissionDialog.setDialogTitleText(getString(com.zenlavex.homemate.R.string.location_permission_no_get_tips));
        locationPermissionDialog.setMultipleBtnText(getString(com.zenlavex.homemate.R.string.cancel), getString(com.zenlavex.homemate.R.string.to_turn_on));
        locationPermissionDialog.setMultipleBtnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_BLACK), AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_GREEN));
        locationPermissionDialog.showMultipleBtnCustomDialog(getString(R.string.permission_location), true, false, 2,
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        locationPermissionDialog.dismiss();
                    }
                }, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        locationPermissionDialog.dismiss();
                        waitingLocation = true;
                        LocationPermissionUtils.openLocationSettings(BleDeviceConfig1Activity.this);
                    }
                });
    }

    /**
     * Same dialog text as showLocationPermissionDialog, but confirm sets waitingPermission and
     * opens the app details settings, so onResume rechecks the coarse location permission.
     */
    private void showLocationServiceDialog() {
        if (locationPermissionDialog != null) {
            locationPermissionDialog.dismiss();
            locationPermissionDialog = null;
        }
        locationPermissionDialog = new CustomizeDialog(this);
        locationPermissionDialog.setDialogTitleText(getString(com.zenlavex.homemate.R.string.location_permission_no_get_tips));
        locationPermissionDialog.setMultipleBtnText(getString(com.zenlavex.homemate.R.string.cancel), getString(com.zenlavex.homemate.R.string.to_turn_on));
        locationPermissionDialog.setMultipleBtnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_BLACK), AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_GREEN));
        locationPermissionDialog.showMultipleBtnCustomDialog(getString(R.string.permission_location), true, false, 2,
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        locationPermissionDialog.dismiss();
                    }
                }, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        locationPermissionDialog.dismiss();
                        waitingPermission = true;
                        LocationPermissionUtils.openAppDetailsSettings(BleDeviceConfig1Activity.this);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // waitingPermission takes precedence and clears both flags. In each branch the flag is
        // cleared before the dialog check, so returning while a location dialog is still showing
        // drops the retry. Otherwise the countdown restarts only if the permission is now granted
        // or location is enabled.
        if (waitingPermission) {
            waitingPermission = false;
            waitingLocation = false;
            if (locationPermissionDialog != null && locationPermissionDialog.isShowing()) {
                return;
            }
            if (PermissionUtil.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                startScanCountDown();
            } else {
                MyLogger.hlog().e("位置权限没有打开，无法继续扫描");
            }
        } else if (waitingLocation) {
            waitingLocation = false;
            if (locationPermissionDialog != null && locationPermissionDialog.isShowing()) {
                return;
            }
            if (LocationPermissionUtils.isLocationEnabled(getApplicationContext())) {
                startScanCountDown();
            } else {
                MyLogger.hlog().e("位置权限被关闭，无法继续扫描");
            }
        }
    }

    private void showProgressDialog() {
        // Shows the progress dialog with an empty message, without back-key dismissal.
        showDialogNoBack(this, "");
    }

    private void dismissProgress() {
        dismissDialog();
    }
}
