/*
 * Checks that the phone can use Bluetooth LE and asks for the location permissions it needs,
 * reporting each outcome through a BlueUpgradeListener. start stores the activity and calls
 * isBleReady, which may show a "not supported" or "not open" dialog. If Bluetooth is ready,
 * requestPermissions asks Dexter for the permissions, with this object as the listener. If every
 * permission is granted, checkLocationService calls onUpgradeStart when the location service is on
 * and onConnectFailed when it is off; any denial calls onScanFailed instead.
 */
package com.zenlavex.homemate.device.hub.blue;

import android.app.Activity;

import com.flyco.dialog.listener.OnBtnClickL;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.location.LocationPermissionUtils;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.util.DialogHelper;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import app.ble.protocol.BluetoothHelper;

import java.util.ArrayList;
import java.util.List;

public class BlePermissionChecker implements MultiplePermissionsListener {

    /**
     * Created lazily by isBleReady or by the enable button, so checkBleState only logs until one
     * of those has run.
     */
    private BluetoothHelper bleHelper;
    /**
     * Set only by start, and read by requestPermissions and the dialog, so start must run before
     * either of them.
     */
    private Activity activity;
    /**
     * At most one dialog is kept; showBleNotOpenDialog replaces it each time.
     */
    private CustomizeDialog dialog;
    private BlueUpgradeListener listener;

    /**
     * Re-runs the permission step, for example after Bluetooth has been switched on, without
     * showing dialogs again.
     */
    public void checkBleState() {
        if (bleHelper != null && bleHelper.isAdapterEnabled()) {
            MyLogger.wulog().i("蓝牙已打开，开始检测蓝牙权限");
            requestPermissions();
        } else {
            MyLogger.wulog().i("蓝牙未打开");
        }
    }

    public void setListener(BlueUpgradeListener listener) {
        this.listener = listener;
    }

    public void start(Activity activity) {
        this.activity = activity;
        if (isBleReady()) {
            requestPermissions();
        }
    }

    /**
     * Support is checked before the adapter state. An unsupported device shows a dialog and calls
     * onDeviceBusy; a disabled adapter only shows a dialog and makes no listener call.
     */
    public boolean isBleReady() {
        if (bleHelper == null) {
            bleHelper = new BluetoothHelper();
        }
        if (!bleHelper.isSupported()) {
            DialogHelper.showBleNotSupportedDialog(activity);
            if (listener != null) {
                listener.onDeviceBusy();
            }
            return false;
        }
        if (!bleHelper.isAdapterEnabled()) {
            showBleNotOpenDialog();
            return false;
        }
        return true;
    }

    /**
     * The answer arrives on this object's onPermissionsChecked or
     * onPermissionRationaleShouldBeShown, and errors go to PermissionErrorLogger.
     */
    public void requestPermissions() {
        String[] permissions = LocationPermissionUtils.getAllPermissions();
        Dexter.withActivity(activity).withPermissions(permissions)
                .withListener(this)
                .withErrorListener(new PermissionErrorLogger()).check();
    }

    /**
     * Reached only after every permission was granted; it reads the application context, so it
     * does not need the stored activity.
     */
    public void checkLocationService() {
        if (!(LocationPermissionUtils.isLocationEnabled(ViHomeProApp.getStaticContext()))) {
            MyLogger.hlog().w("位置权限被关闭");
            if (listener != null) {
                listener.onConnectFailed();
            }
        } else {
            if (listener != null) {
                listener.onUpgradeStart();
            }
        }
    }

    private void showBleNotOpenDialog() {
        // The old dialog is dismissed first so that two dialogs never stack on screen.
        if (null != dialog) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new CustomizeDialog(activity);
        dialog.setDialogTitleText(activity.getString(R.string.ble_not_open));
        dialog.showTwoBtnCustomDialog(activity.getString(R.string.dialog_content_ble_not_open),
                activity.getString(R.string.scene_action_on),
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        // The button asks the helper to turn on Bluetooth, but nothing here
                        // watches the result; checkBleState is how the permission step gets going
                        // again.
                        dialog.dismiss();
                        if (bleHelper == null) {
                            bleHelper = new BluetoothHelper();
                        }
                        bleHelper.enableBluetooth(activity);
                    }
                });
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken permissionToken) {
        MyLogger.kLog().d(permissions + ",permissionToken:" + permissionToken);
        // Cancelling the token ends the request without showing an explanation to the user.
        if (permissionToken != null) {
            permissionToken.cancelPermissionRequest();
        }
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        //检测所有权限
        List<String> deniedPermissionList = new ArrayList<String>();
        if (report.getDeniedPermissionResponses() != null) {
            for (PermissionDeniedResponse deniedPermissionResponse : report.getDeniedPermissionResponses()) {
                String permissionName = deniedPermissionResponse.getPermissionName();
                MyLogger.commLog().i("缺少权限---permissionName：" + permissionName);
                deniedPermissionList.add(permissionName);
            }
        }
        // Even one denied permission stops the flow here, so the location service is never
        // checked.
        if (deniedPermissionList.size() > 0) {   //缺少权限
            MyLogger.hlog().e("permission denied");
            if (listener != null) {
                listener.onScanFailed();
            }
        } else {
            MyLogger.hlog().i("已同意所有蓝牙需要权限");
            checkLocationService();
        }
    }

}
