/*
 * Drives the quick-connect screen that adds devices over Bluetooth LE. It plays a waiting
 * animation and asks for location and Bluetooth permissions through Dexter. It checks that
 * location services and Bluetooth are on, then scans or connects through the shared
 * QuicklyConnectBleManager singleton. The activity registers itself as that manager's Wi-Fi setup
 * and device info listener in onCreate and clears both in onDestroy, so results arrive here as
 * callbacks. The scan, Wi-Fi list, SSID, timeout, verification and bind status callbacks can each
 * start a next screen and finish this one, chosen from the connect mode and the optional target
 * MAC read from the launching intent.
 */
package com.zenlavex.homemate.device.manage.add.quickconnect;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.StringUtils;
import com.flyco.dialog.listener.OnBtnClickL;
import com.google.common.base.Function;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.ap.EntityDevice;
import com.zenlavex.homemate.ap.EntityWifi;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.device.ap.v2.ApConfigV2Activity;
import com.zenlavex.homemate.device.ap.xo.ResetDeviceGuideFragment;
import com.zenlavex.homemate.device.ap.xo.XoQuickBindResetActivity;
import com.zenlavex.homemate.device.manage.add.quickconnect.bean.DeviceQuicklyInfo;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.model.gateway.bindstatus.BindStatusQuery;
import com.zenlavex.homemate.model.gateway.bindstatus.HubBindStatus;
import com.zenlavex.homemate.model.location.LocationPermissionUtils;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.PermissionSettingsUtil;
import com.zenlavex.homemate.util.PermissionUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.ConnectDeviceAnimView;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.rich.gson.Gson;

import app.ble.protocol.BluetoothHelper;
import app.ble.protocol.ByteUtils2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * a activity 0f connect device animations
 *
 * <li>扫描BLE设备 {startBleScan()}
 * <p>界面扫描动画处理 {startAnim() and stopAnim()}
 * <p>请求蓝牙权限等 {initBluetooth() and  requestLocationPermissions() and onPermissionsChecked(report)}
 *
 * <li>连接设备绑定相关处理 {@link QuicklyConnectBleManager}
 * <p>设备连接{QuicklyConnectBleManager.connectAllBleDeviceWithDelay()} 延时连接已扫描的设备
 * <li>WiFi配置相关接口{QuicklyConnectBleManager.setWifiSetupListener(this) }
 *
 * <li>指定设备连接
 * <p>1、扫描到指定MAC就立刻结束扫描，进行连接，并且不会连接其他设备 include 模块防误配 {扫描结束-> onScanStopped()}
 * <p>2、wifi设备 {接收配网结果-> onWifiListReceived() & 配网结果失败-> onGetWifiListFailed()}
 *
 * <li>二维码的配网跳转{设备绑定之前的，此界面只提示: onScanStopped()}
 */
public class ConnectDeviceAnimActivity extends BaseActivity implements MultiplePermissionsListener,
        QuicklyConnectBleManager.ScanCallback2, QuicklyConnectBleManager.WifiSetupListener, BindStatusQuery.BindStatusCallback, QuicklyConnectBleManager.DeviceInfoCallback {

    /**
     * Intent extra keys read in onCreate. The mode value is also copied into every intent that
     * opens QuickConnectFailTipsActivity.
     */
    public static final String EXTRA_KEY_ADD_MODE = "extra_key_add_mode";
    /**
     * When this extra is set, the scan stops as soon as the manager knows this MAC, and only that
     * device is connected. When it is absent or empty, every scanned device is connected after the
     * scan ends.
     */
    public static final String EXTRA_KEY_TARGET_MAC = "extra_key_target_mac";

    // 默认连接模式
    public static final int CONNECT_MODE_1 = 1;
    // 二维码配网
    public static final int CONNECT_MODE_2 = 2;

    // 防误配
    public static final int CONNECT_MODE_3 = 3;

    private final String logTag = "ConnectDeviceAnimActivity, ";
    @BindView(R.id.connDeviceAnimView)
    ConnectDeviceAnimView connDeviceAnimView;
    /**
     * Assigned in onCreate only after the permission request has started, so handleAuthResult
     * checks it for null before sending a query.
     */
    private BindStatusQuery hubBindStatusManager;
    /**
     * Built the first time the user chooses to turn Bluetooth on, and reused for later taps.
     */
    private BluetoothHelper bleHelper;
    /**
     * Kept so that a second call to showBleNotOpenDialog while one dialog is showing does not
     * stack another on top.
     */
    private CustomizeDialog bleNotOpenDialog;
    /**
     * Created once and shown again on later denials. Its title and text come from the first call,
     * so a later call with other resources shows the earlier text.
     */
    private CustomizeDialog permissionDialog;
    /**
     * Stays -1 until onCreate reads the intent. Any value other than 1, 2 or 3, including a
     * missing extra, makes initBluetooth connect the devices the manager already holds instead of
     * scanning.
     */
    private int currentConnectMode = -1;

    /**
     * Set when the user is sent to location settings from the GPS tip dialog. onResume then asks
     * for permissions once more and clears it.
     */
    private boolean pendingPermissionRetry = false;
    /**
     * Guards initBluetooth so the scan or connect starts only once, since both onResume and
     * onPermissionsChecked call it. It is set only while Bluetooth is on, so a call made with the
     * adapter off leaves a later call free to retry.
     */
    private boolean bleStartHandled = false;
    private String targetDeviceMac;
    private Function deviceNameFunction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarColor(this, ColorUtils.getColor(R.color.white));
        setContentView(R.layout.activity_quick_connect_device_anim);
        ButterKnife.bind(this);
        // The animation and both manager listeners are set up before the permission check begins.
        startAnim();
        // 注册WiFi配网相关接口
        QuicklyConnectBleManager.getInstance().setWifiSetupListener(this);
        // 已选设备连接结果回调
        QuicklyConnectBleManager.getInstance().setDeviceInfoCallback(this);
        // 设置指定连接的设备mac
        targetDeviceMac = getIntent().getStringExtra(EXTRA_KEY_TARGET_MAC);
        // 接收快连模式
        currentConnectMode = getIntent().getIntExtra(EXTRA_KEY_ADD_MODE, -1);
        // Must come after the intent extras are read, because a permission result can lead to
        // initBluetooth, which branches on currentConnectMode and targetDeviceMac.
        requestLocationPermissions();
        // The callback is set here. Bind status queries are sent only from handleAuthResult, later
        // in the flow.
        hubBindStatusManager = new BindStatusQuery(ViHomeProApp.getAppContext());
        hubBindStatusManager.setCallback(this);
    }

    @Override
    protected void onDestroy() {
        // Listeners are cleared so the singleton manager no longer calls into this destroyed
        // screen. The manager itself is released only by the back key or the bar's left button.
        QuicklyConnectBleManager.getInstance().setDeviceInfoCallback(null);
        QuicklyConnectBleManager.getInstance().setWifiSetupListener(null);
        stopAnim();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        // Each pending rationale cancels its request through the token rather than showing an
        // explanation.
        for (PermissionRequest permission : permissions) {
            showPermissionRationale(permission, token);
        }
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        MyLogger.hzqLog().d(logTag + "onPermissionsChecked-> 权限授予情况检测.");
        // No denials: only location services still need checking before Bluetooth starts. If GPS
        // is off, the tip dialog's button opens location settings and sets the retry flag for
        // onResume. The dialog gets no second listener, and nothing else happens until the user
        // returns.
        if (!(report.getDeniedPermissionResponses().size() > 0)) {//denied size
            if (getGpsStatus(this)) {
                initBluetooth();
            } else {
                PermissionSettingsUtil.buildGpsTipDialog(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PermissionSettingsUtil.openLocationSettings(ConnectDeviceAnimActivity.this);
                        pendingPermissionRetry = true;
                    }
                }, null);
            }
        } else {
            // Each denied name is mapped to a number: 0 to 5 for the Bluetooth and nearby-devices
            // group, 6 and 7 for location, and -1 for anything else. The first group re-checks
            // that exact permission. Every other number, unknown names included, passes if either
            // location permission is held. The first failing check shows the matching settings
            // dialog and returns, so at most one dialog comes from each report.
            for (PermissionDeniedResponse response : report.getDeniedPermissionResponses()) {
                int permissionType;
                switch (response.getPermissionName()) {
                    case "android.permission.BLUETOOTH_SCAN":
                        permissionType = 0; // Nearby devices permission
                        break;
                    case "android.permission.BLUETOOTH_ADVERTISE":
                        permissionType = 1; // Nearby devices permission
                        break;
                    case "android.permission.BLUETOOTH_CONNECT":
                        permissionType = 2; // Nearby devices permission
                        break;
                    case "android.permission.BLUETOOTH":
                        permissionType = 3;
                        break;
                    case "android.permission.BLUETOOTH_ADMIN":
                        permissionType = 4;
                        break;
                    case "android.permission.NEARBY_WIFI_DEVICES":
                        permissionType = 5; // Nearby devices permission
                        break;
                    case Manifest.permission.ACCESS_COARSE_LOCATION:
                        permissionType = 6; // Wi-Fi permission (COARSE location)
                        break;
                    case Manifest.permission.ACCESS_FINE_LOCATION:
                        permissionType = 7; // Wi-Fi permission (FINE location)
                        break;
                    default:
                        permissionType = -1; // Unknown permission
                }
                switch (permissionType) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        // The report's denial is not taken as final. The permission is checked
                        // again, and only one that is still missing stops the flow here.
                        if (!PermissionUtil.isGranted(response.getPermissionName())) {
                            showPermissionDialog(R.string.bluetooth_permission_title, R.string.permission_bluetooth);
                            return;
                        }
                        break;
                    default:
                        // Example: fine location denied with coarse location granted passes this
                        // check, since holding either one is enough.
                        if (!(PermissionUtil.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION) || PermissionUtil.isGranted(Manifest.permission.ACCESS_FINE_LOCATION))) {
                            showPermissionDialog(R.string.location_permission_title, R.string.permission_location);
                            return;
                        }
                        break;
                }
            }
            // Reached when every denial was re-checked as granted or covered by the other location
            // permission. The same GPS check as in the all-granted path follows.
            if (getGpsStatus(this)) {
                initBluetooth();
            } else {
                PermissionSettingsUtil.buildGpsTipDialog(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PermissionSettingsUtil.openLocationSettings(ConnectDeviceAnimActivity.this);
                        pendingPermissionRetry = true;
                    }
                }, null);
            }
        }
    }

    /**
     * Starts the Bluetooth phase once the adapter is on. Modes 1, 2 and 3 scan. Any other mode
     * hands off to the manager's delayed connect of the devices it already holds. With Bluetooth
     * off, it only shows the enable dialog and leaves the guard unset, so a later call tries
     * again.
     */
    private void initBluetooth() {
        MyLogger.hzqLog().d(logTag + "初始化蓝牙相关.");
        if (QuicklyConnectBleManager.getInstance().isBleEnabled()) {
            if (bleStartHandled) {
                return;
            }
            bleStartHandled = true;
            MyLogger.hzqLog().d(logTag + "targetDeviceMac: " + targetDeviceMac + ", currentConnectMode: " + currentConnectMode);
            if (currentConnectMode == CONNECT_MODE_1 || currentConnectMode == CONNECT_MODE_2 || currentConnectMode == CONNECT_MODE_3) {
                // 默认模式 || 二维码模式 -》 扫描连接
                startBleScan();
            } else {
                // 前台快速添加的开关回调模式，默认扫描后的逻辑
                QuicklyConnectBleManager.getInstance().connectAllBleDeviceWithDelay();
            }
        } else {
            showBleNotOpenDialog();
        }
    }


    /**
     * Reports only whether the GPS provider is enabled; no other location provider is consulted.
     * Callers treat it as the location services switch that must be on before Bluetooth starts.
     */
    public static boolean getGpsStatus(Context context) {
        return ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Called once for each permission in a rationale batch. It cancels rather than explains, so no
     * rationale UI appears, and a null token is only logged.
     */
    @Override
    public void showPermissionRationale(PermissionRequest permission, PermissionToken token) {
        if (token != null) {
            token.cancelPermissionRequest();
            MyLogger.hzqLog().d(logTag + "showPermissionRationale-> 再次请求权限.");
        } else {
            MyLogger.hzqLog().d(logTag + "showPermissionRationale-> token is null.");
        }
    }

    /**
     * Requests the full permission set from LocationPermissionUtils with this activity as the
     * listener. Results come back through onPermissionsChecked and
     * onPermissionRationaleShouldBeShown, and request errors go to PermissionErrorLogger.
     */
    public void requestLocationPermissions() {
        Dexter.withActivity(this).withPermissions(LocationPermissionUtils.getAllPermissions()).withListener(this).withErrorListener(new PermissionErrorLogger()).check();
    }

    // ============================== 蓝牙设备相关 ==============================

    @Override
    public void onScanStarted() {

    }

    /**
     * Acts only in targeted mode. The passed list is not used; after each change the target is
     * looked up in the manager by MAC. Once it is found, the scan is stopped and onScanStopped is
     * called directly, with the size of the manager's connected-device list as the count.
     */
    @Override
    public void onDeviceListChanged(List<DeviceQuicklyInfo> data) {
        if (!TextUtils.isEmpty(targetDeviceMac)) {
            List<DeviceQuicklyInfo> allDeviceList = QuicklyConnectBleManager.getInstance().getConnectedDeviceList();
            DeviceQuicklyInfo targetQuicklyInfo = QuicklyConnectBleManager.getInstance().getDeviceQuicklyInfo(targetDeviceMac);
            if (targetQuicklyInfo != null) {
                MyLogger.hzqLog().d(logTag + "指定连接设备，已找到，停止扫描，" + "targetQuicklyInfo: " + targetQuicklyInfo);
                QuicklyConnectBleManager.getInstance().stopSearch();
                onScanStopped(allDeviceList.size());
            }
        }
    }

    /**
     * Branches on the count. Zero: a non-empty bind list leads to the reset guide, otherwise to
     * the failure screen. Non-zero without a target: every device is connected after a delay. With
     * a target the manager no longer knows: the failure screen. With a known target: the reset
     * guide when it is in the bind list and the connect type is one of the two
     * anti-misconfiguration types, otherwise a connect of that MAC alone.
     */
    @Override
    public void onScanStopped(int deviceCount) {
        MyLogger.hzqLog().d(logTag + "stop scan ble device, find device count: " + deviceCount);

        if (deviceCount == 0) {
            // 防误配绑定的设备已离线三步骤
            if (!(QuicklyConnectBleManager.getInstance().getBindList().isEmpty())) {
                jumpToResetGuide();
            } else {
                Intent intent = new Intent();
                intent.putExtra(QuickConnectFailTipsActivity.FAIL_TIPS_KEY, getFailTipsText());
                intent.putExtra(EXTRA_KEY_ADD_MODE, currentConnectMode);
                // This path forwards "toMain" from the launching intent, defaulting to true when
                // absent. The other failure paths forward "toAdd" instead.
                intent.putExtra("toMain", getIntent().getBooleanExtra("toMain", true));
                ActivityNavigator.startIntentAndFinish(this, QuickConnectFailTipsActivity.class, intent);
            }
        } else {
            MyLogger.hzqLog().d(logTag + "stop scan ble device, start connect device.");
            if(TextUtils.isEmpty(targetDeviceMac)) {
                QuicklyConnectBleManager.getInstance().connectAllBleDeviceWithDelay();
            } else {
                DeviceQuicklyInfo targetQuicklyInfo = QuicklyConnectBleManager.getInstance().getDeviceQuicklyInfo(targetDeviceMac);
                MyLogger.hzqLog().d(logTag + "指定连接设备，" + "targetQuicklyInfo: " + targetQuicklyInfo);
               if (targetQuicklyInfo == null) {
                   // 指定设备未找到
                   Intent intent = new Intent();
                   intent.putExtra(QuickConnectFailTipsActivity.FAIL_TIPS_KEY, getFailTipsText());
                   intent.putExtra(EXTRA_KEY_ADD_MODE, currentConnectMode);
                   intent.putExtra("toAdd", getIntent().getBooleanExtra("toAdd", true));
                   ActivityNavigator.startIntentAndFinish(this, QuickConnectFailTipsActivity.class, intent);
               } else {
                   // 防误配绑定三步骤跳转
                   if (!(QuicklyConnectBleManager.getInstance().getBindList().isEmpty()) && QuicklyConnectBleManager.getInstance().getBindList().contains(targetQuicklyInfo) && (QuicklyConnectBleManager.getInstance().getConnectType() == QuicklyConnectBleManager.CONNECT_TYPE_ANTI_MISCONFIG || QuicklyConnectBleManager.getInstance().getConnectType() == QuicklyConnectBleManager.CONNECT_TYPE_ANTI_MISCONFIG_SAFE)) {
                       // All three conditions held: the bind list is non-empty, it contains the
                       // target's info object by DeviceQuicklyInfo equality, and the connect type
                       // is anti-misconfiguration or its safe variant.
                       jumpToResetGuide();
                   } else {
                       // 调用单个连接的
                       QuicklyConnectBleManager.getInstance().connectAllBleDevice(targetQuicklyInfo.getBleMac());
                   }
               }
            }
        }
    }

    /**
     * Opens XoQuickBindResetActivity with the reset guide fragment's class name under
     * "add_fragment", and finishes this screen so the back key does not return to the animation.
     */
    public void jumpToResetGuide() {
        Intent intent = new Intent(this, XoQuickBindResetActivity.class);
        intent.putExtra("add_fragment", ResetDeviceGuideFragment.class.getName());
        startActivity(intent);
        finish();
    }

    // ============================== Wifi设备相关 ==============================

    @Override
    public void onWifiListReceived(List<EntityWifi> wifiList, String connectedSSID) {
        MyLogger.ylog().i(logTag + "onConnectSuccess: " + connectedSSID + ", " + wifiList.toString());
        // Stops the connect and Wi-Fi list timeouts before choosing the next screen.
        QuicklyConnectBleManager.getInstance().stopConnectTimeout();
        QuicklyConnectBleManager.getInstance().stopGetWifiListTimeout();
        List<DeviceQuicklyInfo> quicklyInfos = QuicklyConnectBleManager.getInstance().getConnectedDeviceList();
        // Classifies the connected devices. Any device not marked Zigbee counts as Wi-Fi, and the
        // loop exits early once both kinds have been seen.
        boolean hasZigbee = false;
        boolean hasWifi = false;

        for (DeviceQuicklyInfo info : quicklyInfos) {
            if (hasZigbee && hasWifi) break;
            if (info.isZigbeeDevice()) {
                hasZigbee = true;
            } else {
                hasWifi = true;
            }
        }
        // Zigbee only: the dual-network connect type goes to ChangeNetQuickConnectDeviceActivity
        // and other types go to AddingQuickConnectDeviceActivity, both with fixed "oldSSID" and
        // "password" extras. Any Wi-Fi device, even alongside Zigbee, goes to AP config. An empty
        // connected list matches neither branch, so the screen stays.
        if (hasZigbee && !hasWifi) {
            Intent intent = new Intent();
            intent.putExtra("oldSSID", "ssid");
            intent.putExtra("password", "password");
            if (QuicklyConnectBleManager.getInstance().getConnectType() == QuicklyConnectBleManager.CONNECT_TYPE_DUAL_NETWORK) {
                // 双网模式
                ActivityNavigator.startIntentAndFinish(this, ChangeNetQuickConnectDeviceActivity.class, intent);
            } else {
                // 正常模式 & 防误配模式
                ActivityNavigator.startIntentAndFinish(this, AddingQuickConnectDeviceActivity.class, intent);
            }
        } else if (hasWifi) {
            // 此处为成功之后配网流程的跳转
            jumpToApConfig(wifiList,connectedSSID, quicklyInfos );
        }
    }

    /**
     * Sends ApConfigV2Activity into quick-connect mode with the device's current SSID, the scanned
     * Wi-Fi list and the connected devices as Gson JSON under "ble_devices", then finishes. The
     * list must be Serializable at runtime or the cast throws.
     */
    private void jumpToApConfig(List<EntityWifi> wifiList, String connectedSSID, List<DeviceQuicklyInfo> quicklyInfos) {
        Intent intent = new Intent();
        intent.putExtra(ApConfigV2Activity.EXTRA_KEY_QUICKLY_CONNECT, true);
        intent.putExtra("oldSSID", connectedSSID);
        intent.putExtra(ApConfigV2Activity.EXTRA_KEY_WIFI_ITEMS, (Serializable) wifiList);
        // 存放已经连接的蓝牙信息
        intent.putExtra("ble_devices", new Gson().toJson(quicklyInfos));
        ActivityNavigator.startIntentAndFinish(this, ApConfigV2Activity.class, intent);
    }


    @Override
    public void onGetWifiListFailed(DeviceQuicklyInfo deviceQuicklyInfo) {
        MyLogger.hzqLog().d(logTag + "onConnectDeviceFail-> 设备连接失败，" + "deviceQuicklyInfo: " + deviceQuicklyInfo);
        // 只有一个设备的界面
        if (QuicklyConnectBleManager.getInstance().getConnectedDeviceMap().size() == 1) {
            QuicklyConnectBleManager.getInstance().stopConnectTimeout();
            Intent intent = new Intent();
            intent.putExtra(QuickConnectFailTipsActivity.FAIL_TIPS_KEY, getFailTipsText());
            intent.putExtra(EXTRA_KEY_ADD_MODE, currentConnectMode);
            intent.putExtra("toAdd", getIntent().getBooleanExtra("toAdd", true));
            ActivityNavigator.startIntentAndFinish(this, QuickConnectFailTipsActivity.class, intent);
        }
    }

    @Override
    public void onConnectSsidReceived(DeviceQuicklyInfo deviceQuicklyInfo) {
        List<DeviceQuicklyInfo> quicklyInfos = QuicklyConnectBleManager.getInstance().getConnectedDeviceList();
        // With a single connected device, goes straight to single-device AP config carrying that
        // device's SSID, UUID and product ID.
        if (quicklyInfos.size() == 1) {
            Intent intent = new Intent();
            intent.putExtra(ApConfigV2Activity.EXTRA_KEY_QUICKLY_CONNECT, true);
            intent.putExtra("oldSSID", deviceQuicklyInfo.getConnectSsid());
            intent.putExtra("uuid", deviceQuicklyInfo.getDevUUID());
            intent.putExtra("pid", deviceQuicklyInfo.getProductID());
            intent.putExtra(ApConfigV2Activity.EXTRA_KEY_SINGLE_ADD, true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityNavigator.startIntentAndFinish(this, ApConfigV2Activity.class, intent);
            return;
        }
        // 等待所有设备的状态位5都已置位
        for (DeviceQuicklyInfo info : quicklyInfos) {
            if (ByteUtils2.getBit((byte) info.getStatus(), 5) == 0) {
                return;
            }
        }
        Intent intent = new Intent();
        intent.putExtra(AddingQuickConnectDeviceActivity.EXTRA_KEY_MULTI_DEVICE, true);
        ActivityNavigator.startIntentAndFinish(this, AddingQuickConnectDeviceActivity.class, intent);
    }

    @Override
    public void onConnectTimeout() {
        // Unlike a Wi-Fi list failure, a timeout opens the failure screen whatever the number of
        // connected devices.
        MyLogger.hzqLog().d(logTag + "onDeviceSignFail-> 设备连接超时");
        Intent intent = new Intent();
        intent.putExtra(QuickConnectFailTipsActivity.FAIL_TIPS_KEY, getFailTipsText());
        intent.putExtra(EXTRA_KEY_ADD_MODE, currentConnectMode);
        intent.putExtra("toAdd", getIntent().getBooleanExtra("toAdd", true));
        ActivityNavigator.startIntentAndFinish(this, QuickConnectFailTipsActivity.class, intent);
    }

    // ============================== 绑定设备相关 ==============================
    @Override
    public void onSafeCodeVerifyFailed(DeviceQuicklyInfo deviceQuicklyInfo) {
        MyLogger.hzqLog().d(logTag + "onDeviceAuthenticationSafeFail-> 设备校验失败，deviceQuicklyInfo: " + deviceQuicklyInfo);
        // A safe-code failure is the only path that asks the server for the device's bind status.
        handleAuthResult(true, deviceQuicklyInfo);
    }

    @Override
    public void onVerifyFailed(DeviceQuicklyInfo deviceQuicklyInfo) {
        MyLogger.hzqLog().d(logTag + "onDeviceAuthenticationFail-> 设备校验失败，deviceQuicklyInfo: " + deviceQuicklyInfo);
        // A plain verify failure skips the bind status query, so with one device the failure
        // screen opens at once.
        handleAuthResult(false, deviceQuicklyInfo);
    }

    /**
     * When isFirst is true and the query object exists, it sends a bind status query for this
     * device's UUID and leaves any screen change to onQueryHubBindStatus. With exactly one
     * connected device, the connect timeout is stopped either way, and without a pending query the
     * authentication failure screen opens at once. With any other device count, it changes no
     * screen.
     */
    void handleAuthResult(boolean isFirst, DeviceQuicklyInfo deviceQuicklyInfo) {
        boolean hasStatusInfo = false;
        if (isFirst && hubBindStatusManager != null) {
            List<String> uuids = new ArrayList<>();
            uuids.add(deviceQuicklyInfo.getDevUUID());
            hubBindStatusManager.queryBindStatus(uuids);
            hasStatusInfo = true;
        }

        // 只有一个设备的界面
        if (QuicklyConnectBleManager.getInstance().getConnectedDeviceMap().size() == 1) {
            QuicklyConnectBleManager.getInstance().stopConnectTimeout();
            if (!hasStatusInfo) {
                Intent intent = new Intent();
                intent.putExtra(QuickConnectFailTipsActivity.FAIL_TITLE_KEY, getString(R.string.quick_connect_auth_fail));
                intent.putExtra(QuickConnectFailTipsActivity.FAIL_TIPS_KEY, getString(R.string.quick_connect_add_fail_device_irregular_tips));
                intent.putExtra(QuickConnectFailTipsActivity.FAIL_SINGLE_TIPS_KEY, true);
                intent.putExtra(EXTRA_KEY_ADD_MODE, currentConnectMode);
                intent.putExtra("toAdd", getIntent().getBooleanExtra("toAdd", true));
                ActivityNavigator.startIntentAndFinish(this, QuickConnectFailTipsActivity.class, intent);
            }
        }
    }

    /**
     * Reads only the first status entry. Each of three outcomes writes a tip and a result code
     * into the matching DeviceQuicklyInfo: 18 when the current user bound the device in another
     * family whose record FamilyDao returns, 19 when another account's user ID is present, and 20
     * otherwise. The screen changes only for a single connected device while this activity is not
     * finishing or destroyed. A failed or empty query opens the authentication failure screen
     * under the same conditions.
     */
    @Override
    public void onQueryHubBindStatus(int result, List<HubBindStatus> hubBindStatusList) {
        // Read before the branches so every outcome uses the same single-device test.
        boolean isSingleDevice = QuicklyConnectBleManager.getInstance().getConnectedDeviceMap().size() == 1;
        if (result == 0 && hubBindStatusList != null && hubBindStatusList.size() > 0) {
            String userId = hubBindStatusList.get(0).getUserId();
            String familyId = hubBindStatusList.get(0).getFamilyId();
            String localUserId = UserAccountPreferences.getCurrentUserId(ViHomeProApp.getAppContext());
            String localFamilyId = FamilyPrefs.getCurrentFamilyId();
            String uuid = hubBindStatusList.get(0).getUid();
            MyLogger.ylog().d("userId:" + userId + ",currentUserId:" + localUserId);
            String familyName = "";


            // The family name stays empty unless the owner is the current user, the family ID
            // differs from the current one, and FamilyDao finds that family. A same-family binding
            // by the same user falls through to the last branch.
            if (!StringUtil2.isEmpty(userId) && userId.equals(localUserId)) {
                //同账号但绑定在其他家庭时，取该家庭名称
                if (!StringUtil2.isEmpty(familyId) && !familyId.equals(localFamilyId)) {
                    Family byFamilyId = FamilyDao.getInstance().getByFamilyId(familyId);
                    if (byFamilyId != null) {
                        familyName = byFamilyId.getFamilyName();
                    }
                }
            }

            DeviceQuicklyInfo deviceQuicklyInfo = QuicklyConnectBleManager.getInstance().getDeviceQuicklyInfoByUuid(uuid);
            String productId = null;
            if (deviceQuicklyInfo != null) {
                productId = deviceQuicklyInfo.getProductID();
            }

            // productId is non-null only when the manager knows the UUID, so deviceQuicklyInfo is
            // non-null in this branch and the next.
            if (!StringUtil2.isEmpty(familyName) && productId != null) {
                // The family name goes into the binded_other_family string, and that result goes
                // into this_device, which becomes the device's bind tip.
                String desc = String.format(StringUtils.getString(R.string.binded_other_family), familyName);
                deviceQuicklyInfo.setBindTips(String.format(StringUtils.getString(R.string.this_device), desc));
                deviceQuicklyInfo.setCurrentResultCode(18);

                // The tip and code are stored before this check, so they stay on the device info
                // even when no screen is opened.
                if (isFinishingOrDestroyed() || !isSingleDevice) {
                    return;
                }

                EntityDevice device = new EntityDevice();
                device.setModelId(productId);
                Intent intent = new Intent();
                intent.putExtra("device", device);
                intent.putExtra("desc", desc);
                ActivityNavigator.startIntentAndFinish(this, QuickResetTipActivity.class, intent);
            } else if (userId != null && !userId.equals(localUserId) && productId != null) {

                // Reached for any non-null owner other than the current user, when the first
                // branch did not apply. A null owner ID falls through to the last branch.
                String desc = StringUtils.getString(R.string.add_hub_added_by_other_account);
                deviceQuicklyInfo.setBindTips(String.format(StringUtils.getString(R.string.this_device), desc));
                deviceQuicklyInfo.setCurrentResultCode(19);

                if (isFinishingOrDestroyed() || !isSingleDevice) {
                    return;
                }

                EntityDevice device = new EntityDevice();
                device.setModelId(productId);
                Intent intent = new Intent();
                intent.putExtra("device", device);
                intent.putExtra("desc", desc);
                ActivityNavigator.startIntentAndFinish(this, QuickResetTipActivity.class, intent);

            } else {
                //其他状态
                String desc = StringUtils.getString(R.string.add_device_need_reset);
                // The manager may not know the UUID here, so a null entry only logs an error. The
                // single-device screen still opens, without a device extra.
                if (deviceQuicklyInfo != null) {
                    deviceQuicklyInfo.setBindTips(desc);
                    deviceQuicklyInfo.setCurrentResultCode(20);
                } else {
                    MyLogger.wlog().e("deviceQuicklyInfo is null");
                }

                if (isFinishingOrDestroyed() || !isSingleDevice) {
                    return;
                }

                Intent intent = new Intent();
                intent.putExtra("btnText", getString(R.string.confirm));
                intent.putExtra("desc", desc);
                ActivityNavigator.startIntentAndFinish(this, QuickResetTipActivity.class, intent);
            }
        } else {
            // A non-zero result, a null list or an empty list all count as an unknown binding and
            // reuse the authentication failure screen from handleAuthResult.
            if (isFinishingOrDestroyed() || !isSingleDevice) {
                return;
            }

            Intent intent = new Intent();
            intent.putExtra(QuickConnectFailTipsActivity.FAIL_TITLE_KEY, getString(R.string.quick_connect_auth_fail));
            intent.putExtra(QuickConnectFailTipsActivity.FAIL_TIPS_KEY, getString(R.string.quick_connect_add_fail_device_irregular_tips));
            intent.putExtra(QuickConnectFailTipsActivity.FAIL_SINGLE_TIPS_KEY, true);
            intent.putExtra(EXTRA_KEY_ADD_MODE, currentConnectMode);
            intent.putExtra("toAdd", getIntent().getBooleanExtra("toAdd", true));
            ActivityNavigator.startIntentAndFinish(this, QuickConnectFailTipsActivity.class, intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared right after the request, so one return from the settings screen triggers only
        // one new request.
        if (pendingPermissionRetry) {
            requestLocationPermissions();
            pendingPermissionRetry = false;
        }
        // Either coarse or fine location is enough here, as in the denial path, and location
        // services must be on. It runs on every resume, including the first after onCreate and
        // the return from the Bluetooth enable screen. So initBluetooth can be reached from here
        // as well as from onPermissionsChecked, and it starts the Bluetooth work only once.
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) && getGpsStatus(this)) {
            initBluetooth();
        }
    }

    /**
     * Scan cancellation and version mismatch are ignored on this screen.
     */
    @Override
    public void onScanCanceled() {

    }

    @Override
    public void onVersionMismatch() {

    }

    /**
     * The back key and the bar's left button both release the shared manager after the default
     * handling. Leaving by routing to another screen does not call release.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        QuicklyConnectBleManager.getInstance().release();
    }

    @Override
    public void onBarLeftClick(View view) {
        super.onBarLeftClick(view);
        QuicklyConnectBleManager.getInstance().release();
    }

    /**
     * A new dialog is built only when none is showing. The first button listener dismisses it and
     * finishes the activity. The second asks BluetoothHelper to enable Bluetooth. Any exception
     * while building the dialog is printed and swallowed.
     */
    private void showBleNotOpenDialog() {
        try {
            if (bleNotOpenDialog == null || !bleNotOpenDialog.isShowing()) {
                bleNotOpenDialog = new CustomizeDialog(this);
                bleNotOpenDialog.setDialogTitleText(getString(R.string.ble_not_open));
                bleNotOpenDialog.showTwoBtnCustomDialog(getString(R.string.dialog_content_ble_not_open), getString(R.string.scene_action_on), new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        bleNotOpenDialog.dismiss();
                        finish();
                    }
                }, () -> startBleConnect());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the dialog before the enable request and keeps a single BluetoothHelper for
     * repeated taps.
     */
    private void startBleConnect() {
        bleNotOpenDialog.dismiss();
        if (bleHelper == null) {
            bleHelper = new BluetoothHelper();
        }
        bleHelper.enableBluetooth(ConnectDeviceAnimActivity.this);
    }

    /**
     * Shows at most one permission dialog: a visible one is left alone, a hidden one is shown
     * again, and only the first call builds one. Its action button opens this app's system details
     * page, where permissions can be granted. The other button has no listener.
     */
    private void showPermissionDialog(int resTitle, int resContent) {
        try {
            if (permissionDialog != null && permissionDialog.isShowing()) {
                MyLogger.hzqLog().d(logTag + "权限提示窗口已经创建并且显示.");
                return;
            }
            if (permissionDialog != null) {
                permissionDialog.show();
                MyLogger.hzqLog().d(logTag + "权限提示窗口已经创建，无需重复创建, 显示提示弹窗.");
                return;
            }
            permissionDialog = new CustomizeDialog(this);
            permissionDialog.setDialogTitleText(getString(resTitle));
            permissionDialog.showTwoBtnCustomDialog(getString(resContent), ButtonTextStyle.GO_OPEN, null, new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    permissionDialog.dismiss();
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Modes 1 and 3 get the connect-failure text. Mode 2 and any other value, including -1, get
     * the new-device text.
     */
    String getFailTipsText() {
        if (currentConnectMode == CONNECT_MODE_1 || currentConnectMode == CONNECT_MODE_3) {
            return getString(R.string.connect_device_fail_tips);
        }
        return getString(R.string.new_add_device_connect_fail_tips);
    }

    private void startAnim() {
        if (connDeviceAnimView != null) connDeviceAnimView.startAnim();
    }

    private void stopAnim() {
        if (connDeviceAnimView != null) connDeviceAnimView.stopAnim();
    }

    /**
     * Registers this activity as the scan callback, so onDeviceListChanged and onScanStopped come
     * back here.
     */
    private void startBleScan() {
        QuicklyConnectBleManager.getInstance().startScanBleDevice(500, 10,  this);
    }

}
