/*
 * Adds pre-checks to the device-adding activity it extends: whether Bluetooth is on, whether
 * location services are on, and whether the needed permissions are granted. Each check returns
 * false on failure after showing a two-button dialog. The confirm button turns Bluetooth on or
 * opens location or app settings. The Bluetooth and location dialogs are kept in fields so a
 * repeated check does not stack a second copy while one is showing; the permission dialog is built
 * fresh each time.
 */
package com.zenlavex.homemate.device.smartlock;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import app.ble.protocol.BluetoothHelper;

import com.flyco.dialog.listener.OnBtnClickL;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.manage.add.ZigBeeDeviceAddActivity;
import com.zenlavex.homemate.device.manage.add.quickconnect.QuicklyConnectBleManager;
import com.zenlavex.homemate.model.location.LocationPermissionUtils;
import com.zenlavex.homemate.util.PermissionSettingsUtil;
import com.zenlavex.homemate.util.PermissionUtil;
import com.zenlavex.homemate.util.RomUtils;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

public class BlePermissionCheckActivity extends ZigBeeDeviceAddActivity {
    private static final String TAG = "BlePermissionCheckActivity";
    /**
     * Created on first use in enableBluetooth and kept for later calls; protected so subclasses
     * can use it.
     */
    protected BluetoothHelper permissionHelper;
    private CustomizeDialog bleDialog;
    private CustomizeDialog gpsDialog;

    private void enableBluetooth(){
        // Both enable methods are only reached from their own dialog's confirm button, so the
        // dialog field is already set when they run.
        bleDialog.dismiss();
        if (permissionHelper == null) {
            permissionHelper = new BluetoothHelper();
        }
        permissionHelper.enableBluetooth(this);
    }

    private void enableLocation(){
        gpsDialog.dismiss();

        // On MIUI the app's detail settings page is opened instead of the system location
        // settings.
        if (RomUtils.isMiuiRom(mAppContext)) {
            LocationPermissionUtils.openAppDetailsSettings(mAppContext);
        } else {
            PermissionSettingsUtil.openLocationSettings(this);
        }

    }
    /**
     * 显示弹框提示用户开启位置服务
     */
    private void showLocationDialog() {
        // 使用弹框的形式提示
        if (gpsDialog != null && gpsDialog.isShowing()) return;
        // Reached only when no location dialog is showing; the first button just dismisses, and
        // the second calls enableLocation.
        gpsDialog = new CustomizeDialog(this);
        gpsDialog.setDialogTitleText(getString(R.string.please_connect_wifi_tips_4));
        gpsDialog.showTwoBtnCustomDialog(getString(R.string.please_connect_wifi_tips_7), getString(R.string.to_turn_on)
                , new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        gpsDialog.dismiss();
                    }
                }, ()->{enableLocation();
                });
        MyLogger.ylog().i("QQQ--------------showDialog---定位服务权限-- ");
    }


    /**
     * Builds a new dialog on each call. The first button gets no listener, and the confirm button
     * opens this app's details page in system settings, where permissions can be granted.
     * Exceptions while building or showing the dialog are caught and printed instead of crashing.
     */
    private void showPermissionDialog(int title, int message) {
        try {
            CustomizeDialog tempDialog = new CustomizeDialog(this);
            tempDialog.setDialogTitleText(getString(title));
            tempDialog.showTwoBtnCustomDialog(getString(message), ButtonTextStyle.GO_OPEN, null,
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            tempDialog.dismiss();
                            Intent intent = new Intent(
                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // A package URI with this app's package name selects which app's
                            // details page opens.
                            Uri uri = Uri
                                    .fromParts("package", getPackageName(),
                                            null);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showBleDisabledDialog() {
        try {
            // Skips creating a second dialog while one is still showing.
            if (bleDialog != null && bleDialog.isShowing()) return;
            bleDialog = new CustomizeDialog(this);
            bleDialog.setDialogTitleText(getString(R.string.ble_not_open));
            bleDialog.showTwoBtnCustomDialog(getString(R.string.dialog_content_ble_not_open), getString(R.string.scene_action_on)
                    , new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            bleDialog.dismiss();
                        }
                    }, ()->{enableBluetooth();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false and shows the Bluetooth dialog when QuicklyConnectBleManager reports Bluetooth
     * as off.
     */
    protected boolean checkBleEnabled() {
        if (!QuicklyConnectBleManager.getInstance().isBleEnabled()) {
            showBleDisabledDialog();
            MyLogger.wlog().i("手机蓝牙开关未打开");
            return false;
        }
        return true;
    }

    protected boolean checkGpsEnabled() {
        // Location services being off counts as a failure and shows the location dialog.
        if (!BaseActivity.getGpsStatus(this)) {
            showLocationDialog();
            return false;
        }
        return true;
    }


    /**
     * Location permissions are read straight from the system, not from the report, and are checked
     * first. If either coarse or fine location is missing, only the location dialog is shown and
     * the report is not examined.
     */
    protected boolean onPermissionsChecked2(MultiplePermissionsReport report) {
        MyLogger.hzqLog()
                .d(TAG + "onPermissionsChecked-> 权限授予情况检测.");
        int accessCoarseLocation = ContextCompat.checkSelfPermission(ViHomeProApp.getAppContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION);
        int accessFineLocation = ContextCompat.checkSelfPermission(ViHomeProApp.getAppContext(),
                Manifest.permission.ACCESS_FINE_LOCATION);
        if (accessCoarseLocation != PackageManager.PERMISSION_GRANTED || accessFineLocation != PackageManager.PERMISSION_GRANTED) {
            MyLogger.wlog().w("位置权限没有开启");
            showPermissionDialog(R.string.location_permission_title, R.string.permission_location);
            return false;
        }

        if (!report.getDeniedPermissionResponses().isEmpty()) {
            // 遇到第一个需提示的被拒权限时弹框并停止遍历；只要有被拒权限即返回false
            for (PermissionDeniedResponse response : report.getDeniedPermissionResponses()) {
                switch (response.getPermissionName()) {
                    case Manifest.permission.BLUETOOTH_CONNECT:
                    case Manifest.permission.BLUETOOTH_SCAN:
                    case Manifest.permission.BLUETOOTH:
                    case Manifest.permission.BLUETOOTH_ADMIN:
                    case Manifest.permission.BLUETOOTH_ADVERTISE:
                    case Manifest.permission.NEARBY_WIFI_DEVICES:
                        // A Bluetooth-family permission for which isIgnorable is true is skipped,
                        // and the loop moves on to the next denial. With denials A (ignorable)
                        // then B (not), no dialog appears for A and the dialog is shown for B.
                        if (PermissionUtil.isIgnorable(response.getPermissionName())) {
                            continue;
                        }
                        showPermissionDialog(R.string.bluetooth_permission_title, R.string.permission_bluetooth);
                        break;

                    default:
                        // Any other denied permission also gets the Bluetooth dialog text.
                        showPermissionDialog(R.string.bluetooth_permission_title, R.string.permission_bluetooth);
                        break;
                }
                // A continue never reaches this line, so a list made up only of ignorable denials
                // ends the loop with no dialog shown.
                break;
            }
            MyLogger.wlog().i("蓝牙相关权限未全部同意");
            return false;
        }
        return true;
    }
}
