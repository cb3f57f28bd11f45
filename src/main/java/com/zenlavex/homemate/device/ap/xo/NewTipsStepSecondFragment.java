/*
 * Shows the second guide step when adding a device. It builds a title from the device or type
 * name, picks a reset animation and hint text for the add-device scheme passed in the arguments,
 * and keeps the next button disabled until the user ticks the checkbox. Once the activity is
 * created it reads the arguments, sets up the views and asks for location permission through
 * Dexter, with this fragment as the listener; denied permissions lead to a dialog that opens the
 * app's system settings. Pressing next first checks that Bluetooth is on, offering to turn it on
 * if not, and only then starts the connection animation screen.
 */
package com.zenlavex.homemate.device.ap.xo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.StringUtils;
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
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import app.ble.protocol.BluetoothHelper;

import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 通用指导页面
 */
public class NewTipsStepSecondFragment extends NewBaseFragment implements MultiplePermissionsListener {

    /**
     * These fields are filled from the layout when createContentView binds the root view, so they
     * cannot be used before that.
     */
    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;
    @BindView(R.id.btnNext)
    TextView btnNext;//下一步按钮
    @BindView(R.id.ivResetTips)
    ImageView ivResetTips;//重置提示图标
    @BindView(R.id.tvResetTips)
    TextView tvResetTips;//重置提示文本
    @BindView(R.id.checkboxIdo)
    CheckBox checkBox;

    /**
     * Used in the title only when no device is set; it falls back to the device_add string and is
     * made non-null in onActivityCreated.
     */
    private String deviceTypeName;

    //品类类型
    private String addDeviceScheme;

    /**
     * Created once and then reused: later requests either do nothing or show the same dialog again
     * instead of building a new one.
     */
    private CustomizeDialog permissionDialog;//权限对话框
    /**
     * Rebuilt each time the Bluetooth prompt is needed; any earlier instance is dismissed first.
     */
    private CustomizeDialog bleDialog;

    /**
     * Created lazily the first time the user confirms turning Bluetooth on, then reused for later
     * requests.
     */
    private BluetoothHelper bleHelper;//蓝牙帮助类


    @Override
    protected View createContentView() {
        // Inflation and binding happen only once; if the fragment's view is recreated, the same
        // root view and bindings are returned.
        if (rootView == null) {
            rootView = LayoutInflater.from(requireActivity()).inflate(R.layout.fragment_xo_bind_tips_second_new, null, false);
            ButterKnife.bind(this, rootView);
        }
        return rootView;
    }

    /**
     * 创建一个 GifDrawable 对象。
     *
     * @param resource 资源 ID
     * @return GifDrawable 对象
     */
    private GifDrawable createGifDrawable(int resource) {
        // Tries the requested GIF first; if loading throws, the zigbee_light_reset animation is
        // loaded instead, and the result is set to play at speed 1f.
        GifDrawable gifDrawable = null;
        try {
            gifDrawable = new GifDrawable(getResources(), resource);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (gifDrawable == null) {
            try {
                gifDrawable = new GifDrawable(getResources(), R.drawable.zigbee_light_reset);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        gifDrawable.setSpeed(1f);
        return gifDrawable;
    }

    /**
     * The next button's enabled state follows the checkbox, so the user must confirm what the
     * light is doing before continuing; buttonView is not used.
     */
    private void updateNextButton(CompoundButton buttonView, boolean isChecked) {
        btnNext.setEnabled(isChecked);
    }

    /**
     * 显示蓝牙未打开对话框
     */
    private void showBleNotOpenDialog() {
        // Dismissing the old dialog before replacing it means repeated presses of next leave at
        // most one Bluetooth prompt open.
        if (bleDialog != null) {
            bleDialog.dismiss();
            bleDialog = null;
        }
        bleDialog = new CustomizeDialog(requireActivity());
        bleDialog.setDialogTitleText(getString(R.string.ble_not_open));
        bleDialog.showTwoBtnCustomDialog(getString(R.string.dialog_content_ble_not_open), getString(R.string.scene_action_on),
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        // The first button only closes the dialog. The second also asks the helper
                        // to turn Bluetooth on, and the user must press next again to move on.
                        bleDialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        bleDialog.dismiss();
                        if (bleHelper == null) {
                            bleHelper = new BluetoothHelper();
                        }
                        bleHelper.openBluetooth(requireActivity());
                    }
                });
    }

    /**
     * 显示定位权限对话框
     */
    private void showLocationPermissionDialog() {
        // Three cases: if the dialog is already showing, nothing happens; if it exists but is
        // hidden, it is shown again; otherwise a new one is built. This lets onPermissionsChecked
        // call it once per denied permission without stacking dialogs.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            MyLogger.hzqLog().d(BaseFragment.TAG + "权限提示窗口已经创建并且显示.");
            return;
        } else if (permissionDialog != null) {
            permissionDialog.show();
            MyLogger.hzqLog().d(BaseFragment.TAG + "权限提示窗口已经创建，无需重复创建, 显示提示弹窗.");
            return;
        }
        permissionDialog = new CustomizeDialog(requireActivity());
        permissionDialog.setDialogTitleText(getString(R.string.location_permission_title));
        // The first button has no handler. The second closes the dialog and opens this app's
        // details page in system settings, addressed by a package URI built from the activity's
        // package name, where the user can grant the permission by hand.
        permissionDialog.showTwoBtnCustomDialog(getString(R.string.permission_location), ButtonTextStyle.GO_OPEN, null, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                permissionDialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", requireActivity().getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        // The title is the add string followed directly by the device name when a device is set,
        // otherwise by the type name. For example, with no device and a type name X, the title is
        // the add text with X appended and no separator.
        String title = StringUtils.getString(R.string.add);
        if (device != null) {
            title = title + device.getDeviceName();
        } else if (!TextUtils.isEmpty(deviceTypeName)) {
            title = title + deviceTypeName;
        }
        navigationBar.setCenterTitleText(title);

        // The button is disabled explicitly because setChecked(false) notifies the listener only
        // when the checked state actually changes.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> updateNextButton(buttonView, isChecked));
        btnNext.setEnabled(false);
        checkBox.setChecked(false);
        checkBox.setText(R.string.light_is_flashing);

        // Schemes are matched as exact strings, and a scheme that matches no branch leaves the
        // image and text as the layout defines them. addDeviceScheme cannot be null here because
        // onActivityCreated replaces a missing value with an empty string before calling initView.
        if (addDeviceScheme.equals("light/ceilingLamp/cangqiong")) {
            //重置gif
            GifDrawable gifDrawable = createGifDrawable(R.drawable.pic_add_sky_light_pro_tips_gif);
            ivResetTips.setImageDrawable(gifDrawable);
            //重置提示文
            tvResetTips.setText(R.string.add_device_light_tips__flashing_5_times);
        } else if (addDeviceScheme.equals("light/FloorLamp/SOPRO_FloorLamp")) {
            //重置gif
            GifDrawable gifDrawable = createGifDrawable(R.drawable.pic_add_sopro_floot_lamp_2);
            ivResetTips.setImageDrawable(gifDrawable);
            //重置提示文
            tvResetTips.setText(R.string.reset_lamp_touch_tips);
        } else if (addDeviceScheme.equals("light/PendantLamp/SOPRO_DiningLamp")
                || addDeviceScheme.equals("light/WallLamp/SOPRO_WallLamp")
                || addDeviceScheme.equals("light/ceilingLamp/genius")) {
            //重置gif
            GifDrawable gifDrawable = createGifDrawable(R.drawable.zigbee_light_reset);
            ivResetTips.setImageDrawable(gifDrawable);
            //重置提示文
            tvResetTips.setText(R.string.reset_lamp_tips);
        } else if (addDeviceScheme.equals("light/wifiledlight_RGBCW")) {
            //重置gif
            GifDrawable gifDrawable = createGifDrawable(R.drawable.add_dev_guide_sound_strip_plus_gf2);
            ivResetTips.setImageDrawable(gifDrawable);
            //重置提示文
            tvResetTips.setText(R.string.add_device_sound_strip_plus_tips2);
        } else if (addDeviceScheme.equals("smartlock/V5_Eyes") ||
                addDeviceScheme.equals("smartlock/V5_Face")) {
            //重置gif
            GifDrawable gifDrawable = createGifDrawable(R.drawable.add_dev_guide_sound_strip_plus_gf2);
            ivResetTips.setImageDrawable(gifDrawable);
            //重置提示文
            tvResetTips.setText(R.string.add_device_sound_strip_plus_tips2);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 获取参数
        deviceTypeName = getArguments().getString("deviceTypeName", StringUtils.getString(R.string.device_add));
        // The fragment must be created with an arguments bundle, since getArguments is used
        // without a check.
        if (deviceTypeName == null) {
            deviceTypeName = "";
        }
        addDeviceScheme = getArguments().getString("add_device_scheme");
        if (addDeviceScheme == null) {
            addDeviceScheme = "";
        }

        // initView reads addDeviceScheme and deviceTypeName, so it has to run after both are set
        // above.
        initView();

        requestLocationPermission();
    }

    @OnClick(R.id.btnNext)
    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Only btnNext is handled here; other ids get only the base class handling from the call
        // above.
        switch (view.getId()) {
            case R.id.btnNext:
                //检查蓝牙是否打开
                if (!QuicklyConnectBleManager.getInstance().isBleEnabled()) {
                    showBleNotOpenDialog();
                    return;
                }
                Intent intent = new Intent();
                // The add mode is the only extra handed to the connection animation screen.
                intent.putExtra("extra_key_add_mode", 1);
                ActivityNavigator.startActivityWithIntent(requireActivity(), ConnectDeviceAnimActivity.class, intent);
                break;
        }
    }

    /**
     * Asks for the location permission set with this fragment as the listener. Results arrive in
     * onPermissionsChecked and onPermissionRationaleShouldBeShown, and request errors go to
     * PermissionErrorLogger.
     */
    public void requestLocationPermission() {
        // 请求定位权限
        Dexter.withActivity(requireActivity())
                .withPermissions(LocationPermissionUtils.getLocationPermissions())
                .withListener(this)
                .withErrorListener(new PermissionErrorLogger())
                .check();
    }

    /**
     * 权限说明信息，当用户拒绝了权限的申请后，如果有需要再次申请，就需要去提示用户权限申请的理由
     *
     * @param permission the permission
     * @param token      the token
     */
    public void showPermissionRationale(PermissionRequest permission, PermissionToken token) {
        // No rationale is shown: the request is cancelled rather than retried, and a null token
        // only produces a log line.
        if (token != null) {
            token.cancelPermissionRequest();
            MyLogger.hzqLog().d(BaseFragment.TAG + "showPermissionRationale-> 再次请求权限.");
        } else {
            MyLogger.hzqLog().d(BaseFragment.TAG + "showPermissionRationale-> token is null.");
        }
    }

    /**
     * Called when the user submit a set of {@link PermissionRequest} requests for check.
     * The callback will notify whether the set of permissions have been granted.
     *
     * @param report multiple permission request report object
     */
    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        MyLogger.hzqLog().d(BaseFragment.TAG + "onPermissionsChecked-> 权限授予情况检测.");
        // The dialog is requested once per denied permission, but showLocationPermissionDialog
        // returns early when the dialog already exists, so only one dialog is used however many
        // permissions are denied.
        if (report.getDeniedPermissionResponses().size() > 0) {
            for (PermissionDeniedResponse response : report.getDeniedPermissionResponses()) {
                showLocationPermissionDialog();
            }
        }
    }

    /**
     * The callback will notify whether some permissions are in the blocked status.
     *
     * @param permissions the permissions
     * @param token       the permission token
     */
    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        // Each permission in the list is handed over together with the same shared token.
        for (PermissionRequest permission : permissions) {
            showPermissionRationale(permission, token);
        }
    }

}
