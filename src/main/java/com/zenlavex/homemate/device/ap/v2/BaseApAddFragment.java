/*
 * Base fragment for the steps of adding a device over its Wi-Fi hotspot. onCreate reads the
 * device, QR code, product type and scheme arguments into fields. The overridden startFragment
 * writes them into every fragment it opens, so each step sees the same values. Before the connect
 * step it checks that Wi-Fi is on and then location permission, asking through Dexter when needed.
 * When both pass, startConnectDevice records the phone's current SSID and opens
 * ConnectDeviceFragment. Permission refusals lead to dialogs that link to the app's settings page,
 * and onActivityResult re-runs the checks after the user returns from a settings screen.
 */
package com.zenlavex.homemate.device.ap.v2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.StringUtils;
import com.flyco.dialog.listener.OnBtnClickL;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.ap.ApConstants;
import com.zenlavex.homemate.ap.ApSocketClient;
import com.zenlavex.homemate.ap.WifiHelper;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.QRCode;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.LoginSessionManager;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.device.ap.ApConfigManager;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.location.LocationPermissionUtils;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.DeviceAddHelper;
import com.zenlavex.homemate.util.DensityUtil2;
import com.zenlavex.homemate.util.PermissionSettingsUtil;
import com.zenlavex.homemate.util.PermissionUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.ButtonColorStyle;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Ap 配网页面的基类
 */
public class BaseApAddFragment extends NewBaseFragment implements MultiplePermissionsListener {
    /**
     * readArguments fills the fields from here through bleDevice, and saveArguments copies them
     * into the next fragment's bundle.
     */
    protected boolean fromScannedResult = false;
    protected QRCode qrCode;

    protected AppProductType productType;
    protected String addDeviceScheme;
    protected String deviceTypeName;
    protected Device bleDevice;
    /**
     * Both are created in onCreate, so they are null before it runs. The code null-checks
     * apManager before use.
     */
    WifiHelper apManager;
    WifiManager wifiManager;
    /**
     * The two settings dialogs are held in fields so a repeat call can dismiss the previous one
     * first. Their click listeners also reach the current instance through the static getters
     * below.
     */
    private CustomizeDialog locationSettingsDialog;
    private CustomizeDialog appSettingsDialog;

    /**
     * Request codes compared in onActivityResult. Only openWifiSettings starts an activity in this
     * class, and it uses WIFI_SETTINGS_REQUEST.
     */
    private static final int LOCATION_SETTINGS_REQUEST = 1;
    private static final int WIFI_SETTINGS_REQUEST = 2;

    /**
     * Supplies the "oldSSID" argument passed to ConnectDeviceFragment by startConnectDevice. It
     * returns "" rather than null when nothing qualifies.
     */
    private String getOldSsid() {
        String oldSSId = "";
        if (WifiHelper.getConnectionInfo2() != null) {
            String ssid = WifiHelper.getCurrentSsid();
            // An SSID is kept only with a valid login, when it is non-empty, and when it is not a
            // device hotspot ("alink_ZENLAVEX" or AP_SSID_KEYWORD). In every other case, including
            // no connection info, the result is "".
            if (LoginSessionManager.getInstance(requireActivity()).hasValidLogin() && !StringUtil2.isEmpty(ssid) && !ssid.contains("alink_ZENLAVEX") && !ssid.contains(ApConstants.AP_SSID)) {
                Log.d(BaseFragment.TAG, "Need save oldSSID:" + ssid);
                oldSSId = ssid;
            }
        }
        return oldSSId;
    }

    /**
     * A missing key leaves the field at its current value. The two strings fall back to "", so
     * later code never sees null for them. The serializables are cast without a type check, so a
     * value of the wrong class under "QRCode" throws ClassCastException here.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        Serializable serializable = arguments.getSerializable("ble_device");
        if (serializable != null) {
            bleDevice = (Device) serializable;
        }
        serializable = arguments.getSerializable("QRCode");
        if (serializable != null) {
            qrCode = (QRCode) serializable;
        }
        serializable = arguments.getSerializable("productType");
        if (serializable != null) {
            productType = (AppProductType) serializable;
        }
        addDeviceScheme = arguments.getString("add_device_scheme");
        if (addDeviceScheme == null) {
            addDeviceScheme = "";
        }
        deviceTypeName = arguments.getString("deviceTypeName");
        if (deviceTypeName == null) {
            deviceTypeName = "";
        }
        fromScannedResult = arguments.getBoolean("from_scanned_result", false);
    }

    /**
     * Opens the help-and-feedback page through ActivityTool with no parameters.
     */
    public static void openHelpAndFeedback(Context context) {
        ActivityTool.startPage(context, "helpAndFeedback", new HashMap(),
                -1);
    }

    /**
     * Creates a new dialog on every call and keeps no reference, so no other method can dismiss
     * it. Its confirm button opens the system app-details screen for this package, where location
     * can be granted by hand.
     */
    private void showPermissionSettingsDialog() {
        CustomizeDialog settingsDialog = new CustomizeDialog(requireContext());
        settingsDialog.setDialogTitleText(getString(R.string.location_permission_title));
        settingsDialog.showTwoBtnCustomDialog(getString(R.string.permission_location),
                ButtonTextStyle.GO_OPEN, null, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        settingsDialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", requireContext().getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                });
    }

    /**
     * Each permission that needs a rationale goes to handlePermissionRationale. That method shows
     * the app-settings dialog and cancels the Dexter request instead of prompting again.
     */
    @Override
    public void onPermissionRationaleShouldBeShown(
            List<PermissionRequest> permissions, PermissionToken token) {
        for (PermissionRequest permission : permissions) {
            handlePermissionRationale(permission, token);
        }
    }

    /**
     * The connect step starts only when no permission is denied. If any one of several is refused,
     * nothing proceeds, and each refusal is reported to onPermissionDenied separately.
     */
    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        if (report.getDeniedPermissionResponses().size() > 0) {
            for (PermissionDeniedResponse response : report.getDeniedPermissionResponses()) {
                onPermissionDenied(response.getPermissionName(), response.isPermanentlyDenied());
            }
        } else {
            startConnectDevice();
        }
    }

    /**
     * Only a permanent refusal shows the settings dialog. After a plain refusal the user has to
     * start the check again.
     */
    @Override
    public void onPermissionDenied(String permissionName, boolean isPermanentlyDenied) {
        super.onPermissionDenied(permissionName, isPermanentlyDenied);
        if (isPermanentlyDenied) {
            showPermissionSettingsDialog();
        }
    }


    @Override
    public void onPermissionGranted(String permissionName) {
        super.onPermissionGranted(permissionName);
        MyLogger.ylog().i("showPermissionGranted: ");
    }

    @Override
    protected View createContentView() {
        // This base class does not provide a default implementation for the content view
        return null;
    }


    /**
     * Runs saveArguments on the target's bundle, creating one if needed, so every step carries
     * this fragment's arguments. Values the caller put under the same keys are overwritten. For
     * example, ConnectDeviceFragment also receives "QRCode" and "from_scanned_result" this way.
     */
    @Override
    protected void startFragment(NewBaseFragment toFragment) {
        if (toFragment.getArguments() == null) {
            toFragment.setArguments(new Bundle());
        }
        saveArguments(toFragment.getArguments());
        super.startFragment(toFragment);
    }

    /**
     * Fast path: if location permissions are already held, the connect step opens at once.
     * Otherwise Dexter calls back onPermissionsChecked or onPermissionRationaleShouldBeShown. A
     * Dexter error shows the settings dialog instead.
     */
    public void requestLocationPermissions() {
        if (PermissionUtil.hasPermissions(ViHomeProApp.getAppContext(), LocationPermissionUtils.getLocationPermissions())) {
            startConnectDevice();
        } else {
            Dexter.withActivity(requireActivity())
                    .withPermissions(LocationPermissionUtils.getLocationPermissions())
                    .withListener(this)
                    .withErrorListener(new PermissionErrorLogger() {
                        @Override
                        public void onError(DexterError error) {
                            super.onError(error);
                            openLocationPermissionDialog(BaseApAddFragment.this);
                        }
                    })
                    .check();
        }
    }

    /**
     * 连接设备
     */
    void showConnectDeviceFragment(String oldSsid) {

        // The socket is closed and the Wi-Fi list cleared before opening the connect step, so it
        // starts without the state of an earlier attempt.
        ApSocketClient.getInstance().close();

        //清除原来的wifi列表
        ApConfigManager.getInstance().resetWifiList();

        ConnectDeviceFragment fragment = new ConnectDeviceFragment();
        Bundle bundle = new Bundle();
        bundle.putString("oldSSID", oldSsid);
        bundle.putString("add_device_scheme", addDeviceScheme);
        bundle.putSerializable("productType", productType);
        if (bleDevice != null) {
            bundle.putSerializable("ble_device", bleDevice);
        }
        bundle.putString("deviceTypeName", deviceTypeName);
        fragment.setArguments(bundle);
        startFragment(fragment);
    }


    /**
     * 打开wifi设置界面
     */
    void openWifiSettings() {
        // Targets the system Settings app's Wi-Fi screen by explicit class name. If that activity
        // does not exist, the exception is only logged, nothing opens, and onActivityResult never
        // runs its Wi-Fi re-check.
        try {
            Intent intent = new Intent();
            intent.setClassName("com.android.settings", "com.android.settings.Settings$WifiSettingsActivity");
            startActivityForResult(intent, WIFI_SETTINGS_REQUEST);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Two cases, chosen by the product's model list. An empty list opens the generic
     * "APPCommonProblemDeviceManage" page with an empty title and the current family id, or ""
     * when there is none. A non-empty list opens "APPAddDeviceProblem" with the caller's title and
     * that list. Any exception, such as a null productType, is caught and only logged.
     */
    public void showProblemList(AppProductType productType, String title) {
        try {
            Map<String, Object> map = new HashMap<>();

            if (ProductManager.getModelsList(productType.getProductNameId(), productType.getViewUrl()).size() == 0) {
                map.put("title", "");
                if (TextUtils.isEmpty(FamilyHelper.getCurrentFamilyId())) {
                    map.put("familyId", "");
                } else {
                    map.put("familyId", FamilyHelper.getCurrentFamilyId());
                }
                map.put("model", "APPCommonProblemDeviceManage");
            } else {
                map.put("title", title);
                map.put("modelList", ProductManager.getModelsList(productType.getProductNameId(),
                        productType.getViewUrl()));
                map.put("model", "APPAddDeviceProblem");
            }
            ActivityTool.startPage(ActivityStackManager.getInstance().getTopActivity(), "ProblemListPage", map,
                    -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes all six keys every time, including null values, so a target bundle always ends up
     * with this fragment's current state.
     */
    public void saveArguments(Bundle bundle) {
        bundle.putSerializable("ble_device", bleDevice);
        bundle.putSerializable("QRCode", qrCode);
        bundle.putSerializable("productType", productType);
        bundle.putString("add_device_scheme", addDeviceScheme);
        bundle.putString("deviceTypeName", deviceTypeName);
        bundle.putBoolean("from_scanned_result", fromScannedResult);
    }

    /**
     * Only the ResetApDeviceFragment subclass reacts, matched by simple class name. After location
     * settings: if GPS is still off it just logs; otherwise it checks Wi-Fi and then permissions.
     * After Wi-Fi settings it goes on only if Wi-Fi is now enabled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLogger.ylog().i("onActivityResult: " + requestCode + "，" + resultCode);
        if (getClass().getSimpleName().equals(ResetApDeviceFragment.class.getSimpleName())) {
            if (requestCode == LOCATION_SETTINGS_REQUEST) {
                boolean gpsEnabled = ((LocationManager) requireActivity().getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (!gpsEnabled) {
                    MyLogger.wulog().i("从设置页面回来，手机定位服务器还是未打开");
                } else {
                    if (!checkWifiEnabled()) {
                        return;
                    }
                    requestLocationPermissions();
                }
            } else if (requestCode == WIFI_SETTINGS_REQUEST) {
                if (apManager != null && apManager.isWifiEnabling()) {
                    requestLocationPermissions();
                }
            }
        }
    }

    /**
     * These static accessors let the anonymous click listeners reach the dialog currently stored
     * in the field.
     */
    static CustomizeDialog getLocationSettingsDialog(BaseApAddFragment context) {
        return context.locationSettingsDialog;
    }

    static void openLocationPermissionDialog(BaseApAddFragment context) {
        context.showPermissionSettingsDialog();
    }

    static CustomizeDialog getAppSettingsDialog(BaseApAddFragment fragment) {
        return fragment.appSettingsDialog;
    }

    /**
     * readArguments has to run here, before onActivityCreated passes productType and
     * addDeviceScheme to bindManualView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apManager = new WifiHelper(mAppContext);
        wifiManager = (WifiManager) requireContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        readArguments();
    }

    /**
     * Steps outside 1..5 are ignored. Step 1 keeps the porch_light_reset text, and steps 2 to 5
     * use their own strings. For example, step 3 shows "3/5: " plus add_ap_step_3 and sets the bar
     * to 3 of 5. A missing view, or one of another type, is skipped.
     */
    public void updateProgress(View rootView, int step) {
        if (step < 1 || step > 5) {
            return;
        }
        View textView = rootView.findViewById(R.id.tvAddDevicesProgress);
        View progressView = rootView.findViewById(R.id.pbAddDevicesProgress);

        if (textView instanceof TextView) {
            int string = R.string.porch_light_reset;
            switch (step) {
                case 2:
                    string = R.string.add_ap_step_2;
                    break;
                case 3:
                    string = R.string.add_ap_step_3;
                    break;
                case 4:
                    string = R.string.add_ap_step_4;
                    break;
                case 5:
                    string = R.string.add_ap_step_5;
                    break;
            }
            ((TextView) textView).setText(step + "/5: " + StringUtils.getString(string));
        }
        if (progressView instanceof ProgressBar) {
            ((ProgressBar) progressView).setMax(5);
            ((ProgressBar) progressView).setProgress(step);
        }
    }

    /**
     * Returns true at once when Wi-Fi is on. Otherwise it returns false and shows a dialog. From
     * that dialog, a successful setWifiEnabled(true) moves on to the permission request. If the
     * call fails, the Wi-Fi settings screen opens and onActivityResult resumes the flow.
     */
    Boolean checkWifiEnabled() {
        if (apManager != null && apManager.isWifiEnabling()) {
            return true;
        }
        final CustomizeDialog dialog = new CustomizeDialog(requireActivity());
        dialog.setDialogTitleText(getString(R.string.phone_wifi_invalide_tip));
        dialog.showTwoBtnCustomDialog(getString(R.string.open_wifi_power_tip),
                getString(R.string.magnetic_on), null, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        if (apManager.setWifiEnabled(true)) {
                            requestLocationPermissions();
                        } else {
                            openWifiSettings();
                        }
                    }
                });
        return false;
    }

    /**
     * Single entry to the connect step, used both by the fast path in requestLocationPermissions
     * and after Dexter reports every permission granted.
     */
    public void startConnectDevice() {
        showConnectDeviceFragment(getOldSsid());
    }

    /**
     * Confirming finishes the whole hosting activity, not just this fragment, which ends the add
     * flow.
     */
    void showCancelAddDialog() {
        final CustomizeDialog customizeDialog = new CustomizeDialog(requireContext());
        customizeDialog.showTwoBtnCustomDialog(getString(R.string.confirm_to_cancel_add_device),
                getString(R.string.confirm_leave),
                null, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        customizeDialog.dismiss();
                        requireActivity().finish();
                    }
                });
    }

    /**
     * Dismisses and replaces any earlier instance so only one is on screen. The left button only
     * closes it; the right one opens the system app-details screen for this package.
     */
    void showAppSettingsDialog() {
        if (appSettingsDialog != null) {
            appSettingsDialog.dismiss();
            appSettingsDialog = null;
        }
        appSettingsDialog = new CustomizeDialog(requireActivity());
        appSettingsDialog.setDialogTitleText(getString(R.string.location_permission_no_get_tips));
        appSettingsDialog.setMultipleBtnText(getString(R.string.cancel),
                getString(R.string.to_turn_on));
        appSettingsDialog.setMultipleBtnTextColor(AppSettingUtil.getButtonTextColorByStyle(
                ButtonColorStyle.COLOR_BLACK),
                AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_GREEN));
        appSettingsDialog.showMultipleBtnCustomDialog(getString(R.string.permission_location),
                true,
                false, 2, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        getAppSettingsDialog(BaseApAddFragment.this).dismiss();
                    }
                }, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        getAppSettingsDialog(BaseApAddFragment.this).dismiss();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", requireContext().getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                });
    }

    /**
     * Same layout as showAppSettingsDialog, but the right button goes through
     * PermissionSettingsUtil.openAppPermissionSettings instead of building the intent here.
     */
    void showLocationSettingsDialog() {
        if (locationSettingsDialog != null) {
            locationSettingsDialog.dismiss();
            locationSettingsDialog = null;
        }
        locationSettingsDialog = new CustomizeDialog(requireActivity());
        locationSettingsDialog.setDialogTitleText(getString(R.string.location_permission_no_get_tips));
        locationSettingsDialog.setMultipleBtnText(getString(R.string.cancel),
                getString(R.string.to_turn_on));
        locationSettingsDialog.setMultipleBtnTextColor(AppSettingUtil.getButtonTextColorByStyle(
                ButtonColorStyle.COLOR_BLACK),
                AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_GREEN));
        locationSettingsDialog.showMultipleBtnCustomDialog(getString(R.string.permission_location),
                true,
                false, 2, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        getLocationSettingsDialog(BaseApAddFragment.this).dismiss();
                    }
                }, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        getLocationSettingsDialog(BaseApAddFragment.this).dismiss();
                        PermissionSettingsUtil.openAppPermissionSettings(requireActivity());
                    }
                });
    }

    /**
     * The dialog is shown even when the token is null. With a token, cancelPermissionRequest ends
     * the Dexter request without showing the system prompt.
     */
    public void handlePermissionRationale(PermissionRequest permission, PermissionToken token) {
        showAppSettingsDialog();
        if (token != null) {
            MyLogger.kLog().d("Continue premission request." + permission);
            token.cancelPermissionRequest();
        } else {
            MyLogger.kLog().e("token is null");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A 14 dp padding converted to pixels, for example 42 px on a density-3 screen.
        int distance = DensityUtil2.dip2px(14);
        NavigationBar navigationBar;
        View navigationView = getViewById(R.id.navigationBar);
        boolean quicklyConnect = getArguments().getBoolean(ApConfigV2Activity.EXTRA_KEY_QUICKLY_CONNECT, false);
        if (navigationView != null) {
            // Back-button replacement: except in ApDeviceSettingFragment or quick-connect mode,
            // the left nav button asks for confirmation before leaving the flow.
            if (!(this instanceof ApDeviceSettingFragment) && !quicklyConnect) {
                navigationBar = (NavigationBar) navigationView;
                navigationBar.getLeftImageView().setPadding(distance, distance, distance, distance);
                navigationBar.setBarLeftListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCancelAddDialog();
                    }
                });
            }
            // Runs only when the layout has a navigationBar view, whatever the back-button case
            // above.
            DeviceAddHelper.bindManualView(rootView, productType,addDeviceScheme,true);
        }
    }

}
