/*
 * Second screen of the device-adding guide. It builds one page of image, tip text and button
 * labels for the scheme, shows it, and asks for location permissions. A step field tracks the
 * page. Step 0 is the scheme's page, kept in guideSteps. The undo text moves to step 1, a reset
 * guide, except for the Matter switch schemes, which open TipsStepThreeFragment. The back button
 * returns from step 1 to the saved step 0 page. Next hands over to the base class's connect step
 * from either page.
 */
package com.zenlavex.homemate.device.ap.xo;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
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
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.DensityUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Is also the Dexter listener for the location request, through onPermissionsChecked and
 * onPermissionRationaleShouldBeShown.
 */
public class TipsStepSecondFragment extends BaseStepFragment {

    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;
    @BindView(R.id.ivResetTips)
    ImageView ivResetTips;

    @BindView(R.id.cb_is_slow_flash)
    CheckBox cb_is_slow_flash;
    @BindView(R.id.tvResetTips)
    TextView tvResetTips;
    @BindView(R.id.btnNext)
    TextView btnNext;
    @BindView(R.id.tvUndo)
    TextView tvUndo;
    @BindView(R.id.checkbox)
    CheckBox checkbox;

    private String deviceTypeName;
    private String deviceScheme;
    private int topInset;
    private int statusBarHeight;
    /**
     * Either 0 for the scheme's first page or 1 once the reset guide is shown; onClick and
     * onBarLeftClick switch between them.
     */
    private int step = 0;
    /**
     * Only index 0 is read back, by onBarLeftClick, to restore the first page after the reset
     * guide.
     */
    private List<GuideStep> guideSteps = new ArrayList<>();
    /**
     * Written by isSlowFlash with the last state of the slow-flash box.
     */
    private boolean slowFlashChecked = false;

    @Override
    protected View createContentView() {
        if (rootView == null) {
            rootView = LayoutInflater.from(requireActivity()).inflate(R.layout.fragment_xo_bind_tips_second, null, false);
            ButterKnife.bind(this, rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs arguments to be set. The null guards let the equals and switch checks on
        // deviceScheme run without null checks.
        deviceTypeName = getArguments().getString("deviceTypeName", StringUtils.getString(R.string.add_devices));
        if (deviceTypeName == null) {
            deviceTypeName = "";
        }
        deviceScheme = getArguments().getString("add_device_scheme");
        if (deviceScheme == null) {
            deviceScheme = "";
        }
        initView();
        // Runs each time the view is created; the outcome comes back through the permission
        // callbacks below.
        requestPermissions();
    }

    /**
     * At step 0 the type name is read again without a null guard. TextUtils.isEmpty also covers
     * null, so the title then falls back to the add string alone.
     */
    private void updateTitle() {
        if (step == 0) {
            deviceTypeName = getArguments().getString("deviceTypeName", StringUtils.getString(R.string.add_devices));

            String titleText = StringUtils.getString(R.string.add);
            if (device != null) {
                titleText += device.getDeviceName();
            } else if (!TextUtils.isEmpty(deviceTypeName)) {
                titleText += deviceTypeName;
            }
            navigationBar.setCenterTitleText(titleText);
        } else {
            navigationBar.setCenterTitleText(StringUtils.getString(R.string.porch_light_reset));
        }
    }

    private void initView() {
        statusBarHeight = CommonUtil2.dpToPxRounded(ViHomeProApp.getAppContext(), 0.0F);
        if (StatusBarHelper.isSupported()) {
            topInset = StatusBarHelper.getStatusBarHeight(ViHomeProApp.getAppContext());
        } else {
            topInset = statusBarHeight;
        }
        navigationBar.setPaddingRelative(0, topInset, 0, 0);

        updateTitle();

        boolean rtl = CommonUtil2.isRtlLanguage();
        // The checkbox shows only for the three schemes in isLightDevice. For them Next follows
        // the box, which keeps its state when the cached view is set up again.
        checkbox.setVisibility(isLightDevice() ? View.VISIBLE : View.GONE);
        Drawable drawable = ResourceUtils.getDrawable(R.drawable.check_box_orange);
        drawable.setBounds(0, 0, DensityUtil2.dpToPx(16),
                DensityUtil2.dpToPx(16));
        Drawable leftDrawable = rtl ? null : drawable;
        Drawable rightDrawable = !rtl ? null : drawable;
        checkbox.setCompoundDrawables(leftDrawable, null, rightDrawable, null);

        // Schemes outside isLightDevice get Next enabled. For those in it, Next follows the box.
        btnNext.setEnabled(!isLightDevice() || checkbox.isChecked());
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                btnNext.setEnabled(isChecked);
            }
        });

        // One page is built for the scheme. For a scheme that matches no case, the page keeps
        // GuideStep's own defaults, and those are still applied below.
        GuideStep guideStep = new GuideStep();
        if (SmartSwitchImages.isSmartSwitchType(deviceScheme)) {
            // If the switch GIF cannot be loaded, the error is printed and the page has no image
            // set here, but the texts are still filled in.
            try {
                GifDrawable gifDrawable = new GifDrawable(getResources(), SmartSwitchImages.getAddSwitchSwitchImage(deviceScheme));
                gifDrawable.setSpeed(1.0f);
                guideStep.image = gifDrawable;
            } catch (IOException e) {
                e.printStackTrace();
            }
            guideStep.text = StringUtils.getString(R.string.device_has_white_light_flash);
            guideStep.undoText = StringUtils.getString(R.string.need_help);
            guideStep.nextText = StringUtils.getString(R.string.white_light_slow_flash);
        } else if (deviceScheme.equals("light/sound_strip")) {
            guideStep.image = (ResourceUtils.getDrawable(R.drawable.add_dev_guide_sound_strip2));
            guideStep.text = (StringUtils.getString(R.string.add_device_sound_strip_install_tips2));
            guideStep.undoText = (StringUtils.getString(R.string.need_help));
            guideStep.nextText = (StringUtils.getString(R.string.white_light_slow_flash));
            tvUndo.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FBA11E));
        } else if (deviceScheme.equals("BathHeater/ZENLAVEX_h1")) {
            checkbox.setText(R.string.light_twinkle);
            try {
                GifDrawable gifDrawable = new GifDrawable(getResources(), R.drawable.pic_add_bath_heater2);
                gifDrawable.setSpeed(1.0f);
                guideStep.image = gifDrawable;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            guideStep.text = StringUtils.getString(R.string.reset_bath_heater_to_reset);
            // An empty undo text leaves tvUndo blank on this page, and onBarLeftClick hides it
            // when it restores the page.
            guideStep.undoText = "";
            guideStep.nextText = StringUtils.getString(R.string.next);
        } else if (deviceScheme.equals("BathHeater/ZENLAVEX_DYW26501")) {
            checkbox.setText(R.string.light_twinkle);
            guideStep.image = ResourceUtils.getDrawable(R.drawable.reset_guide_bath_heath_c1);
            guideStep.text = StringUtils.getString(R.string.bath_heater_reset_tips);
            guideStep.undoText = "";
            guideStep.nextText = StringUtils.getString(R.string.next);
        }

        // The page is stored before it is applied, so index 0 is this first page when
        // onBarLeftClick reads it.
        guideSteps.add(guideStep);
        ivResetTips.setImageDrawable(guideStep.image);
        tvResetTips.setText(guideStep.text);
        tvUndo.setText(guideStep.undoText);
        btnNext.setText(guideStep.nextText);
    }

    @OnClick({R.id.tvUndo, R.id.btnNext})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Next connects from either step; at step 1 for the sound strip, it is enabled only
            // while the slow-flash box is ticked.
            case R.id.btnNext:
                startDeviceConnect();
                break;
            case R.id.tvUndo:
                // Matter switches move on to a third step with the same arguments. Any other
                // scheme stays on this fragment, switches to step 1 and hides the undo text.
                if (isMatterSwitch()) {
                    TipsStepThreeFragment fragment = new TipsStepThreeFragment();
                    fragment.setArguments(getArguments());
                    startFragment(fragment);
                } else {
                    step = 1;
                    tvUndo.setVisibility(View.GONE);
                    updateTitle();
                    loadSwitchResetGuide();
                }
                break;
        }
    }

    /**
     * Only the two Wi-Fi switch schemes and the sound strip change content at step 1. For other
     * schemes, only the title changes and the undo text disappears.
     */
    private void loadSwitchResetGuide() {
        if (deviceScheme.equals("switch/smart_wifi_switch") || deviceScheme.equals("switch/smart_wifi_dimmer_switch")) {
            btnNext.setText(R.string.next);
            tvResetTips.setText(R.string.na_reset_tips);
            try {
                GifDrawable gifDrawable = new GifDrawable(getResources(), SmartSwitchImages.getAddSwitchImage(deviceScheme));
                gifDrawable.setSpeed(1.0f);
                ivResetTips.setImageDrawable(gifDrawable);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (deviceScheme.equals("light/sound_strip")) {
            // The sound strip's reset page shows the slow-flash box. Next's look and enabled state
            // follow the box, and isSlowFlash keeps them in sync afterwards.
            cb_is_slow_flash.setVisibility(View.VISIBLE);
            btnNext.setText(R.string.next);
            btnNext.setBackgroundResource(cb_is_slow_flash.isChecked() ? R.drawable.button_background_fba11e_radius_25 : R.drawable.bg_boder_round_gray_c8c8c8);
            btnNext.setEnabled(cb_is_slow_flash.isChecked());
            tvResetTips.setText(R.string.add_device_sound_strip_install_tips3);
            ivResetTips.setImageDrawable(ResourceUtils.getDrawable(R.drawable.add_dev_guide_sound_strip3));
        }
    }

    @Override
    public void requestPermissions() {
        // Dexter checks the permissions from LocationPermissionUtils and calls this fragment back.
        // Errors in the request go to PermissionErrorLogger.
        Dexter.withActivity(requireActivity())
                .withPermissions(LocationPermissionUtils.getLocationPermissions())
                .withListener(this)
                .withErrorListener(new PermissionErrorLogger()).check();
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        MyLogger.hzqLog().d(BaseFragment.TAG + "onPermissionsChecked-> 权限授予情况检测.");
        // 检测权限授予情况，并针对每种权限情况进行相应的处理
        if (report.getDeniedPermissionResponses().size() > 0) {
            // The dialog is shown once for each denied permission, so two denied permissions give
            // two calls.
            for (PermissionDeniedResponse response : report.getDeniedPermissionResponses()) {
                showLocationPermissionDialog();
            }
        }

    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        for (PermissionRequest permission : permissions) {
            handlePermissionRationale(permission, token);
        }
    }

    @Override
    public void handlePermissionRationale(PermissionRequest permission, PermissionToken token) {
        // The request is cancelled instead of continued, so no second system prompt follows the
        // rationale.
        if (token != null) {
            token.cancelPermissionRequest();
            MyLogger.hzqLog().d(BaseFragment.TAG + "showPermissionRationale-> 再次请求权限.");
        } else {
            MyLogger.hzqLog().d(BaseFragment.TAG + "showPermissionRationale-> token is null.");
        }

    }

    @Override
    public void onBarLeftClick(View v) {
        // At step 1 the back button restores the first page from guideSteps instead of leaving.
        // The undo text shows again only if that page has one. For the sound strip, the slow-flash
        // box is hidden and Next is enabled again with its orange background. At step 0 the base
        // class handles back.
        if (step == 1) {
            step = 0;
            updateTitle();
            GuideStep guideStep = guideSteps.get(0);
            ivResetTips.setImageDrawable(guideStep.image);
            tvResetTips.setText(guideStep.text);
            btnNext.setText(guideStep.nextText);
            if (TextUtils.isEmpty(guideStep.undoText)) {
                tvUndo.setVisibility(View.GONE);
            } else {
                tvUndo.setText(guideStep.undoText);
                tvUndo.setVisibility(View.VISIBLE);
            }
            if (deviceScheme.equals("light/sound_strip")) {
                cb_is_slow_flash.setVisibility(View.GONE);
                btnNext.setBackgroundResource(R.drawable.button_background_fba11e_radius_25);
                btnNext.setEnabled(true);
            }
        } else {
            super.onBarLeftClick(v);
        }
    }

    private boolean isMatterSwitch() {
        // Switching on a String would throw on null; the guard in onViewCreated keeps deviceScheme
        // non-null.
        switch (deviceScheme) {
            case "switch/smart_wifi_switch_matter":
            case "switch/smart_wifi_dimmer_switch_matter":
                return true;
            default:
                return false;
        }
    }

    /**
     * The same three schemes as TipsStepOneFragment's needsCheckbox; here they decide whether the
     * checkbox shows and gates Next.
     */
    private boolean isLightDevice() {
        return deviceScheme.equals("BathHeater/ZENLAVEX_h1") ||
                deviceScheme.equals("light/wifiledlight_RGBCW") ||
                deviceScheme.equals("BathHeater/ZENLAVEX_DYW26501");
    }

    /**
     * ButterKnife wires this to the slow-flash box. A ticked box gives Next the orange background
     * and enables it; an unticked box turns it grey and disables it.
     */
    @OnCheckedChanged(R.id.cb_is_slow_flash)
    public void isSlowFlash(CompoundButton view, boolean checked) {
        slowFlashChecked = checked;
        if (checked) {
            btnNext.setBackgroundResource(R.drawable.button_background_fba11e_radius_25);
            btnNext.setEnabled(true);
        } else {
            btnNext.setBackgroundResource(R.drawable.bg_boder_round_gray_c8c8c8);
            btnNext.setEnabled(false);
        }
    }
}
