/*
 * Third step of adding a sound strip. Ticking the slow-flash checkbox enables the next-step
 * button, and tapping that button asks for location permissions through Dexter. Once any
 * permission is granted and Bluetooth is on, the activity opens ConnectDeviceAnimActivity. The
 * activity is its own MultiplePermissionsListener, so Dexter's results come back to
 * onPermissionsChecked and onPermissionRationaleShouldBeShown. Two dialogs are kept in fields: one
 * sends the user to this app's system settings after a denial, the other offers to turn Bluetooth
 * on.
 */
package com.zenlavex.homemate.device.ap.xo.soundstrip;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.flyco.dialog.listener.OnBtnClickL;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.manage.add.quickconnect.ConnectDeviceAnimActivity;
import com.zenlavex.homemate.device.manage.add.quickconnect.QuicklyConnectBleManager;
import com.zenlavex.homemate.model.location.LocationPermissionUtils;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import app.ble.protocol.BluetoothHelper;

import java.util.List;

public class AddSoundStripActivity3 extends BaseControlActivity implements MultiplePermissionsListener {

    /**
     * Prefix for log lines; the trailing comma and space separate it from the message.
     */
    private static final String TAG = "AddSoundStripActivity3, ";
    @BindView(R.id.tv_next_step)
    TextView tv_next_step;
    @BindView(R.id.nbTitle)
    NavigationBar nbTitle;

    /**
     * Starts empty and can become null from the intent extra; initView leaves the title alone in
     * both cases.
     */
    private String deviceName = "";
    /**
     * Mirrors the slow-flash checkbox; nextStep checks it again even though the button is disabled
     * while it is false.
     */
    private boolean isSlowFlash = false;
    /**
     * Created on the first tap to turn Bluetooth on, then reused.
     */
    BluetoothHelper bleEnabler;
    CustomizeDialog bleNotOpenDialog;
    CustomizeDialog locationPermissionDialog;

    private void showBleNotOpenDialog() {
        // Any earlier instance is dismissed and replaced, so at most one Bluetooth prompt is on
        // screen and the listeners below refer to the current one.
        if (null != bleNotOpenDialog) {
            bleNotOpenDialog.dismiss();
            bleNotOpenDialog = null;
        }
        bleNotOpenDialog = new CustomizeDialog(this);
        bleNotOpenDialog.setDialogTitleText(getString(R.string.ble_not_open));
        bleNotOpenDialog.showTwoBtnCustomDialog(getString(R.string.dialog_content_ble_not_open),
                getString(R.string.scene_action_on),
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        bleNotOpenDialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        bleNotOpenDialog.dismiss();
                        if (null == bleEnabler) {
                            bleEnabler = new BluetoothHelper();
                        }
                        bleEnabler.enableBluetooth(AddSoundStripActivity3.this);
                    }
                });
    }

    private void initView() {
        // TextUtils.isEmpty covers both null and "", so a missing extra keeps the layout's own
        // title; with name "X" the title becomes the add string followed directly by "X", with no
        // space added.
        if (!android.text.TextUtils.isEmpty(deviceName)) {
            nbTitle.setCenterTitleText(getString(R.string.add) + deviceName);
        }
    }

    private void showLocationPermissionDialog() {
        // Three cases: if it is already showing, nothing happens; if it was built but is hidden,
        // it is shown again; otherwise it is built once and kept for reuse.
        if (locationPermissionDialog != null && locationPermissionDialog.isShowing()) {
            MyLogger.hzqLog().d(TAG + "权限提示窗口已经创建并且显示.");
            return;
        }
        if (null != locationPermissionDialog) {
            locationPermissionDialog.show();
            MyLogger.hzqLog().d(TAG + "权限提示窗口已经创建，无需重复创建, 显示提示弹窗.");
            return;
        }
        locationPermissionDialog = new CustomizeDialog(this);
        locationPermissionDialog.setDialogTitleText(getString(R.string.location_permission_title));
        locationPermissionDialog.showTwoBtnCustomDialog(getString(R.string.permission_location),
                ButtonTextStyle.GO_OPEN, null, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        locationPermissionDialog.dismiss();
                        // Opens this app's details page in the system settings, where the user can
                        // grant the location permission by hand.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    }
                });
    }


    public void requestDevicePermissions() {
        // Dexter reports results to this activity as listener; errors in making the request go to
        // PermissionErrorLogger instead of onPermissionsChecked.
        Dexter.withActivity(this)
                .withPermissions(LocationPermissionUtils.getLocationPermissions())
                .withListener(this)
                .withErrorListener(new PermissionErrorLogger())
                .check();
    }

    @OnCheckedChanged(R.id.cb_is_slow_flash)
    public void isSlowFlash(CompoundButton buttonView, boolean isChecked) {
        // Stores the state and ties the button to it: checked gives it the orange background and
        // enables it, unchecked greys it and disables it.
        this.isSlowFlash = isChecked;
        if (isChecked) {
            tv_next_step.setBackgroundResource(R.drawable.personal_dialog_mark_orange_shape);
            tv_next_step.setEnabled(true);
        } else {
            tv_next_step.setBackgroundResource(R.drawable.bg_boder_round_gray_c8c8c8);
            tv_next_step.setEnabled(false);
        }
    }

    @OnClick(R.id.tv_next_step)
    public void nextStep(View view) {
        // Does nothing while unchecked; otherwise the flow continues asynchronously in
        // onPermissionsChecked.
        if (isSlowFlash) {
            //权限
            requestDevicePermissions();
        }
    }

    private void openConnectScreen() {
        // This runs once the permission answer grants location, precise or approximate; the
        // connect screen needs only one of the two.
        if (!QuicklyConnectBleManager.getInstance().isBleEnabled()) {
            // Stops with the Bluetooth prompt; the only way back here is another tap on next step,
            // which reruns the permission check.
            showBleNotOpenDialog();
            return;
        }

        Intent intent = new Intent();
        // ConnectDeviceAnimActivity reads this key, so the key and value must stay in step with
        // that screen.
        intent.putExtra("extra_key_add_mode", 1);
        ActivityNavigator.startActivityWithIntent(this, ConnectDeviceAnimActivity.class, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_dev_guide_sound_strip3);
        // Must come after setContentView so the annotated views exist when bound.
        ButterKnife.bind(this);

        Intent intent = getIntent();
        if (null != intent) {
            // Returns null when the extra is absent.
            deviceName = intent.getStringExtra(AddSoundStripActivity1.KEY_DEVICE_NAME);
        }
        initView();
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
        // Hands each request to showPermissionRationale, which cancels through the token instead
        // of showing an explanation.
        for (final PermissionRequest permission : list) {
            showPermissionRationale(permission, permissionToken);
        }
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        MyLogger.hzqLog().d(TAG + "onPermissionsChecked-> " + "权限授予情况检测.");
        // Both branches can run: with one location permission denied and one granted, the settings
        // dialog appears and the connect screen still opens.
        if (report.getDeniedPermissionResponses().size() > 0) {
            // 有被拒绝的权限时提示去设置页面打开
            for (final PermissionDeniedResponse response : report.getDeniedPermissionResponses()) {
                // Called once per denied permission; the guards in showLocationPermissionDialog
                // keep the repeat calls from creating a second dialog.
                showLocationPermissionDialog();
            }
        }
        if (!report.getGrantedPermissionResponses().isEmpty()) {
            openConnectScreen();
        }
    }

    @Override
    public void showPermissionRationale(PermissionRequest permission, PermissionToken token) {
        // cancelPermissionRequest ends the pending Dexter request without prompting the user; a
        // null token is only logged.
        if (token != null) {
            token.cancelPermissionRequest();
            MyLogger.hzqLog().d(TAG + "showPermissionRationale-> " + "再次请求权限.");
        } else {
            MyLogger.hzqLog().d(TAG + "showPermissionRationale-> " + "token is null.");
        }
    }
}
