/*
 * Runs a Bluetooth quick-connect screen for one known device, with a sliding marker animation
 * while it searches. onCreate reads the device from the intent's arguments and registers this
 * activity as the listener on the shared QuicklyConnectBleManager. It then asks Dexter for
 * location permissions; the report checks GPS, and initBle starts a 30-second scan. Scan callbacks
 * pick out the device whose Bluetooth address matches targetMac and ask the manager to connect to
 * it. Every failure callback ends in one fail dialog that releases the manager and closes. A
 * received Wi-Fi list opens the Flutter route, and a version mismatch deletes the device and
 * returns to MainActivity.
 */
package com.zenlavex.homemate.device.manage.add.quickconnect;

import androidx.core.content.ContextCompat;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.ble.protocol.BluetoothHelper;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.flyco.dialog.listener.OnBtnClickL;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.ap.EntityWifi;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.manage.add.quickconnect.bean.DeviceQuicklyInfo;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.flutter.message.SerializableMap;
import com.zenlavex.homemate.model.DeleteDeviceRequest;
import com.zenlavex.homemate.model.location.LocationPermissionUtils;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.PermissionSettingsUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import app.theme.ThemeDrawables;

import java.util.List;
import java.util.Map;

/**
 * One instance serves as the manager's Wi-Fi setup listener, its scan callback and the Dexter
 * permission listener, so all three flows report back into the fields below.
 */
public class ConnectBleAnimActivity extends BaseActivity implements QuicklyConnectBleManager.WifiSetupListener, QuicklyConnectBleManager.ScanCallback2, MultiplePermissionsListener {
    private static final String TAG = "ConnectBleAnimActivity";
    protected NavigationBar navigationBar;
    private ImageView willingImageView, lineImageView;
    private Animation translateAnimation;
    /**
     * Looked up by the deviceId in the intent arguments; targetMac stays null when no record is
     * found, and then neither scan callback ever picks a device to connect to.
     */
    private Device device;
    private String targetMac;
    private BluetoothHelper bleEnabler;
    /**
     * Dialogs are kept in fields so the show methods can check isShowing and avoid stacking copies
     * when callbacks repeat.
     */
    private CustomizeDialog bleOffDialog;
    private CustomizeDialog permissionDialog;
    private CustomizeDialog connectFailDialog;
    private String routeName;

    /**
     * Raw map from the SerializableMap extra; it carries routeName and a device map, and is handed
     * unchanged to the Flutter route on success.
     */
    Map arguments;
    @BindView(R.id.tv_tips2)
    TextView tv_tips2;
    // Set when the user is sent to the location settings; permissions are checked again on resume.
    private boolean permissionPending = false;
    // Set once a permission check has reported; onResume waits for it before scanning.
    private boolean permissionsChecked = false;

    /**
     * Builds a new dialog only when none is showing. The first listener closes the screen; the
     * second tries to turn Bluetooth on. Any exception is printed and the dialog is skipped.
     */
    private void showBleNotOpenDialog() {
        try {
            if (bleOffDialog == null || !bleOffDialog.isShowing()) {
                bleOffDialog = new CustomizeDialog(this);
                bleOffDialog.setDialogTitleText(getString(R.string.ble_not_open));
                bleOffDialog.showTwoBtnCustomDialog(getString(R.string.dialog_content_ble_not_open), getString(R.string.scene_action_on), new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        bleOffDialog.dismiss();
                        finish();
                    }
                }, () -> enableBluetooth());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the permission report and from onResume; the marker animation starts only
     * together with a scan, which lets onResume use the missing animation as a sign that no scan
     * is running.
     */
    private void initBle() {
        MyLogger.hzqLog().d(TAG + "初始化蓝牙相关.");
        if (QuicklyConnectBleManager.getInstance().isBleEnabled()) {
            startBleScan();
            willingImageView.startAnimation(translateAnimation);
        } else {
            showBleNotOpenDialog();
        }
    }

    /**
     * The BluetoothHelper is created lazily on first use and reused on later prompts.
     */
    private void enableBluetooth() {
        bleOffDialog.dismiss();
        if (bleEnabler == null) {
            bleEnabler = new BluetoothHelper();
        }
        bleEnabler.enableBluetooth(this);
    }

    /**
     * Releases the shared manager before finishing so the next screen does not inherit this
     * connection attempt.
     */
    private void disconnectAndFinish() {
        connectFailDialog.dismiss();
        QuicklyConnectBleManager.getInstance().release();
        finish();
    }

    /**
     * Clearing the animation first makes getAnimation() return null. onResume then skips initBle
     * only because it also checks that this dialog is showing. The early return keeps a second
     * failure callback from stacking another dialog.
     */
    private void showConnectFailDialog() {
        if (willingImageView != null) {
            willingImageView.clearAnimation();
        }
        if (connectFailDialog != null && connectFailDialog.isShowing()) {
            return;
        }
        connectFailDialog = new CustomizeDialog(this);
        connectFailDialog.setDialogTitleText(getString(R.string.tip));
        connectFailDialog.showSingleBtnDialog(getString(R.string.dialog_content_ble_connect_fail), true, ButtonTextStyle.CONFIRM_BTN, new OnBtnClickL[]{
                () -> disconnectAndFinish()
        });
    }

    /**
     * A dialog that exists but is hidden is shown again rather than rebuilt. The first button has
     * no listener, and the second opens this app's system details page so the user can grant
     * location.
     */
    private void showLocationPermissionDialog() {
        try {
            if (permissionDialog != null && permissionDialog.isShowing()) {
                MyLogger.hzqLog().d(TAG + "权限提示窗口已经创建并且显示.");
                return;
            }
            if (permissionDialog != null) {
                permissionDialog.show();
                MyLogger.hzqLog().d(TAG + "权限提示窗口已经创建，无需重复创建, 显示提示弹窗.");
                return;
            }
            permissionDialog = new CustomizeDialog(this);
            permissionDialog.setDialogTitleText(getString(R.string.location_permission_title));
            permissionDialog.showTwoBtnCustomDialog(getString(R.string.permission_location), ButtonTextStyle.GO_OPEN, new OnBtnClickL[]{null, new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    permissionDialog.dismiss();
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(intent);
                }
            }});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startBleScan() {
        logBleStatus("正在搜索目标蓝牙");
        // Scan duration is 30 * 1000 = 30000 ms; results arrive through onDeviceListChanged and
        // onScanStopped on this activity.
        QuicklyConnectBleManager.getInstance().startScanBleDevice(30 * 1000, 1, this, true);
    }

    /**
     * Prefixes the log line with the target's BLE address when the manager already holds scan info
     * for targetMac.
     */
    private void logBleStatus(String s) {
        DeviceQuicklyInfo deviceQuicklyInfo = QuicklyConnectBleManager.getInstance().getDeviceQuicklyInfo(targetMac);
        if (deviceQuicklyInfo != null) {
            MyLogger.commLog().i("目标蓝牙==" + deviceQuicklyInfo.getBleMac() + "\n" + s);
        } else {
            MyLogger.commLog().i(s);
        }
    }

    /**
     * Only the GPS provider counts; a device with network location alone still reports false here.
     */
    public static boolean getGpsStatus(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private void initView() {
        // For these products the title is hidden and the second tip text is replaced.
        if (ProductManager.getInstance().isO8OrQ8(device)) {
            findViewById(R.id.tvTipTitle).setVisibility(View.GONE);
            tv_tips2.setText(R.string.v20lock_connect_tips2);
        }
        lineImageView = findViewById(R.id.lineImageView);
        willingImageView = findViewById(R.id.willingImageView);
        navigationBar = findViewById(R.id.navigationBar);
        // fontColor comes from BaseActivity; themed drawables replace the line and marker images
        // only when it is set.
        if (!TextUtils.isEmpty(fontColor)) {
            Drawable drawable = ThemeDrawables.getInstance().getTopicDrawable(mContext.getResources().getDrawable(R.drawable.line_white_horizontal_bg));
            Drawable willingDrawable = ThemeDrawables.getInstance().getTopicDrawable(mContext.getResources().getDrawable(R.drawable.point_bg));
            lineImageView.setImageDrawable(drawable);
            willingImageView.setImageDrawable(willingDrawable);
        }

        // Slides the marker from 0 to 94% of the parent's width in 1000 ms, then back in reverse,
        // forever; one full back-and-forth takes 2000 ms. It is only built here, so initView must
        // run before initBle starts it.
        translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.94f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        translateAnimation.setDuration(1000);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        // Fresh WRAP_CONTENT params carry no RelativeLayout rules, so any placement rules from the
        // layout file are dropped for the marker.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        willingImageView.setLayoutParams(params);
    }

    @Override
    public void onSafeCodeVerifyFailed(DeviceQuicklyInfo deviceQuicklyInfo) {
        logBleStatus("安全码失败");
        showConnectFailDialog();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onScanCanceled() {

    }

    @Override
    public void onGetWifiListFailed(DeviceQuicklyInfo deviceQuicklyInfo) {
        logBleStatus("连接失败");
        showConnectFailDialog();
    }

    @Override
    public void onWifiListReceived(List<EntityWifi> wifiList, String currentConnectedSSID) {
        MyLogger.commLog().i("连接成功，strongestSSID: " + currentConnectedSSID);
        logBleStatus("连接成功");
        if (this.routeName != null) {
            ActivityTool.startFlutterRoute(this, routeName, arguments, -1);
        }
        finish();
    }

    @Override
    public void onBarLeftClick(View view) {
        // Releases the manager before leaving so a scan or connection in progress does not outlive
        // the screen.
        QuicklyConnectBleManager.getInstance().release();
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_ble_connect);
        ButterKnife.bind(this);
        BarUtils.setStatusBarColor(this, ColorUtils.getColor(R.color.color_F6F6F6));
        // The launcher must supply a SerializableMap under "arguments"; when its map is null, no
        // view setup, listener or permission request happens.
        SerializableMap serializableMap = (SerializableMap) getIntent().getSerializableExtra("arguments");
        arguments = serializableMap.getMap();
        if (arguments != null) {
            routeName = (String) arguments.get("routeName");
            Map<String, Object> map = (Map<String, Object>) arguments.get("device");
            // Stays empty when the arguments carry no device map, and the lookup then runs with an
            // empty id.
            String deviceId = "";
            if (map != null) {
                deviceId = (String) map.get("deviceId");
            }
            device = DeviceDao2.getInstance().findByDeviceId(deviceId);
            if (device != null) {
                targetMac = device.getBlueExtAddr();
            }
            // Registered before the permission check so manager callbacks from the later scan
            // reach this instance.
            QuicklyConnectBleManager.getInstance().setWifiSetupListener(this);
            initView();
            requestPermissions();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (willingImageView != null) {
            willingImageView.clearAnimation();
        }
        // Detaches this activity from the shared manager so later callbacks are not delivered to a
        // destroyed screen.
        QuicklyConnectBleManager.getInstance().setWifiSetupListener(null);
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken token) {
        for (PermissionRequest permissionRequest : list) {
            showPermissionRationale(permissionRequest, token);
        }
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        MyLogger.hzqLog().d("onPermissionsChecked-> 权限授予情况检测.");
        // Marks that a report arrived, which lets onResume start scanning from now on.
        permissionsChecked = true;
        // Any denial leads to the single reusable location dialog; the loop shows it once per
        // denied permission, but the reuse checks keep one dialog on screen.
        if (report.getDeniedPermissionResponses().size() > 0) {
            for (PermissionDeniedResponse deniedResponse : report.getDeniedPermissionResponses()) {
                showLocationPermissionDialog();
            }
        } else {
            if (getGpsStatus(this)) {
                initBle();
            } else {
                // With permissions granted but GPS off, the tip's button opens location settings
                // and sets permissionPending, so the next onResume runs the whole check again.
                PermissionSettingsUtil.buildGpsTipDialog(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PermissionSettingsUtil.openLocationSettings(ConnectBleAnimActivity.this);
                        permissionPending = true;
                    }
                }, null);
            }
        }
    }

    public void requestPermissions() {
        // Reset before asking so onResume cannot start a scan from a stale result while this check
        // is still in progress.
        permissionsChecked = false;
        Dexter.withActivity(this).withPermissions(LocationPermissionUtils.getLocationPermissions()).withListener(this).withErrorListener(new PermissionErrorLogger()).check();
    }

    @Override
    public void showPermissionRationale(PermissionRequest permissionRequest, PermissionToken token) {
        // Cancels the request through the token rather than continuing it; when the token is null,
        // only a log line is written.
        if (token != null) {
            token.cancelPermissionRequest();
            MyLogger.hzqLog().d("ConnectBleAnimActivityshowPermissionRationale-> 再次请求权限.");
        } else {
            MyLogger.hzqLog().d("ConnectBleAnimActivityshowPermissionRationale-> token is null.");
        }
    }

    @Override
    public void onScanStarted() {

    }

    @Override
    public void onConnectTimeout() {
        logBleStatus("连接超时");
        showConnectFailDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set after the GPS tip sends the user to settings; the re-check runs once, then the flag
        // is cleared.
        if (permissionPending) {
            requestPermissions();
            permissionPending = false;
        }
        // This runs on a resume after a permission check has reported, while both location
        // permissions are held, GPS is on, no scan animation runs and no fail dialog shows.
        // Returning from the Bluetooth prompt or from settings therefore restarts the scan and the marker animation.
        if (permissionsChecked && (connectFailDialog == null || !connectFailDialog.isShowing()) && willingImageView.getAnimation() == null && getGpsStatus(this)
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            initBle();
        }
    }

    @Override
    public void onScanStopped(int foundCount) {
        MyLogger.commLog().d("onScanStopped, find device count: " + foundCount);
        // Zero results means the 30 s scan ended empty; the dialog is skipped when the activity is
        // already closing.
        if (foundCount == 0) {
            logBleStatus("没有发现目标蓝牙");
            if (!isFinishingOrDestroyed()) {
                showConnectFailDialog();
            }
        } else {
            MyLogger.commLog().d("stop scan ble device, start connect device.");
            MyLogger.commLog().d("targetDeviceMac=" + targetMac);
            // With devices found but no targetMac, nothing further happens here.
            if (!TextUtils.isEmpty(targetMac)) {
                DeviceQuicklyInfo targetQuicklyInfo = QuicklyConnectBleManager.getInstance().getDeviceQuicklyInfo(targetMac);
                MyLogger.commLog().d("指定连接设备，targetQuicklyInfo: " + targetQuicklyInfo);
                if (targetQuicklyInfo == null) {
                    logBleStatus("没有发现目标蓝牙");
                    showConnectFailDialog();
                } else {
                    logBleStatus("已发现目标蓝牙，正在连接");
                    // Connects using the address stored in the scan info, not targetMac itself.
                    QuicklyConnectBleManager.getInstance().connectAllBleDevice(targetQuicklyInfo.getBleMac(), true);
                }
            }
        }
    }

    @Override
    public void onDeviceListChanged(List<DeviceQuicklyInfo> scanDeviceQuicklyInfoList) {
        //发现指定设备立即停止扫描，并进入连接
        if (!TextUtils.isEmpty(targetMac)) {
            DeviceQuicklyInfo targetQuicklyInfo = QuicklyConnectBleManager.getInstance().getDeviceQuicklyInfo(targetMac);
            if (targetQuicklyInfo != null) {
                MyLogger.commLog().d("指定连接设备，已找到，停止扫描，targetQuicklyInfo: " + targetQuicklyInfo);
                QuicklyConnectBleManager.getInstance().stopSearch();
                // The found target is passed as foundCount, so onScanStopped looks the target up
                // again by targetMac and connects to it.
                onScanStopped(1);
            }
        }
    }

    @Override
    public void onVersionMismatch() {
        ToastUtil.showToast(R.string.device_been_reset);
        if (device != null) {
            //删除这个设备
            DeleteDeviceRequest deleteDeviceRequest = new DeleteDeviceRequest(mAppContext) {
                @Override
                public void onDeleteDeviceResult(String uidOrTargetId, long serial, int result) {
                    MyLogger.hzqLog().d("onDeleteDeviceResult-> result: " + result);
                }
            };
            deleteDeviceRequest.deleteDevice(device.getUid(), UserAccountPreferences.getLastLoginUserName(this));
            DeviceDao2.getInstance().resetDevice(device.getDeviceId());
            ViewEvent.postViewEvent("device");
        }
        // Runs whether or not a device record was found, replacing this screen with MainActivity.
        ActivityNavigator.startActivityAndFinish(this, MainActivity.class);
    }

    @Override
    public void onVerifyFailed(DeviceQuicklyInfo deviceQuicklyInfo) {
        logBleStatus("授权失败");
        showConnectFailDialog();
    }
}
