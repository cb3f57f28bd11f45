/*
 * Drives the Bluetooth side of pairing a device whose CHIPDeviceInfo comes in the fragment
 * arguments. onResume checks location permission, then Bluetooth permission from Android 12 and
 * nearby Wi-Fi permission from Android 13. If any is missing it asks through Dexter, and
 * onPermissionsChecked then either shows a dialog or goes on to initBle. initBle connects when
 * Bluetooth is on and otherwise asks the user to turn it on. startBleConnect scans for the
 * device's discriminator on a background thread, connects under a 30-second timeout, and passes
 * the GATT and connection id to the subclass through onBleConnected. A failed scan, a failed
 * connect or a timeout opens the fail tips screen.
 */
package com.zenlavex.homemate.matter;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import androidx.annotation.NonNull;

import app.ble.protocol.BluetoothHelper;

import com.blankj.utilcode.util.StringUtils;
import com.flyco.dialog.listener.OnBtnClickL;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.manage.add.quickconnect.QuicklyConnectBleManager;
import com.zenlavex.homemate.model.location.LocationPermissionUtils;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.matter.bluetooth.BluetoothManager;
import com.zenlavex.matter.setuppayloadscanner.CHIPDeviceInfo;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BleConnectFragment extends BaseBleFragment implements MultiplePermissionsListener {
    /**
     * Read once in onCreate from "KEY_CHIP_DEVICE_INFO". While it is null, startBleConnect only
     * logs and returns.
     */
    CHIPDeviceInfo deviceInfo;
    /**
     * True from the start of an attempt until the scan fails, the connect result arrives or the
     * timeout fires. It stops repeated onResume calls from starting a second scan.
     */
    boolean connecting = false;
    /**
     * Bound to the looper of the thread that constructs the fragment, and the connect timeout runs
     * there.
     */
    Handler timeoutHandler = new Handler(Looper.myLooper());
    private boolean pendingFlag;

    /**
     * Non-null while a permission dialog exists. onResume skips its permission check until a
     * button click nulls this field.
     */
    private CustomizeDialog permissionDialog;
    private CustomizeDialog bleNotOpenDialog;
    /**
     * Created on first use and then reused each time the user chooses to turn Bluetooth on.
     */
    private BluetoothHelper gpsHelper;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments deviceInfo stays null, and any later connect attempt stops at its null
        // check.
        if (getArguments() != null) {
            deviceInfo = getArguments().getParcelable("KEY_CHIP_DEVICE_INFO");
        }
    }

    private void startBleConnect() {
        if (deviceInfo == null) {
            MyLogger.ylog().i("chip.connectDevice: 扫码信息为空");
            return;
        }
        if (connecting) {
            MyLogger.ylog().i("chip.connectDevice: 已经开始连接蓝牙");
            return;
        }
        // Set before the thread starts, so a second call on the same thread returns at the check
        // above.
        connecting = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A new manager is created for each attempt. The same instance is used for the
                // scan, the connect and getConnectionId.
                BluetoothManager manager =
                        ChipPairingManager.getInstance().createBluetoothManager();
                logAndToast("正在扫描设备：%s", false, "" + deviceInfo.getDiscriminator());
                // The Kotlin call is made from Java with a hand-written Continuation. resumeWith
                // receives the raw result, and anything that is not a BluetoothDevice is handled
                // as a device that was not found.
                manager.getBluetoothDevice(
                        ViHomeProApp.getStaticContext(),
                        deviceInfo.getDiscriminator(),
                        deviceInfo.isShortDiscriminator(),
                        new Continuation<BluetoothDevice>() {

                            @NonNull
                            @Override
                            public CoroutineContext getContext() {
                                // No dispatcher is given, so each resumeWith runs on whatever
                                // thread the manager resumes it on, not necessarily the UI thread.
                                return EmptyCoroutineContext.INSTANCE;
                            }

                            @Override
                            public void resumeWith(@NonNull Object t) {
                                MyLogger.ylog().i("chip.resumeWith1: " + t);
                                if (t instanceof BluetoothDevice) {
                                    BluetoothDevice device = (BluetoothDevice) t;
                                    logAndToast(
                                            "正在连接设备：%s",
                                            false,
                                            "" + deviceInfo.getDiscriminator());
                                    // The timeout is armed before connect() starts. If no connect
                                    // result arrives within 30000 ms, the failure screen opens and
                                    // connecting is cleared. A result that arrives later is
                                    // then released and not passed on.
                                    final AtomicBoolean finished = new AtomicBoolean(false);
                                    timeoutHandler.postDelayed(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The timeout and the connect result each try to
                                                    // flip finished. Only the first to do so acts, so
                                                    // the failure screen and onBleConnected never both
                                                    // run for one attempt.
                                                    if (!finished.compareAndSet(false, true)) {
                                                        return;
                                                    }
                                                    logAndToast(
                                                            "连接设备超时：%s",
                                                            false,
                                                            "" + deviceInfo.getDiscriminator());
                                                    showConnectFailTips();
                                                    connecting = false;
                                                }
                                            },
                                            30000);
                                    // The same manager that found the device makes the connection,
                                    // and its getConnectionId is read when the GATT arrives.
                                    manager.connect(
                                            ViHomeProApp.getStaticContext(),
                                            device,
                                            new Continuation<BluetoothGatt>() {

                                                @NonNull
                                                @Override
                                                public CoroutineContext getContext() {
                                                    return EmptyCoroutineContext.INSTANCE;
                                                }

                                                @Override
                                                public void resumeWith(@NonNull Object t) {
                                                    MyLogger.ylog()
                                                            .i("chip.resumeWith2: " + t);
                                                    // Clears the pending timeout and anything else
                                                    // posted to this handler as soon as any result
                                                    // arrives. A result that is not a BluetoothGatt
                                                    // opens the failure screen.
                                                    if (!finished.compareAndSet(false, true)) {
                                                        if (t instanceof BluetoothGatt) {
                                                            ((BluetoothGatt) t).close();
                                                        }
                                                        return;
                                                    }
                                                    timeoutHandler.removeCallbacksAndMessages(null);
                                                    if (t instanceof BluetoothGatt) {
                                                        // Runs on the thread that resumed the continuation.
                                                        // The subclass takes over the open GATT from here.
                                                        onBleConnected(
                                                                (BluetoothGatt) t,
                                                                manager.getConnectionId());
                                                    } else {
                                                        showConnectFailTips();
                                                    }
                                                    connecting = false;
                                                }
                                            });
                                } else {
                                    logAndToast(
                                            "没有找到设备：%s",
                                            false,
                                            "" + deviceInfo.getDiscriminator());
                                    // Any scan result that is not a device ends the attempt here.
                                    // connecting is cleared so that a later onResume can scan
                                    // again.
                                    showConnectFailTips();
                                    connecting = false;
                                }
                            }
                        });
            }
        }).start();
    }

    /**
     * Receives an open GATT and the manager's connection id after a connect that beat the timeout.
     */
    abstract void onBleConnected(BluetoothGatt gatt, int connectionId);

    /**
     * Without arguments it falls back to a new add, a Matter device and no batch id. It always
     * passes no SSID and labelWifi false.
     */
    private void showConnectFailTips() {
        boolean newAdd = true;
        boolean isMatter = true;
        String batchId = null;
        if(getArguments()!=null){
            newAdd = getArguments().getBoolean("KEY_BACK_TO_NEW_ADD_ACTIVITY", true);
            isMatter = getArguments().getBoolean("KEY_BACK_TO_NEW_MATTER_DEVICE_ERROR", true);
            batchId = getArguments().getString("KEY_BACK_D_ONE_PID");
        }

        String msg = StringUtils.getString(R.string.connect_device_fail_tips);
        startFailTipsActivity(null, msg, false, newAdd, isMatter, batchId);
    }

    /**
     * 检查GPS是否打开
     */
    public static boolean isGpsEnabled(Context context) {
        // Checks only the GPS provider, so location that comes from the network alone still counts
        // as off.
        LocationManager locationManager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }


    /**
     * 初始化蓝牙相关
     */
    private void initBle() {
        MyLogger.ylog().d(BaseFragment.TAG + "初始化蓝牙相关.");
        // When Bluetooth is off no scan starts. The dialog's second button asks to enable
        // Bluetooth, and its first button finishes the activity.
        if (QuicklyConnectBleManager.getInstance().isBleEnabled()) {
            startBleConnect();
        } else {
            showBleNotOpenDialog();
        }
    }

    /**
     * 权限提示对话框
     *
     * @param dialogTitle 提示的标题
     * @param msgContent  提示的信息
     */
    private void showPermissionDialog(int dialogTitle, int msgContent) {
        // An existing hidden dialog is shown again with the title and message it was built with,
        // and the arguments of this call are ignored.
        try {
            if (permissionDialog != null && permissionDialog.isShowing()) {
                MyLogger.ylog().d(BaseFragment.TAG + "权限提示窗口已经创建并且显示.");
                return;
            }
            /*若之前创建的窗口存在且没有显示,则直接显示*/
            if (permissionDialog != null) {
                permissionDialog.show();
                MyLogger.ylog().d(BaseFragment.TAG + "权限提示窗口已经创建，无需重复创建, 显示提示弹窗.");
                return;
            }
            //创建权限弹窗
            permissionDialog = new CustomizeDialog(requireActivity());
            permissionDialog.setDialogTitleText(getString(dialogTitle));
            // Both buttons dismiss the dialog and null the field, which lets the next onResume
            // check permissions again. This matters most after the user comes back from the app
            // settings page that the second listener opens.
            permissionDialog.showTwoBtnCustomDialog(getString(msgContent),
                    ButtonTextStyle.GO_OPEN, new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            if (permissionDialog != null) {
                                permissionDialog.dismiss();
                                permissionDialog = null;
                            }

                            showConnectFailTips();
                        }
                    }, new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            if (permissionDialog != null){
                                permissionDialog.dismiss();
                                permissionDialog = null;
                            }

                            LocationPermissionUtils.openAppDetailsSettings(requireActivity());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭蓝牙未开启提示弹窗并执行开启操作
     */
    private void dismissAndOpenGpsSettings() {
        // Dismisses the Bluetooth-off dialog, then asks BluetoothHelper to enable Bluetooth. The
        // helper is created on first use and then reused.
        bleNotOpenDialog.dismiss();
        if (gpsHelper == null){
            gpsHelper = new BluetoothHelper();
        }
        gpsHelper.enableBluetooth(requireActivity());
    }

    /**
     * 蓝牙未开启提示对话框
     */
    private void showBleNotOpenDialog() {
        try {
            // Unlike the permission dialog, a fresh dialog is built every time the old one is not
            // showing.
            if (bleNotOpenDialog != null && bleNotOpenDialog.isShowing()) {
                return;
            }
            bleNotOpenDialog = new CustomizeDialog(requireActivity());
            bleNotOpenDialog.setDialogTitleText(getString(R.string.ble_not_open));
            bleNotOpenDialog.showTwoBtnCustomDialog(
                    getString(R.string.dialog_content_ble_not_open),
                    getString(R.string.scene_action_on),
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            bleNotOpenDialog.dismiss();
                            requireActivity().finish();
                        }
                    },
                    () -> dismissAndOpenGpsSettings());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats and logs on the UI thread, and drops the message once the activity is no longer
     * working. For example, "%s" with the parameter "3840" logs 3840 after "chip.run: ". Every
     * caller here passes toast false, so nothing is shown to the user.
     */
    private void logAndToast(String message, boolean toast, Object... params) {
        if (!isActivityWork()) {
            return;
        }
        requireActivity()
                .runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                String log = String.format(message, params);
                                MyLogger.ylog().i("chip.run: " + log);
                                if (toast) {
                                    ToastUtil.showMessage(log);
                                }
                            }
                        });
    }

    /*-------------------------------权限处理--------------------------------------------------------------*/

    /**
     * 请求权限
     */
    public void requestPermissions() {
        // Asks for the location permission set. The results come back to this fragment through
        // onPermissionsChecked or onPermissionRationaleShouldBeShown, and errors go to
        // PermissionErrorLogger.
        Dexter.withActivity(requireActivity())
                .withPermissions(LocationPermissionUtils.getAllPermissions())
                .withListener(this)
                .withErrorListener(new PermissionErrorLogger())
                .check();
    }

    /**
     * Below Android 12 these permissions do not exist and the check passes. From Android 12 on,
     * scan, advertise and connect must all be granted.
     */
    public boolean hasBluetoothPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return true;
        }
        return ContextCompat.checkSelfPermission(requireActivity(),
                Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(requireContext(),
                        Manifest.permission.BLUETOOTH_ADVERTISE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(requireContext(),
                        Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasNearbyWifiPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            // Pre-`NEARBY_WIFI_DEVICES` era, so the `NEARBY_WIFI_DEVICES` permission isn't
            // required.
            return true;
        }
        return ContextCompat.checkSelfPermission(requireContext(),
                Manifest.permission.NEARBY_WIFI_DEVICES) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 权限是否需要出提示窗口做二次确认
     */
    public void handlePermissionRationale(PermissionRequest permission, PermissionToken token) {
        // Cancels the pending request instead of continuing it, so no rationale screen is shown.
        if (token != null) {
            token.cancelPermissionRequest();
            MyLogger.ylog().d(BaseFragment.TAG + "showPermissionRationale-> 再次请求权限.");
        } else {
            MyLogger.ylog().d(BaseFragment.TAG + "showPermissionRationale-> token is null.");
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        // Each listed permission is passed to handlePermissionRationale with the same shared
        // token.
        for (PermissionRequest permission: permissions) {
            handlePermissionRationale(permission, token);
        }
    }

    /**
     * 权限授予情况检测
     */
    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        MyLogger.ylog().d(BaseFragment.TAG + "onPermissionsChecked-> 权限授予情况检测.");
        // Only the first denied permission that is not a Bluetooth one picks the dialog, and then
        // the method returns. If only Bluetooth permissions were denied, the loop ends and the
        // GPS and permission checks below decide between a dialog and a connect attempt.
        if (report.getDeniedPermissionResponses().size() > 0) {
            for (PermissionDeniedResponse response : report.getDeniedPermissionResponses()) {
                switch (response.getPermissionName()) {
                    case Manifest.permission.BLUETOOTH_SCAN:
                    case Manifest.permission.BLUETOOTH_ADVERTISE:
                    case Manifest.permission.BLUETOOTH_CONNECT:
                    case Manifest.permission.BLUETOOTH:
                    case Manifest.permission.BLUETOOTH_ADMIN:
                        //蓝牙相关权限不检测
                        break;
                    // A denied nearby Wi-Fi permission gets the Bluetooth dialog texts, not the
                    // location ones.
                    case Manifest.permission.NEARBY_WIFI_DEVICES:
                        showPermissionDialog(R.string.bluetooth_permission_title,
                                R.string.permission_bluetooth);
                        return;
                    // Every other denied permission, which in practice means location, gets the
                    // location dialog.
                    default:
                        //定位权限为默认需要检测的权限,由于定位权限较为重要，当被拒后默认值当成定位权限处理
                        showPermissionDialog(R.string.location_permission_title,
                                com.zenlavex.homemate.R.string.permission_location);
                        return;
                }
            }
        }
        //判断用户是否启用GPS
        if (!isGpsEnabled(requireActivity())) {
            //提示开启GPS
            showPermissionDialog(R.string.location_permission_title,
                    com.zenlavex.homemate.R.string.permission_location);
        } else {
            // Catches the Bluetooth denials that the loop skipped. For example, on Android 13 with
            // only BLUETOOTH_CONNECT denied, the loop ends, this check returns false and the
            // Bluetooth dialog is shown.
            if (hasBluetoothPermissions() && hasNearbyWifiPermission()) {
                initBle();
            } else {
                showPermissionDialog(R.string.bluetooth_permission_title,
                        R.string.permission_bluetooth);
            }
        }
    }

    /**
     * 检查定位、蓝牙及附近WiFi权限，全部授予后初始化蓝牙，否则请求权限
     */
    @Override
    public void onResume() {
        super.onResume();

        // While a permission dialog is alive, resuming does not check or request anything. This
        // avoids stacking a Dexter request on top of the dialog.
        if (permissionDialog != null){
            return;
        }

        // Both coarse and fine location must be granted on every Android version.
        boolean allGranted = ContextCompat.checkSelfPermission(requireContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        // hasBluetoothPermissions already returns true below Android 12, so this guard only keeps
        // the check off older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            allGranted = allGranted && hasBluetoothPermissions();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            allGranted = allGranted && hasNearbyWifiPermission();
        }
        // Every resume with all permissions granted calls initBle. The connecting flag and the
        // deviceInfo check decide whether a new scan actually starts.
        if (!allGranted) {
            requestPermissions();
        } else {
            initBle();
        }
    }
}
