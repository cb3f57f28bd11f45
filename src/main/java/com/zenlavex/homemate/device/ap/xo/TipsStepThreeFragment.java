/*
 * Shows one reset tip while adding a device: an image, a text and two confirmation buttons. It
 * also asks for location permissions once the view exists. onViewCreated reads the device type
 * name and scheme from the arguments, turning null into empty, and then initView builds the title,
 * decides whether the first button is enabled and fills the tip from the scheme. The first button
 * opens DeviceAlreadyAddFragment with this fragment's arguments, and the second calls
 * startDeviceConnect. Permission results come back through the listener callbacks below, and each
 * denial leads to the location permission dialog.
 */
package com.zenlavex.homemate.device.ap.xo;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.StringUtils;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.ap.SmartSwitchImages;
import com.zenlavex.homemate.device.manage.add.v2.adapter.GuideStep;
import com.zenlavex.homemate.model.location.LocationPermissionUtils;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DensityUtil2;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

public class TipsStepThreeFragment extends BaseStepFragment {
    @BindView(R.id.btn_state_confirm_one)
    TextView btnStateConfirmOne;
    @BindView(R.id.btn_state_confirm_tow)
    TextView btnStateConfirmTwo;
    @BindView(R.id.ivResetTips)
    ImageView ivResetTips;
    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;
    @BindView(R.id.tvResetTips)
    TextView tvResetTips;
    private int step = 0;
    /**
     * 设备类型名称。
     */
    private String deviceTypeName;
    private String schemeName;
    private int statusBarHeight;
    private int topPadding;
    private List<GuideStep> tipItems = new ArrayList<>();

    /**
     * 判断当前是否是部分特殊设备
     */
    private boolean isSpecialDevice() {
        // Needs a non-null schemeName, which onViewCreated ensures before initView calls this.
        // Only exact matches with the three listed scheme names count.
        if (schemeName.equals("BathHeater/ZENLAVEX_h1") || schemeName.equals("light/wifiledlight_RGBCW") || schemeName.equals("BathHeater/ZENLAVEX_DYW26501")) {
            return true;
        } else {
            return false;
        }
    }

    private void updateTitle() {
        if (step == 0) {
            // The title is the add text followed by the device name when device is set, otherwise
            // by the type name. For example, with no device and a type name "Lamp", the title is
            // the add text plus "Lamp". If the key is absent, the type name falls back to the
            // add-devices string.
            deviceTypeName = getArguments().getString("deviceTypeName", StringUtils.getString(R.string.add_devices));
            String title = StringUtils.getString(R.string.add);
            if (device != null) {
                title += device.getDeviceName();
            } else {
                if (!TextUtils.isEmpty(deviceTypeName)) {
                    title += deviceTypeName;
                }
            }
            navigationBar.setCenterTitleText(title);
        } else {
            navigationBar.setCenterTitleText(StringUtils.getString(R.string.porch_light_reset));
        }
    }


    private void initView() {
        statusBarHeight = CommonUtil2.dpToPxRounded(ViHomeProApp.getStaticContext(), 0.0f);
        // When StatusBarHelper is supported, the navigation bar's top padding equals the status
        // bar height, so the bar sits below the status bar. Otherwise the value converted from 0
        // dp is used.
        if (StatusBarHelper.isSupported()) {
            topPadding = StatusBarHelper.getStatusBarHeight(ViHomeProApp.getStaticContext());
        } else {
            topPadding = statusBarHeight;
        }
        navigationBar.setPaddingRelative(0, topPadding, 0, 0);

        updateTitle();
        Drawable drawable = ResourceUtils.getDrawable(R.drawable.check_box_orange);
        drawable.setBounds(0, 0, DensityUtil2.dpToPx(16), DensityUtil2.dpToPx(16));
        // For the three special schemes the already-added button is disabled, so those devices can
        // only go on through the second button.
        btnStateConfirmOne.setEnabled(!isSpecialDevice());

        GuideStep guideStep = new GuideStep();

        // Only smart switch schemes fill the tip. For any other scheme the views receive whatever
        // values GuideStep's constructor leaves.
        if (SmartSwitchImages.isSmartSwitchType(schemeName)) {
            try {
                // If the GIF resource cannot be read, the exception is printed and the image stays
                // unset, while the texts below are still filled.
                GifDrawable matterRestPic = new GifDrawable(getResources(), SmartSwitchImages.getAddSwitchHelpImage(schemeName));
                matterRestPic.setSpeed(1.0f);
                guideStep.image = matterRestPic;
            } catch (IOException e) {
                e.printStackTrace();
            }
            guideStep.text = getString(R.string.na_switch_matter_reset_tips);
            // The reset-state format string gets " 3 ", spaces included, at its placeholder.
            guideStep.stateText = String.format(getString(R.string.na_reset_state), " 3 ");
            guideStep.confirmText = StringUtils.getString(R.string.white_light_slow_flash);
        }

        tipItems.add(guideStep);
        ivResetTips.setImageDrawable(guideStep.image);
        tvResetTips.setText(guideStep.text);
        btnStateConfirmOne.setText(guideStep.stateText);
        btnStateConfirmTwo.setText(guideStep.confirmText);
    }


    @Override
    protected View createContentView() {
        // Inflates and binds only on the first call. Later calls return the cached root, so the
        // views are never bound twice.
        if (rootView == null) {
            rootView = LayoutInflater.from(requireActivity()).inflate(R.layout.fragment_add_tips_three, null, false);
            ButterKnife.bind(this, rootView);
        }
        return rootView;
    }

    @Override
    public void requestPermissions() {
        // Results go to this fragment's own listener methods, and errors raised during the request
        // go to PermissionErrorLogger.
        Dexter.withActivity(requireActivity())
                .withPermissions(LocationPermissionUtils.getLocationPermissions())
                .withListener(TipsStepThreeFragment.this)
                .withErrorListener(new PermissionErrorLogger())
                .check();
    }

    @Override
    public void handlePermissionRationale(PermissionRequest permission, PermissionToken token) {
        // Cancelling the token ends the pending request instead of continuing it. A null token is
        // only logged.
        if (token != null) {
            token.cancelPermissionRequest();
            MyLogger.hzqLog().d(BaseFragment.TAG + "showPermissionRationale-> 再次请求权限.");
        } else {
            MyLogger.hzqLog().d(BaseFragment.TAG + "showPermissionRationale-> token is null.");
        }
    }

    @Override
    @OnClick({R.id.btn_state_confirm_one, R.id.btn_state_confirm_tow})
    public void onClick(View view) {
        // The base class handling runs first for every tap, before the switch on the view id.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_state_confirm_one:
                DeviceAlreadyAddFragment alreadyAddFragment = new DeviceAlreadyAddFragment();
                // The same arguments Bundle object is handed on, so the next fragment sees the
                // scheme, type name and other extras that the host activity put there.
                Bundle confirmOneBundle = getArguments();
                alreadyAddFragment.setArguments(confirmOneBundle);
                startFragment(alreadyAddFragment);
                break;
            case R.id.btn_state_confirm_tow:
                startDeviceConnect();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        // Every request receives the same token, so with several requests cancelPermissionRequest
        // is called once per request.
        for (PermissionRequest request : permissions) {
            handlePermissionRationale(request, token);
        }
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        MyLogger.hzqLog().d(BaseFragment.TAG + "onPermissionsChecked-> 权限授予情况检测.");
        // showLocationPermissionDialog is called once per denied permission; for example, two
        // denied permissions give two calls.
        if (report.getDeniedPermissionResponses().size() > 0) {
            for (PermissionDeniedResponse response : report.getDeniedPermissionResponses()) {
                showLocationPermissionDialog();
            }
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments must be present, since a null Bundle from getArguments would throw here.
        deviceTypeName = getArguments().getString("deviceTypeName", StringUtils.getString(R.string.add_devices));
        if (deviceTypeName == null) {
            deviceTypeName = "";
        }
        // The empty fallback keeps schemeName non-null for the equals calls in isSpecialDevice and
        // for the smart switch check.
        schemeName = getArguments().getString("add_device_scheme");
        if (schemeName == null) {
            schemeName = "";
        }
        // initView must come after both reads, because it depends on schemeName to enable the
        // first button and to fill the tip.
        initView();
        // The permission request starts only after the views are bound and filled.
        requestPermissions();
    }

}
