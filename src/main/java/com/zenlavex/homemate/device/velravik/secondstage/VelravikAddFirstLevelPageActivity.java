/*
 * Starts adding a camera-type device. On creation it asks for location permissions and reads the
 * scheme and type-name extras. It then uses the scheme to pick the tip text, background image and
 * title, and to decide whether the manual-add link is shown. A click then sends the user either to
 * the QR scanner or to the manual add screen. A later intent delivered through onNewIntent is
 * checked for a device id value, and a non-empty value of the wrong length gets a warning dialog.
 */
package com.zenlavex.homemate.device.velravik.secondstage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.karumi.dexter.Dexter;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.velravik.VelravikDeviceUtils;
import com.zenlavex.homemate.device.ys.YsAdd1Activity;
import com.zenlavex.homemate.model.location.LocationPermissionUtils;
import com.zenlavex.homemate.permission.MultiplePermissionsHandler;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.util.DeviceAddHelper;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.io.Serializable;

public class VelravikAddFirstLevelPageActivity extends BaseActivity {

    private Button nextButton;
    private TextView tipTextView1;
    private TextView tipTextView2;
    /**
     * Holds the "add_device_scheme" extra. It is never null after initData, because null becomes
     * an empty string. It is trimmed only for comparisons and is passed to helpers and other
     * screens untrimmed.
     */
    private String deviceName;
    private String deviceTypeName;
    /**
     * 手动添加
     */
    private TextView tvAddByHand;
    private NavigationBar navigationBar;
    private ImageView blueGrayImageView;
    private MultiplePermissionsHandler locationPermissionListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_ys1);
        initView();
        initData();
        // Listeners are attached after initData, so deviceName and deviceTypeName are already set
        // when any click is handled.
        nextButton.setOnClickListener(this);
        tvAddByHand.setOnClickListener(this);
    }

    private void initView() {

        blueGrayImageView = (ImageView) findViewById(R.id.blueGrayImageView);
        tipTextView1 = (TextView) findViewById(R.id.tipTextView1);
        tipTextView2 = (TextView) findViewById(R.id.tipTextView2);
        tvAddByHand = (TextView) findViewById(R.id.tv_add_by_hand);
        nextButton = (Button) findViewById(R.id.nextButton);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
    }

    private void initData() {
        // The permission check runs on every creation of the activity. The empty second argument
        // is passed to the handler as given.
        locationPermissionListener = new MultiplePermissionsHandler(this, getString(R.string.location_permission_no_get_tips), "");
        Dexter.withActivity(this)
                .withPermissions(LocationPermissionUtils.getLocationPermissions())
                .withListener(locationPermissionListener)
                .withErrorListener(new PermissionErrorLogger()).check();
        Intent intent = getIntent();
        deviceName = intent.getStringExtra("add_device_scheme");
        // Falling back to an empty string keeps the trim and equals calls below, and in
        // hideAddByHandForCamera, from throwing on a missing extra.
        if (deviceName == null) {
            deviceName = "";
        }
        deviceTypeName = intent.getStringExtra("deviceTypeName");
        if (deviceTypeName == null) {
            deviceTypeName = "";
        }
        // Comparing trimmed values lets a padded scheme such as " camera/sc12 " still select the
        // bottom-QR-code tip.
        if ("camera/xiaoou".equals(deviceName.trim()) || "camera/sc12".equals(deviceName.trim())) {
            tipTextView1.setText(R.string.velravik_scan_buttom_qrcode);
        } else {
            tipTextView1.setText(R.string.camara_scan_tips);
        }
        // A fresh LayoutParams replaces whatever the layout gave tipTextView1, so any margins or
        // rules from the XML are dropped and only horizontal centering remains.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tipTextView1.setLayoutParams(params);
        tipTextView2.setVisibility(View.GONE);
        tvAddByHand.setVisibility(View.VISIBLE);
        nextButton.setText(R.string.qr_scanning_title);
        blueGrayImageView.setImageResource(VelravikDeviceUtils.getQrBackgroundRes(deviceName));
        String typeName = deviceTypeName;
        String add = getString(R.string.add);
        // The title is the localized "add" string followed directly by the type name. With an
        // empty type name, only the "add" string is shown.
        navigationBar.setCenterTitleText(add + typeName);
        // 非必需参数.
        AppProductType deviceType = null;
        // The product type is optional; if it is missing or of another class, null goes to the
        // helper.
        if (intent.hasExtra("productType")) {
            Serializable serializable = intent.getSerializableExtra("productType");
            if (serializable != null && serializable instanceof AppProductType) {
                deviceType = (AppProductType) serializable;
            }
        }
        DeviceAddHelper.setupManualView(this, deviceType, deviceName);
        // Runs last, so hiding the link for the three pan-tilt schemes overrides the VISIBLE set
        // above and any change made by the helper call.
        hideAddByHandForCamera();
    }

    /**
     * 隐藏手动添加按钮(云台和硕成云台,摄像机不支持该功能)
     */
    private void hideAddByHandForCamera() {
        // An empty scheme cannot match any of the names below, so the method returns early.
        if (TextUtils.isEmpty(deviceName)) {
            return;
        }
        if ("camera/yuntai".equals(deviceName.trim()) || "camera/sc30pt".equals(deviceName.trim()) || "camera/sc32pt".equals(deviceName.trim())) {
            tvAddByHand.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nextButton:
                // The scan value is derived from the scheme, so the scanner receives a value
                // chosen per camera model.
                final Intent intent = new Intent(getApplicationContext(), CaptureActivity.class);
                intent.putExtra("velravik_qrcode_scan_key", VelravikDeviceUtils.getQrValueFromModel(deviceName));
                startActivity(intent);
                break;
            case R.id.tv_add_by_hand:
                // Forwards the same two extras this screen received, with any missing extra
                // already replaced by an empty string.
                final Intent handIntent = new Intent(this, YsAdd1Activity.class);
                handIntent.putExtra("deviceTypeName", deviceTypeName);
                handIntent.putExtra("add_device_scheme", deviceName);
                startActivity(handIntent);
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String qrcodeKey = intent.getStringExtra("velravik_camera_deviceid_key");
        // Only a non-empty value whose length is not 32 shows the dialog. For example, a
        // 20-character value warns, while an empty, missing or 32-character value is silently
        // accepted.
        if (!TextUtils.isEmpty(qrcodeKey) && qrcodeKey.length() != 32) {
            CustomizeDialog customizeDialog = new CustomizeDialog(this);
            customizeDialog.showSingleKnowBtnDialog(getString(R.string.velravik_please_scan_camera_qrcode));
        }
    }

    @Override
    public void showPermissionDenied(String permission, boolean permanentlyDenied) {
        super.showPermissionDenied(permission, permanentlyDenied);
        // Logging happens after the base class has handled the denial; this override adds nothing
        // beyond the log line.
        MyLogger.wlog().i("拒绝获取定位权限");
    }

    @Override
    public void showPermissionGranted(String permission) {
        super.showPermissionGranted(permission);
        MyLogger.wlog().i("同意获取定位权限");
    }

}
