/*
 * Guides the phone onto the device's Wi-Fi hotspot named by ApConstants.AP_SSID before the
 * connection-progress page is shown. On creation it checks the current Wi-Fi: if the phone is
 * already on the hotspot it shows the progress fragment at once; otherwise it calls
 * removeWifiIfValid for that SSID and shows the tip fragment. checkLocationPermission moves the
 * flow on. It requires location services to be on, then asks Dexter for the location permissions
 * plus CHANGE_WIFI_STATE, and a grant opens the manual hotspot page. Results from system location
 * settings and from the manual page come back through onActivityResult, which either repeats the
 * permission request or shows progress.
 */
package com.zenlavex.homemate.device.smartlock;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.flyco.dialog.listener.OnBtnClickL;
import com.karumi.dexter.Dexter;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.ap.ApConstants;
import com.zenlavex.homemate.ap.WifiHelper;
import com.zenlavex.homemate.base.BaseFragmentActivity;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.ap.ApConfig1TipsActivity;
import com.zenlavex.homemate.model.location.LocationPermissionUtils;
import com.zenlavex.homemate.permission.MultiplePermissionsHandler;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.PermissionSettingsUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.dialog.ButtonColorStyle;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

/**
 * desc:Wi-Fi连接向导管理器
 */

public class LockConnectActivity extends BaseFragmentActivity {


    /**
     * 定位服务未开启
     */
    private CustomizeDialog serviceDisabledDialog;
    /**
     * 定位未授权的跳转设置
     */
    private CustomizeDialog settingsDialog;
    /**
     * 定位未授权的打开App设置页面
     */
    private CustomizeDialog permissionDeniedDialog;

    /**
     * WiFi-设备通信管理器
     */
    private WifiHelper apConnectManager;

    /**
     * The request codes let onActivityResult tell a return from system location settings (1) apart
     * from a return from the manual hotspot page (2).
     */
    private static final int REQUEST_CODE_LOCATION_SETTINGS = 1;
    private static final int REQUEST_CODE_AP_CONNECT = 2;
    /**
     * 定位权限代理类
     */
    private MultiplePermissionsHandler permissionListener;
    /**
     * Guards openManualConnect against launching the manual page twice. It is set on launch and
     * cleared in onResume, so another launch needs the activity to come back to the foreground
     * first.
     */
    private boolean isManualPageOpened;

    private LockConnectTipFragment tipFragment;


    private LockConnectProcessFragment processFragment;
    /**
     * The intent this activity was started with. onCreate stores it, and showProcessFragment hands
     * it to the progress fragment.
     */
    private Intent launchIntent;

    /**
     * 显示未打开定位的提示
     */
    protected void showLocationServiceDialog() {
        // Any earlier instance is dismissed and dropped first, so repeated calls leave only one of
        // these dialogs on screen.
        if (serviceDisabledDialog != null) {
            serviceDisabledDialog.dismiss();
            serviceDisabledDialog = null;
        }
        serviceDisabledDialog = new CustomizeDialog(this);
        serviceDisabledDialog.setDialogTitleText(getString(R.string.location_permission_no_get_tips));
        serviceDisabledDialog.setMultipleBtnText(getString(R.string.cancel), getString(R.string.to_turn_on));
        serviceDisabledDialog.setMultipleBtnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_BLACK), AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_GREEN));
        serviceDisabledDialog.showMultipleBtnCustomDialog(getString(R.string.permission_location), true, false, 2, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        /**
                         * 取消，关闭dialog
                         */
                        serviceDisabledDialog.dismiss();

                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        // Opens the system location source settings for a result. The
                        // REQUEST_CODE_LOCATION_SETTINGS branch of onActivityResult then re-checks
                        // the providers and continues to the permission request.
                        serviceDisabledDialog.dismiss();
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, REQUEST_CODE_LOCATION_SETTINGS);
                    }
                });
    }

    /**
     * 显示跳转手机设置的提示
     */
    protected void showLocationSettingsDialog() {
        // Same replace-before-show pattern as the location service dialog.
        if (settingsDialog != null) {
            settingsDialog.dismiss();
            settingsDialog = null;
        }
        settingsDialog = new CustomizeDialog(this);
        settingsDialog.setDialogTitleText(getString(R.string.location_permission_no_get_tips));
        settingsDialog.setMultipleBtnText(getString(R.string.cancel), getString(R.string.to_set));
        settingsDialog.setMultipleBtnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_BLACK), AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_GREEN));
        settingsDialog.showMultipleBtnCustomDialog(getString(R.string.permission_location), true, false, 2, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        /**
                         * 取消，关闭dialog
                         */
                        settingsDialog.dismiss();

                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        settingsDialog.dismiss();
                        // Unlike the denied dialog, this button goes through
                        // PermissionSettingsUtil and does not wait for a result.
                        PermissionSettingsUtil.openAppPermissionSettings(LockConnectActivity.this);
                    }
                });
    }


    /**
     * Starts ApConfig1TipsActivity for a result, with a title string and the add_device_scheme
     * extra copied from the launch intent. Its return is handled under REQUEST_CODE_AP_CONNECT.
     */
    public void openManualConnect() {
        if (!isManualPageOpened) {
            isManualPageOpened = true;
            MyLogger.wulog().i("自动连接热点失败，跳转到手动页面");
            Intent intent = new Intent(this, ApConfig1TipsActivity.class);
            intent.putExtra("deviceNameTitle", getString(R.string.title_ble_connect));
            intent.putExtra("add_device_scheme", getIntent().getStringExtra("add_device_scheme"));
            startActivityForResult(intent, REQUEST_CODE_AP_CONNECT);
        } else {
            MyLogger.wulog().i("已经调转不再处理");
        }
    }

    public void checkLocationPermission() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Location services must be on before permissions are requested. If neither the GPS nor
        // the network provider is enabled, only the service dialog is shown. Otherwise a new
        // MultiplePermissionsHandler receives Dexter's result for the location permissions plus
        // CHANGE_WIFI_STATE, and errors go to PermissionErrorLogger.
        boolean gpsEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gpsEnabled && !manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            //手机定位服务没有打开
            MyLogger.wulog().i("手机定位服务器未打开");
            showLocationServiceDialog();
        } else {
            permissionListener = new MultiplePermissionsHandler(this, getString(R.string.location_permission_no_get_tips), "");
            Dexter.withActivity(this)
                    .withPermissions(LocationPermissionUtils.getLocationPermissions(Manifest.permission.CHANGE_WIFI_STATE))
                    .withListener(permissionListener)
                    .withErrorListener(new PermissionErrorLogger())
                    .check();
        }

    }

    @Override
    public void showPermissionDenied(String permissionName, boolean permanentlyDenied) {
        // Only a permanent denial shows a dialog, because the permission can then only be changed
        // from the app's settings page. An ordinary denial does nothing here.
        if (permanentlyDenied) {
            showPermissionDeniedDialog();
        }
    }

    @Override
    public void showPermissionGranted(String permissionName) {
        // An empty permission name is ignored. Any other grant leads to the manual hotspot page,
        // and isManualPageOpened stops a second grant from opening it again.
        if (!StringUtil2.isEmpty(permissionName)) {
            openManualConnect();
        }
    }

    /**
     * 显示连接进度页面
     */
    public void showProcessFragment() {
        // A new fragment is built on each call. It carries launchIntent under "target_to_Intent"
        // and replaces whatever the getContainerId container holds.
        processFragment = new LockConnectProcessFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("target_to_Intent", launchIntent);
        processFragment.setArguments(bundle);
        if (processFragment != null) {
            replaceFragment(processFragment);
        }
    }

    @Override
    protected int getContainerId() {
        // The container that replaceFragment fills with either the tip fragment or the progress
        // fragment.
        return R.id.id_lock_connect;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not read. Each branch checks the live state (location providers, current
        // Wi-Fi) instead of trusting what the launched page reports.
        if (requestCode == REQUEST_CODE_LOCATION_SETTINGS) {
            //定位跳转设置页面返回
            LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean gpsEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // Location counts as on if either the GPS or the network provider is enabled. If both
            // are still off, nothing more happens beyond the log line.
            if (gpsEnabled || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                //已经打开了定位服务，获取热点权限
                permissionListener = new MultiplePermissionsHandler(this, getString(R.string.location_permission_no_get_tips), "");
                // The same request as in checkLocationPermission, repeated so that returning from
                // settings continues the flow without another tap.
                Dexter.withActivity(this)
                        .withPermissions(LocationPermissionUtils.getLocationPermissions(Manifest.permission.CHANGE_WIFI_STATE))
                        .withListener(permissionListener)
                        .withErrorListener(new PermissionErrorLogger())
                        .check();
                return;
            }
            MyLogger.wulog().i("从设置页面回来，手机定位服务器还是未打开");
        } else if (requestCode == REQUEST_CODE_AP_CONNECT) {
            // Progress is shown only when the phone is now on the hotspot SSID. Otherwise the
            // current fragment stays in place and only a log line is written.
            if (apConnectManager != null) {
                if (WifiHelper.isConnectedTo(ApConstants.AP_SSID)) {
                    //已连上设备热点
                    showProcessFragment();
                    return;
                }
            }
            MyLogger.wulog().i("未连接到设备热点");
        }
    }

    /**
     * 显示权限问题，弹出提示框
     */
    private void showPermissionDeniedDialog() {
        // Only a dialog that is still showing is dismissed before the field is replaced.
        if (permissionDeniedDialog != null && permissionDeniedDialog.isShowing()) {
            permissionDeniedDialog.dismiss();
        }
        permissionDeniedDialog = new CustomizeDialog(this);
        permissionDeniedDialog.setDialogTitleText(getString(R.string.location_permission_title));
        // The first button has a null listener. The second opens the system details page for this
        // app, addressed by a "package" URI built from the package name, and does not wait for a
        // result.
        permissionDeniedDialog.showTwoBtnCustomDialog(getString(R.string.permission_location), ButtonTextStyle.GO_OPEN, new OnBtnClickL[]{null,
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        permissionDeniedDialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package",
                                getApplicationContext().getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                }});
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must be set before the else branch below calls showProcessFragment, which passes it
        // on.
        launchIntent = getIntent();
        apConnectManager = new WifiHelper(this);
        // When the phone is not on the hotspot yet, removeWifiIfValid is called for the hotspot
        // SSID before the tips are shown.
        if (!WifiHelper.isConnectedTo(ApConstants.AP_SSID)) {
            //未连接设备热点
            apConnectManager.removeWifiIfValid(ApConstants.AP_SSID);
            tipFragment = new LockConnectTipFragment();
            // The "device" extra is copied into the tip fragment's bundle only when a launch
            // intent is present.
            if (launchIntent != null) {
                Device device = (Device) launchIntent.getSerializableExtra("device");
                Bundle bundle = new Bundle();
                bundle.putSerializable("device", device);
                tipFragment.setData(bundle);
            }
            replaceFragment(tipFragment);
        } else {
            showProcessFragment();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag here lets openManualConnect launch the manual page again each time the
        // user returns to this screen, for example from the manual page itself.
        isManualPageOpened = false;
    }

}
