/*
 * Base class for the device-add step fragments. It reads an optional target MAC from the "mac"
 * argument, requests location permissions through Dexter, and launches the BLE connect screen.
 * Permission results come back through the MultiplePermissionsListener callbacks: rationale
 * requests are continued, and any denial opens a single reusable dialog that links to the app's
 * system settings page. startDeviceConnect either asks the user to turn Bluetooth on or starts
 * ConnectDeviceAnimActivity and sets connectPending. The next onResume reads that flag, pops the
 * back stack to TipsStepOneFragment, and clears it.
 */
package com.zenlavex.homemate.device.ap.xo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ble.protocol.BluetoothHelper;

import com.flyco.dialog.listener.OnBtnClickL;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.manage.add.quickconnect.ConnectDeviceAnimActivity;
import com.zenlavex.homemate.device.manage.add.quickconnect.QuicklyConnectBleManager;
import com.zenlavex.homemate.model.location.LocationPermissionUtils;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.util.List;

public abstract class BaseStepFragment extends NewBaseFragment implements MultiplePermissionsListener {
    /**
     * Filled in onCreate from the "mac" argument. It stays null when there are no arguments or the
     * key is missing, and it is only added to the connect intent when non-empty.
     */
    protected String macAddress;
    /**
     * Created once and then reused, so repeated denial reports re-show the same dialog instead of
     * stacking new ones.
     */
    CustomizeDialog locationDialog;
    CustomizeDialog bleDialog;
    BluetoothHelper bleEnabler;

    /**
     * Set only after the connect activity has been started. onResume reads it and resets it, so
     * the pop runs on the first resume after returning and on no later one.
     */
    private boolean connectPending = false;
    /**
     * Results go to this fragment's listener callbacks and request errors go to
     * PermissionErrorLogger. requireActivity throws if the fragment is not attached.
     */
    public void requestPermissions() {

        Dexter.withActivity(requireActivity())
                .withPermissions(LocationPermissionUtils.getLocationPermissions())
                .withListener(this).withErrorListener(new PermissionErrorLogger()).check();
    }
    /**
     * Uses the simple class name as both the fragment tag and the back-stack entry name. With
     * flags 0, popBackStackImmediate synchronously removes every entry above that named entry and
     * keeps the entry itself. If no fragment has that tag, nothing is popped.
     */
    void popTipsStepOne() {
        FragmentManager manager = getHostActivity().getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(TipsStepOneFragment.class.getSimpleName());
        Log.d("jdoe", "manger= " + manager + "  fragment= " + fragment);
        if(fragment != null) {
            manager.popBackStackImmediate(TipsStepOneFragment.class.getSimpleName(),0);
        }
    }

    /**
     * Any earlier Bluetooth dialog is dismissed and dropped first, so at most one is visible. The
     * first listener only closes the dialog. The second listener creates the BluetoothHelper on
     * first use and asks it to turn Bluetooth on.
     */
    public void showBleNotOpenDialog() {
        if (bleDialog != null) {
            bleDialog.dismiss();
            bleDialog = null;
        }
        bleDialog = new CustomizeDialog(requireActivity());
        bleDialog.setDialogTitleText(getString(R.string.ble_not_open));
        bleDialog.showTwoBtnCustomDialog(getString(R.string.dialog_content_ble_not_open),
                getString(R.string.scene_action_on),
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        bleDialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        bleDialog.dismiss();
                        if (bleEnabler == null) {
                            bleEnabler = new BluetoothHelper();
                        }
                        bleEnabler.openBluetooth(requireActivity());
                    }
                }
        );
    }

    /**
     * Handles three cases. If the dialog is already showing, it returns. If it was created but is
     * hidden, it shows it again. Otherwise it builds it once. The first button has no listener.
     */
    public void showLocationPermissionDialog() {
        if (locationDialog != null && locationDialog.isShowing()) {
            MyLogger.hzqLog().d(BaseFragment.TAG + "权限提示窗口已经创建并且显示.");
            return;
        }
        if (locationDialog != null) {
            locationDialog.show();
            MyLogger.hzqLog().d(BaseFragment.TAG + "权限提示窗口已经创建，无需重复创建, 显示提示弹窗.");
            return;
        }
        locationDialog = new CustomizeDialog(requireActivity());
        locationDialog.setDialogTitleText(getString(R.string.location_permission_title));
        locationDialog.showTwoBtnCustomDialog(getString(R.string.permission_location),
                ButtonTextStyle.GO_OPEN,
                null,
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        locationDialog.dismiss();
                        // Opens the system details page for this app so the user can grant
                        // location access by hand after a denial.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // Builds a "package:<name>" URI, which the details-settings action uses to
                        // pick which app's page to open.
                        Uri uri = Uri.fromParts("package", requireActivity().getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                }
        );
    }

    public void handlePermissionRationale(PermissionRequest request, PermissionToken token) {
        if (token != null) {
            // Tells Dexter to go on and show the system permission prompt even though a rationale
            // was due.
            token.continuePermissionRequest();
            MyLogger.hzqLog().d(BaseFragment.TAG + "showPermissionRationale-> 再次请求权限.");
        } else {
            MyLogger.hzqLog().d(BaseFragment.TAG + "showPermissionRationale-> token is null.");
        }
    }

    public void startDeviceConnect() {
        // With Bluetooth off, the flow stops at the enable dialog and connectPending stays false.
        if (!QuicklyConnectBleManager.getInstance().isBleEnabled()) {
            showBleNotOpenDialog();
        } else {
            // The shared manager's mode is set before the connect screen is launched.
            QuicklyConnectBleManager.getInstance().setMode(QuicklyConnectBleManager.MODE_3);
            Intent intent = new Intent();
            intent.putExtra("extra_key_add_mode", 1);
            if (!TextUtils.isEmpty(macAddress)) {
                intent.putExtra("extra_key_target_mac", macAddress);
            }
            ActivityNavigator.startActivityWithIntent(requireActivity(), ConnectDeviceAnimActivity.class, intent);
            // Set after the launch so that returning from the connect screen triggers
            // popTipsStepOne in onResume.
            connectPending = true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLogger.ylog().i("onActivityResult: "+resultCode+","+requestCode);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments is null when the fragment was created without arguments, and then
        // macAddress keeps its null default.
        Bundle args = getArguments();
        if (args != null) {
            macAddress = args.getString("mac");
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        // Every permission in the batch is passed the same token.
        for (PermissionRequest permission : permissions) {
            handlePermissionRationale(permission, token);
        }
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        MyLogger.hzqLog().d(BaseFragment.TAG + "onPermissionsChecked-> 权限授予情况检测.");
        // Any denied permission leads to the dialog. The loop calls showLocationPermissionDialog
        // once per denial, but after the first call the dialog already exists, so later calls
        // return early or re-show it.
        if (report.getDeniedPermissionResponses().size() > 0) {
            for (PermissionDeniedResponse response : report.getDeniedPermissionResponses()) {
                showLocationPermissionDialog();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from the connect screen: return to the first tips step
        if (connectPending) {
            popTipsStepOne();
        }
        // Cleared on every resume, so ordinary returns such as from the settings page do not pop
        // the back stack.
        connectPending = false;
    }
}
