/*
 * Shows the add screen for a wired camera: onCreate reads the device id and add scheme from the
 * launching intent to set the title, the product image and the manual view, and asks for location
 * permission. Tapping next first requires Wi-Fi, then passes the login check and the bound-contact
 * check. Only when all three pass does it open the scan-and-link screen with the device id. A
 * failed login check shows a dialog that opens the login screen.
 */
package com.zenlavex.homemate.device.velravik;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.karumi.dexter.Dexter;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.location.LocationPermissionUtils;
import com.zenlavex.homemate.permission.MultiplePermissionsHandler;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.DeviceAddHelper;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.user.LoginActivity;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.io.Serializable;

/**
 * 有线连接摄像头：连接电源和网线后进入扫描添加。
 */
public class VelravikWiredActivity extends BaseActivity {

    private ImageView productImageView;
    private Button nextButton;
    private TextView matchTipView;
    /**
     * Device id from the launching intent, forwarded to the scan screen. addScheme selects the
     * title's model name, the product image and the manual view.
     */
    private String deviceId;
    private String addScheme;
    private NavigationBar navigationBar;
    /**
     * Holds the handler passed to Dexter's location permission check.
     */
    private MultiplePermissionsHandler locationPermissionListener;


    private void startScanActivity() {
        // The SSID and password extras are sent as empty strings; only the device id carries a
        // value.
        Intent intent = new Intent(this, ScanAndLinkVelravikCameraActivity.class);
        intent.putExtra("ssid_key", "");
        intent.putExtra("password_key", "");
        intent.putExtra("velravik_camera_deviceid_key", deviceId);
        startActivity(intent);
    }

    private boolean checkLoginAndBind() {
        // Fails first when isFirstRunFlag is false for userName, offering login. It then fails
        // when the current user has no bound contact, showing a single-button notice. Either
        // failure returns false, so no scan starts.
        if (!VelravikAccountUtils.isFirstRunFlag(this, userName)) {
            showLoginDialog();
            return false;
        } else if (!VelravikAccountUtils.hasBoundContact(UserAccountPreferences.getCurrentUserId(mContext))) {
            CustomizeDialog deleteDataErrorDialog = new CustomizeDialog(this);
            deleteDataErrorDialog.showSingleKnowBtnDialog(getString(R.string.need_bind_phone_or_email));
            return false;
        }
        return true;
    }

    /**
     * 请求定位权限
     */
    private void requestLocationPermission() {
        locationPermissionListener = new MultiplePermissionsHandler(this,
                getString(R.string.location_permission_no_get_tips), "");
        // Asked in onCreate, before next is tapped; errors from Dexter go to
        // PermissionErrorLogger.
        Dexter.withActivity(this)
                .withPermissions(LocationPermissionUtils.getLocationPermissions())
                .withListener(locationPermissionListener)
                .withErrorListener(new PermissionErrorLogger())
                .check();
    }

    private void startDeviceLink() {
        // Without Wi-Fi a tip toast is shown and neither account check runs.
        if (!NetworkUtil.isWifiConnected(this)) {
            ToastUtil.showToast(R.string.camera_connect_tip);
            return;
        }
        if (checkLoginAndBind()) {
            startScanActivity();
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.nextButton:
                startDeviceLink();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_velravik_wired);
        Intent intent = getIntent();
        deviceId = intent.getStringExtra("velravik_camera_deviceid_key");
        // getStringExtra gives null for an absent extra, and that null is passed on to the
        // VelravikDeviceUtils and DeviceAddHelper calls.
        addScheme = intent.getStringExtra("add_device_scheme");
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setCenterTitleText(getString(R.string.add) + VelravikDeviceUtils.getModelName(this, addScheme));
        productImageView = (ImageView) findViewById(R.id.productImageView);
        productImageView.setImageResource(VelravikDeviceUtils.getBackgroundCamera1Res(addScheme));
        nextButton = (Button) findViewById(R.id.nextButton);
        matchTipView = (TextView) findViewById(R.id.matchTipTv);
        matchTipView.setText(R.string.camera_connect_network_tips);
        matchTipView.setTextSize(14);
        nextButton.setOnClickListener(this);
        requestLocationPermission();
        AppProductType mode = null;
        // productType is optional; a missing extra, or one of another type, leaves mode null for
        // DeviceAddHelper.setupManualView.
        if (intent.hasExtra("productType")) {
            Serializable data = intent.getSerializableExtra("productType");
            if (data != null && data instanceof AppProductType) {
                mode = (AppProductType) data;
            }
        }
        DeviceAddHelper.setupManualView(this, mode, addScheme);
    }

    @Override
    public void showPermissionDenied(String permission, boolean readyAnswer) {
        super.showPermissionDenied(permission, readyAnswer);
        MyLogger.wlog().i("拒绝获取定位权限");
    }

    @Override
    public void showPermissionGranted(String permission) {
        super.showPermissionGranted(permission);
        MyLogger.wlog().i("同意获取定位权限");
    }

    /**
     * Adding a camera needs a login: offers to log in and opens the login screen.
     */
    private void showLoginDialog() {
        CustomizeDialog customizeDialog = new CustomizeDialog(this);
        customizeDialog.showTwoBtnCustomDialog(getString(R.string.login_now_title), getString(R.string.login),
                null, () -> {
                    // Dismisses the dialog first, then opens LoginActivity with this class's
                    // simple name as the login_entry extra.
                    customizeDialog.dismiss();
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("login_entry", VelravikWiredActivity.class.getSimpleName());
                    startActivity(intent);
                });
    }
}
