/*
 * Base activity for screens that connect to a Bluetooth lock. A subclass calls connectBleDevice or
 * connectBleDeviceWithCallback with a serial, which installs a status listener on the shared
 * SmartLockBleManager and starts the connection. The listener maps manager events onto overridable
 * hooks; several of their defaults show dialogs through the single dialog field. targetSn and
 * connectCallback are stored so onResume and onActivityResult can restart the same connection
 * after the user returns from settings, guided by the waiting flags. onResume also re-resolves the
 * device and closes the page when none is usable, and onStop disconnects and drops the manager.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.smartlock.util.SmartLockBleManager;
import com.zenlavex.homemate.event.ApSocketEvent;
import com.zenlavex.homemate.model.DeleteDeviceRequest;
import com.zenlavex.homemate.model.location.LocationPermissionUtils;
import com.zenlavex.homemate.uart.UartBleManager;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.PermissionUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.ProgressDialogFragment;
import com.zenlavex.homemate.view.custom.dialog.ButtonColorStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import app.ble.protocol.BluetoothHelper;

public class BaseBleConnectActivity extends BaseActivity implements ProgressDialogFragment.OnCancelClickListener {
    /**
     * Kept with targetSn so a retry after returning from settings reuses the same callback. It
     * stays null when connectBleDevice was used.
     */
    private SmartLockBleManager.ConnectCallback connectCallback;
    /**
     * Fetched lazily in initBleCallback and set to null by releaseBleScanner. For that reason
     * every connect path calls initBleCallback before using it.
     */
    private SmartLockBleManager bleManager;
    /**
     * Read from the device extra in onCreate. onResume may replace it with the latest DAO record,
     * or set it to null, which closes the page.
     */
    protected Device device;

    /**
     * One dialog slot for the whole screen. Each show method dismisses the previous dialog before
     * building its own, so only one is visible at a time.
     */
    protected CustomizeDialog dialog;
    protected NavigationBar navigationBar;
    private BluetoothHelper bluetoothHelper;
    /**
     * Created on the first startBleProcess call and reused after that.
     */
    DeleteDeviceRequest deleteRequest;
    /**
     * Replaces any earlier listener on the manager. Several events share a hook: onFailed,
     * onScanTimeout and onRetryNeeded all end in onConnectFailed, and onTimerFinished and
     * onConnected both end in onScanStopped.
     */
    private void initBleCallback() {
        if (bleManager == null) {
            bleManager = SmartLockBleManager.getInstance();
        }

        bleManager.setStatusListener(new SmartLockBleManager.StatusListener() {
            @Override
            public void onLocationServiceDisabled() {
                onLocationRequired();
            }

            @Override
            public void onFailed() {
                onConnectFailed();
            }

            @Override
            public void onLocationPermissionMissing() {
                requestPermission();
            }

            @Override
            public void onPermissionDenied() {
                BaseBleConnectActivity.this.onPermissionDenied();
            }

            @Override
            public void onTimerFinished() {
                onScanStopped();
            }

            @Override
            public void onConnecting() {
                onDeviceFound();
            }

            @Override
            public void onScanTimeout() {
                onConnectFailed();
            }

            @Override
            public void onConnected() {
                onScanStopped();
            }

            // A disabled Bluetooth adapter gets the same dialog as a device without Bluetooth
            // support.
            @Override
            public void onBluetoothDisabled() {
                onBleNotSupported();
            }

            @Override
            public void onRetryNeeded() {
                onConnectFailed();
            }

            @Override
            public void onScanError() {
                // Resets UART state before reporting the scan error, as onConnectFailed also does.
                UartBleManager.getInstance().resetState();
                showScanError();
            }
        });
    }

    private void initPermissionHelper() {
        if (bluetoothHelper == null) {
            bluetoothHelper = new BluetoothHelper();
        }
    }

    protected void hideLoadProgress() {
        if (navigationBar != null) {
            navigationBar.cancelLoadProgressBar(true);
        }
    }

    protected void showLoadProgress() {
        if (navigationBar != null) {
            navigationBar.showLoadProgressBar();
        }
    }

    /**
     * Creates the helper on first use, then asks it whether the Bluetooth permissions are granted.
     */
    protected boolean hasPermission() {
        initPermissionHelper();
        return bluetoothHelper.isPermissionGranted();
    }

    /**
     * Connects without a callback. Progress is still reported through the listener hooks.
     */
    protected void connectBleDevice(String sn) {
        connectBleDeviceWithCallback(sn, null);
    }

    /**
     * Stores the serial and callback before connecting, so later retries can reuse them.
     * initBleCallback must run first because bleManager is null after onStop.
     */
    protected void connectBleDeviceWithCallback(String sn, SmartLockBleManager.ConnectCallback callback) {
        targetSn = sn;
        connectCallback = callback;
        initBleCallback();
        bleManager.connectWithCallback(this, sn, callback);
    }

    /**
     * Sends a Bluetooth delete for the current device and needs device to be non-null. On error
     * code 0 it toasts, resets UART state, asks ActivityStackManager to finish activities except
     * MainActivity, and finishes this one. Any other code only shows a toast with that code.
     */
    private void startBleProcess() {
        if (deleteRequest == null) {
            deleteRequest = new DeleteDeviceRequest(getApplicationContext()) {
                @Override
                public void onDeleteDeviceResult(String uid, long taskId, int errorCode) {
                    super.onDeleteDeviceResult(uid, taskId, errorCode);
                    if (errorCode == 0) {
                        ToastUtil.showErrorToast(26);
                        UartBleManager.getInstance().resetState();
                        ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity.class.getName());
                        BaseBleConnectActivity.this.finish();
                    } else {
                        ToastUtil.showErrorToast(errorCode);
                    }
                }
            };
        }
        deleteRequest.stopProcessResult();
        deleteRequest.deleteBlueDevice(device.getUid(), device.getUserName(), device.getDeviceId(), device.getExtAddr(), device.getBlueExtAddr(), device.getDeviceType());
    }

    /**
     * Disconnects and clears the listener before dropping the reference, so no hook fires into a
     * stopped screen. A second call does nothing because of the null check.
     */
    protected void releaseBleScanner() {
        if (bleManager != null) {
            bleManager.disconnect();
            bleManager.setStatusListener(null);
            bleManager = null;
        }
    }

    /**
     * Empty hooks for subclasses. onScanStopped runs when the timer finishes or the connection is
     * made; onDeviceFound runs while connecting.
     */
    protected void onScanStopped() {

    }

    protected void onDeviceFound() {

    }

    /**
     * Runs when the user presses the button on the not-supported or connect-failed dialog. Empty
     * by default.
     */
    protected void onConnectAborted() {
        // 后续放弃连接的场景
    }

    protected void showScanError() {
        ToastUtil.showMessage(getString(R.string.ble_start_scan_error));
    }

    /**
     * Default reaction to failure, scan timeout or a retry request: reset UART state, then show
     * the blocking connect-fail dialog.
     */
    protected void onConnectFailed() {
        UartBleManager.getInstance().resetState();
        showConnectFailDialog();
    }

    protected void requestPermission() {
        initPermissionHelper();
        bluetoothHelper.requestPermissions(this);
    }

    /**
     * If location permission was denied with never-ask-again, only app settings can grant it, so
     * the settings dialog is shown. Otherwise a toast appears and, for CommonBleConnectActivity
     * screens, permissionDenied makes the next onResume close the page.
     */
    protected void onPermissionDenied() {
        MyLogger.hlog().e("permission denied");

        if (PermissionUtil.isPermissionNeverAsked(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            MyLogger.hlog().e("拒绝了权限并禁止再次弹出权限申请框");
            showLocationPermissionDialog();
        } else {
            ToastUtil.showMessage(getString(R.string.no_location_permission));
            if (!TextUtils.isEmpty(activityName) && activityName.contains(CommonBleConnectActivity.class.getSimpleName())) {
                permissionDenied = true;
            }
        }

    }

    protected void onLocationRequired() {
        showLocationSettingDialog();
    }

    /**
     * Resets UART state, then runs startBleProcess, which sends the device delete request.
     */
    protected void onBleEnabled() {
        UartBleManager.getInstance().resetState();
        startBleProcess();
    }

    protected void onBleNotSupported() {
        showBleNotSupportedDialog();
    }

    /**
     * Cancel closes the page only when activityName contains CommonBleConnectActivity, and also
     * unwinds to MainActivity when shouldReturnToMain is true. The settings button sets
     * waitingLocationSettings so onResume can retry or close.
     */
    protected void showLocationSettingDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        // 启动前取消之前显示的
        hideLoadProgress();
        dialog = new CustomizeDialog(this);
        dialog.setDialogTitleText(getString(R.string.location_permission_no_get_tips));
        dialog.setMultipleBtnText(getString(R.string.cancel), getString(R.string.to_set));
        dialog.setMultipleBtnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_BLACK),
                AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_GREEN));
        dialog.showMultipleBtnCustomDialog(getString(R.string.dialog_content_no_location_error), true, false, 2, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                MyLogger.hlog().e("getClass().getSimpleName():" + getClass().getSimpleName());
                if (!TextUtils.isEmpty(activityName) && activityName.contains(CommonBleConnectActivity.class.getSimpleName())) {
                    if (shouldReturnToMain()) {
                        ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity.class.getName());
                    }
                    finish();
                }
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                waitingLocationSettings = true;
                LocationPermissionUtils.openLocationSettings(BaseBleConnectActivity.this);
            }
        });
    }

    /**
     * Set when the location settings page is opened. onResume reads it and clears it.
     */
    private boolean waitingLocationSettings;

    /**
     * Subclasses return true when closing should also finish activities down to MainActivity. The
     * default is false.
     */
    protected boolean shouldReturnToMain() {
        return false;
    }

    /**
     * Not cancelable, so the dialog only goes away through its button, which calls
     * onConnectAborted.
     */
    private void showBleNotSupportedDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        // 启动前取消之前显示的
        hideLoadProgress();
        dialog = new CustomizeDialog(this);
        dialog.setCancelable(false);
        dialog.setDialogTitleText(getString(R.string.dialog_title_ble_not_suport));
        dialog.showSingleKnowBtnDialog(getString(R.string.dialog_content_ble_not_suport));

        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                onConnectAborted();
            }
        });
    }

    @Override
    public void onCancelClick(View view) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request code 2001, RESULT_OK restarts the connection with the stored serial and
        // callback, and any other result closes the screen. Other request codes are left to the
        // superclass.
        if (requestCode == 2001) {
            if (resultCode == RESULT_OK) {
                initBleCallback();
                bleManager.connectWithCallback(this, targetSn, connectCallback);
            } else {
                finish();
            }
        }
    }

    /**
     * Not cancelable. Its only button dismisses it and calls onConnectAborted.
     */
    private void showConnectFailDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        // 启动前取消之前显示的
        hideLoadProgress();
        dialog = new CustomizeDialog(this);
        dialog.setCancelable(false);
        dialog.showSingleBtnDialog(getString(R.string.dialog_content_ble_connect_fail), new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                onConnectAborted();
            }
        });
    }

    /**
     * Set when app details settings is opened from the permission dialog. onResume checks it
     * before waitingLocationSettings and clears both.
     */
    private boolean waitingPermissionSettings;
    private boolean permissionDenied; // 点击了拒绝
    /**
     * Serial from the last connect call, reused for every retry. It is null until a connect method
     * runs.
     */
    private String targetSn;



    // ApSocketEvent事件
    private CustomizeDialog socketErrorDialog;
    /**
     * Simple name of the runtime class. A containment check against CommonBleConnectActivity
     * decides whether declining a prompt closes the page.
     */
    private String activityName;

    /**
     * Acts only while the screen is visible and only for result 10258 on this device's uid. Any
     * shown error dialog is replaced by a new one whose button closes the page.
     */
    public void onEventMainThread(ApSocketEvent event) {
        if (!isVisible()) return;
        if (event != null) {
            if (device != null && event.getResult() == 10258) {
                String eventUid = event.getUid();
                String deviceId = device.getUid();
                if (eventUid != null && deviceId != null && eventUid.equals(deviceId)) {
                    if (socketErrorDialog != null && socketErrorDialog.isShowing()) {
                        socketErrorDialog.dismiss();
                    }
                    socketErrorDialog = new CustomizeDialog(this);
                    socketErrorDialog.showSingleBtnDialog(getString(R.string.c1_socket_error), new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    socketErrorDialog.dismiss();
                                    finish();
                                }
                            }
                    );
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null, in which case onResume closes the page.
        device = (Device) this.getIntent().getSerializableExtra("device");
        MyLogger.hzqLog().d("device: " + device);
        activityName = this.getClass().getSimpleName();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A plain refusal recorded by onPermissionDenied closes the page on return instead of
        // retrying.
        if (permissionDenied) {
            MyLogger.hlog().d("点击了拒绝权限，直接关闭该页面");
            if (shouldReturnToMain()) {
                ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity.class.getName());
            }
            finish();
            return;
        }
        // Devices that are not Bluetooth-direct models, direct devices or standalone devices are
        // reloaded by extAddr to get the latest record. A T1 lock with an empty Bluetooth address
        // is dropped instead, which closes the page just below.
        if (device != null && !(ProductManager.getInstance().isBleDirectModel(device.getModel())) && !ProductManager.getInstance().isBleDirectDevice(device) && !ProductManager.getInstance().isBleStandaloneDevice(device)) {

            if (ProductManager.isT1Lock(device) && StringUtil2.isEmpty(device.getBlueExtAddr())) {
                MyLogger.hlog().e("该T1门锁蓝牙地址为空：" + device);
                device = null;
            } else {
                device = DeviceDao2.getInstance().findLatestByColumn("extAddr", device.getExtAddr());
            }

        }


        if (device == null) {
            MyLogger.hlog().e("该页面device不允许为空");
            finish();
            return;
        }


        // Returning from app settings clears both flags, and nothing happens while a dialog is
        // still showing. Otherwise the connection restarts if coarse location is now granted; if
        // not, CommonBleConnectActivity screens close.
        if (waitingPermissionSettings) {
            waitingPermissionSettings = false;
            waitingLocationSettings = false;
            if (dialog != null && dialog.isShowing()) {
                return;
            }

            if (PermissionUtil.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                initBleCallback();
                bleManager.connectWithCallback(this, targetSn, connectCallback);
            } else {
                MyLogger.hlog().e("位置权限没有打开，无法继续扫描");
                if (!TextUtils.isEmpty(activityName) && activityName.contains(CommonBleConnectActivity.class.getSimpleName())) {
                    if (shouldReturnToMain()) {
                        ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity.class.getName());
                    }
                    finish();
                }
            }
        } else if (waitingLocationSettings) {
            waitingLocationSettings = false;
            if (dialog != null && dialog.isShowing()) {
                return;
            }

            if (LocationPermissionUtils.isLocationEnabled(getApplicationContext())) {
                initBleCallback();
                bleManager.connectWithCallback(this, targetSn, connectCallback);
            } else {
                MyLogger.hlog().e("位置权限被关闭，无法继续扫描");
                if (!TextUtils.isEmpty(activityName) && activityName.contains(CommonBleConnectActivity.class.getSimpleName())) {
                    if (shouldReturnToMain()) {
                        ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity.class.getName());
                    }
                    finish();
                }
            }
        }
    }

    /**
     * Because the manager is released on every stop, each resume path calls initBleCallback before
     * connecting.
     */
    @Override
    protected void onStop() {
        super.onStop();
        releaseBleScanner();
    }

    /**
     * The second button opens this app's details settings and sets waitingPermissionSettings for
     * onResume. Cancel closes only CommonBleConnectActivity screens, also unwinding to
     * MainActivity when shouldReturnToMain is true.
     */
    private void showLocationPermissionDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        dialog = new CustomizeDialog(this);
        dialog.setDialogTitleText(getString(R.string.location_permission_no_get_tips));
        dialog.setMultipleBtnText(getString(R.string.cancel), getString(R.string.to_turn_on));
        dialog.setMultipleBtnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_BLACK),
                AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_GREEN));
        dialog.showMultipleBtnCustomDialog(getString(R.string.permission_location), true, false, 2, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                MyLogger.hlog().e("getClass().getS1impleName():" + getClass().getSimpleName());
                if (!TextUtils.isEmpty(activityName) && activityName.contains(CommonBleConnectActivity.class.getSimpleName())) {
                    if (shouldReturnToMain()) {
                        ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity.class.getName());
                    }
                    finish();
                }
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                waitingPermissionSettings = true;
                LocationPermissionUtils.openAppDetailsSettings(BaseBleConnectActivity.this);
            }
        });
    }
}
