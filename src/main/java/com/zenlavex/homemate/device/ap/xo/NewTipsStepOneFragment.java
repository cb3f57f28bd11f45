/*
 * First tips step of adding a device. It shows a title built from the device or type name, a GIF
 * or image and a hint chosen by the add scheme, and a confirmation checkbox that enables Next.
 * onActivityCreated reads and normalizes the arguments, builds the view, and then requests
 * location permissions. Next checks Bluetooth and starts ConnectDeviceAnimActivity in add mode 1.
 * The no-tips button moves on to NewTipsStepSecondFragment with the same arguments. Its dialogs
 * and permission callbacks follow BaseStepFragment's pattern, but the rationale token is cancelled
 * rather than continued, and no MAC, manager mode or back-stack pop is involved.
 */
package com.zenlavex.homemate.device.ap.xo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.ble.protocol.BluetoothHelper;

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
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

public class NewTipsStepOneFragment extends NewBaseFragment implements MultiplePermissionsListener {
    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;
    @BindView(R.id.btnNext)
    TextView btnNext;
    @BindView(R.id.btnNoTips)
    TextView btnNoTips;
    @BindView(R.id.checkboxIdo)
    CheckBox checkBox;
    @BindView(R.id.ivResetTips)
    ImageView ivResetTips;
    @BindView(R.id.tvResetTips)
    TextView tvResetTips;
    /**
     * The location dialog is built once and re-shown on later denials. The Bluetooth dialog is
     * rebuilt each time, and the helper is created on first use.
     */
    private CustomizeDialog locationDialog;
    private BluetoothHelper bleEnabler;
    private CustomizeDialog bleDialog;

    /**
     * Needs deviceTypeName and addScheme to be set and non-null first, which is why
     * onActivityCreated assigns them before calling this.
     */
    private void initView() {
        String title = StringUtils.getString(R.string.add);
        // The title is the "add" text followed by the device name when a device object exists,
        // otherwise by a non-empty type name, otherwise by nothing.
        if (device != null) {
            title += device.getDeviceName();
        } else if (!TextUtils.isEmpty(deviceTypeName))
            title += deviceTypeName;
        navigationBar.setCenterTitleText(title);

        // Forwards each change of the checked state, so Next is enabled exactly while the box is
        // ticked.
        checkBox.setOnCheckedChangeListener((compoundButton, b) -> {
            updateNextButton(compoundButton, b);
        });
        // Set explicitly because setChecked(false) on a box that is already unchecked fires no
        // change event, so the listener would not disable Next.
        btnNext.setEnabled(false);
        checkBox.setChecked(false);
        // These are the default texts for every scheme. The lock branch below replaces the
        // checkbox text.
        int buttonTextId = R.string.light_is_flashing;//通用的
        int textNoId = R.string.light_not_flashing;//默认的
        checkBox.setText(buttonTextId);
        btnNoTips.setText(textNoId);
        // Schemes that match no branch, including the empty string, keep the layout's own image
        // and hint text.
        if (addScheme.equals("light/ceilingLamp/cangqiong")) {
            GifDrawable gifDrawable = createGifDrawable(R.drawable.pic_add_sky_light_pro_tips_gif);
            ivResetTips.setImageDrawable(gifDrawable);
            tvResetTips.setText(R.string.add_device_light_tips_flashing);
        } else if (addScheme.equals("light/FloorLamp/SOPRO_FloorLamp")) {
            GifDrawable gifDrawable = createGifDrawable(R.drawable.pic_add_sopro_floot_lamp_1);
            ivResetTips.setImageDrawable(gifDrawable);
            tvResetTips.setText(R.string.reset_lamp_tips_until_power_on);
        } else if (addScheme.equals("light/PendantLamp/SOPRO_DiningLamp") || addScheme.equals("light/WallLamp/SOPRO_WallLamp") || addScheme.equals("light/ceilingLamp/genius")) {
            GifDrawable gifDrawable = createGifDrawable(R.drawable.add_zigbee_light_pic);
            ivResetTips.setImageDrawable(gifDrawable);
            tvResetTips.setText(R.string.reset_lamp_tips_until_power_on);
        } else if (addScheme.equals("light/wifiledlight_RGBCW")) {
            GifDrawable gifDrawable = createGifDrawable(R.drawable.add_dev_guide_sound_strip_plus_1);
            ivResetTips.setImageDrawable(gifDrawable);
            tvResetTips.setText(R.string.add_device_sound_strip_plus_tips1);
        } else if (addScheme.equals("smartlock/V5_Eyes") || addScheme.equals("smartlock/V5_Face")) {
            checkBox.setVisibility(View.VISIBLE);
            btnNoTips.setVisibility(View.INVISIBLE);
            btnNext.setText(getResources().getString(R.string.next));
			// Picks the image variant for the region reported by isChineseOrTaiwan.
			if(CommonUtil2.isChineseOrTaiwan()){
				ivResetTips.setImageResource(R.drawable.v20_add_tip_zh);                
			}else{
				ivResetTips.setImageResource(R.drawable.v20_add_tip_en);                
			}
            checkBox.setText(StringUtils.getString(R.string.device_V20_has_open_tips));
            tvResetTips.setText(R.string.v20lock_add_tip);
            tvResetTips.setGravity(Gravity.START);
        }
    }

    /**
     * Loads the requested GIF resource. If any exception occurs, it falls back to the
     * zigbee_light_reset GIF, and then sets normal playback speed (1x).
     */
    private GifDrawable createGifDrawable(int res) {
        GifDrawable gifDrawable = null;
        try {
            gifDrawable = new GifDrawable(getResources(), res);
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


    @Override
    protected View createContentView() {
        if (rootView == null) {
            // Inflated once with no parent and bound once, so later calls return the cached root.
            rootView = LayoutInflater.from(requireActivity()).inflate(R.layout.fragment_xo_bind_tips_one_new, null, false);
            ButterKnife.bind(this, rootView);
        }
        return rootView;
    }


    /**
     * Callback results arrive in this fragment's listener methods, and request errors go to
     * PermissionErrorLogger.
     */
    public void requestPermissions() {

        Dexter.withActivity(requireActivity())
                .withPermissions(LocationPermissionUtils.getLocationPermissions())
                .withListener(this).withErrorListener(new PermissionErrorLogger()).check();
    }


    private String deviceTypeName;
    private String addScheme;


    private void updateNextButton(CompoundButton compoundButton, boolean b) {
        btnNext.setEnabled(b);
    }

    /**
     * Any earlier dialog is closed first. The second listener asks BluetoothHelper to turn
     * Bluetooth on, and the first listener only dismisses.
     */
    private void showBleNotOpenDialog() {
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
     * If the dialog is showing, it returns. If it exists but is hidden, it is shown again.
     * Otherwise it is built once, with a button that opens this app's system settings page.
     */
    private void showLocationPermissionDialog() {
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
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", requireActivity().getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                }
        );
    }

    public void handlePermissionRationale(PermissionRequest request, PermissionToken token) {
        if (token != null) {
            // Cancels the pending request instead of going on to the system prompt.
            token.cancelPermissionRequest();
            MyLogger.hzqLog().d(BaseFragment.TAG + "showPermissionRationale-> 再次请求权限.");
        } else {
            MyLogger.hzqLog().d(BaseFragment.TAG + "showPermissionRationale-> token is null.");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A Bundle returns the default only when the key is absent. A key that is present but
        // mapped to null yields null, which the next line turns into "". This line also needs
        // arguments to be set, because getArguments() is dereferenced directly.
        deviceTypeName = getArguments().getString("deviceTypeName", StringUtils.getString(R.string.device_add));
        if (deviceTypeName == null) deviceTypeName = "";
        addScheme = getArguments().getString("add_device_scheme");
        // Normalizing to "" makes every addScheme.equals call in initView valid when the argument
        // is missing.
        if (addScheme == null) addScheme = "";
        initView();
        // Runs after the view is set up, so any denial dialog appears over a finished screen.
        requestPermissions();
    }


    @Override
    @OnClick({R.id.btnNext, R.id.btnNoTips})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnNext:
                // With Bluetooth off, only the enable dialog is shown. With it on, the connect
                // screen starts in add mode 1 with no target MAC.
                if (!QuicklyConnectBleManager.getInstance().isBleEnabled()) {
                    showBleNotOpenDialog();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("extra_key_add_mode", 1);
                    ActivityNavigator.startActivityWithIntent(requireActivity(), ConnectDeviceAnimActivity.class, intent);
                }
                break;
            case R.id.btnNoTips:
                NewTipsStepSecondFragment newTipsStepSecondFragment = new NewTipsStepSecondFragment();
                // The same argument bundle is passed on, so the second step sees the same type
                // name and scheme.
                newTipsStepSecondFragment.setArguments(getArguments());
                startFragment(newTipsStepSecondFragment);
                break;
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        for (PermissionRequest permission : permissions) {
            handlePermissionRationale(permission, token);
        }
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        MyLogger.hzqLog().d(BaseFragment.TAG + "onPermissionsChecked-> 权限授予情况检测.");
        // Each denied permission triggers showLocationPermissionDialog. Its guards keep this to a
        // single dialog instance however many permissions were denied.
        if (report.getDeniedPermissionResponses().size() > 0) {
            for (PermissionDeniedResponse response : report.getDeniedPermissionResponses()) {
                showLocationPermissionDialog();
            }
        }
    }
}
