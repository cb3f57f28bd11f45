/*
 * First screen of a step-by-step guide for adding a device. Once the activity exists, it reads a
 * device scheme and a type name from the fragment arguments. It then sets the title, the top
 * padding, the image and texts for that scheme, and whether a checkbox must be ticked before Next
 * works. Next and the undo text lead to one of three places: the base class's connect step, a
 * TipsStepSecondFragment that gets the same arguments bundle, or a reset-tips dialog.
 * needsSecondStep decides which.
 */
package com.zenlavex.homemate.device.ap.xo;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.StringUtils;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.device.ap.SmartSwitchImages;
import com.zenlavex.homemate.device.ap.xo.soundstrip.SoundStripGuideDevDialogFragment;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.DensityUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Uses rootView, device, onClick, startFragment and startDeviceConnect from BaseStepFragment; the
 * view fields below are filled by ButterKnife.bind in createContentView.
 */
public class TipsStepOneFragment extends BaseStepFragment {
    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;
    @BindView(R.id.ivResetTips)
    ImageView ivResetTips;
    @BindView(R.id.tvResetTips)
    TextView tvResetTips;
    @BindView(R.id.btnNext)
    TextView btnNext;
    @BindView(R.id.tvUndo)
    TextView tvUndo;
    @BindView(R.id.checkbox)
    CheckBox checkbox;

    private int statusBarHeight;
    /**
     * Top padding given to the navigation bar so its content sits below the status bar.
     */
    private int topInset;

    private SoundStripGuideDevDialogFragment soundStripGuideDialog;

    private String deviceTypeName;
    private String deviceScheme;

    @Override
    protected View createContentView() {
        // The inflated view is cached, so a repeated call returns the same views and does not bind
        // them a second time.
        if (rootView == null) {
            rootView = LayoutInflater.from(requireActivity()).inflate(R.layout.fragment_xo_bind_tips_one,
                    null, false);
            ButterKnife.bind(this, rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs arguments to be set. An empty scheme matches none of the equals checks below, so
        // the layout's own image and text stay, the checkbox is hidden and Next is enabled.
        deviceTypeName = getArguments().getString("deviceTypeName", StringUtils.getString(R.string.add_devices));
        // The null guards let the later equals calls and string concatenation run without null
        // checks.
        if (deviceTypeName == null) {
            deviceTypeName = "";
        }
        deviceScheme = getArguments().getString("add_device_scheme");
        if (deviceScheme == null) {
            deviceScheme = "";
        }
        initView();
    }

    private void initView() {
        // If StatusBarHelper is not supported, the inset falls back to the rounded pixel size of 0
        // dp computed here.
        statusBarHeight = CommonUtil2.dpToPxRounded(ViHomeProApp.getAppContext(), 0.0F);
        if (StatusBarHelper.isSupported()) {
            topInset = StatusBarHelper.getStatusBarHeight(ViHomeProApp.getAppContext());
        } else {
            topInset = statusBarHeight;
        }
        navigationBar.setPaddingRelative(0, topInset, 0, 0);

        // The title is the add string with the name joined straight on, with no separator. A bound
        // device's name wins over the type name. With no device and an empty type name, only the
        // add string shows.
        String titleText = StringUtils.getString(R.string.add);
        if (device != null) {
            titleText += device.getDeviceName();
        } else if (!TextUtils.isEmpty(deviceTypeName)) {
            titleText += deviceTypeName;
        }
        navigationBar.setCenterTitleText(titleText);

        // Only the three schemes in needsCheckbox show the box. For them Next starts disabled
        // unless the box is already ticked, and the listener keeps it in step with each change.
        if (needsCheckbox()) {
            boolean rtl = CommonUtil2.isRtlLanguage();
            checkbox.setVisibility(View.VISIBLE);
            btnNext.setEnabled(checkbox.isChecked());

            Drawable drawable = ResourceUtils.getDrawable(R.drawable.check_box_orange);
            // setCompoundDrawables uses the bounds set here, not the drawable's own size, so a 16
            // dp square is drawn.
            drawable.setBounds(0, 0, DensityUtil2.dpToPx(16),
                    DensityUtil2.dpToPx(16));
            // The box icon goes on the start side: left for left-to-right languages, right when
            // CommonUtil2 reports right-to-left.
            Drawable leftDrawable = rtl ? null : drawable;
            Drawable rightDrawable = !rtl ? null : drawable;
            checkbox.setCompoundDrawables(leftDrawable, null, rightDrawable, null);

            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    btnNext.setEnabled(isChecked);
                }
            });
        } else {
            checkbox.setVisibility(View.GONE);
            btnNext.setEnabled(true);
        }

        // Cases are tested in this order. A scheme that matches none of them keeps the layout's
        // image, tip text and button labels.
        if (SmartSwitchImages.isSmartSwitchType(deviceScheme)) {
            ivResetTips.setImageResource(SmartSwitchImages.getAddSwitchAltImage(deviceScheme));
            tvResetTips.setText(R.string.device_has_instlled_right);
        } else if (deviceScheme.equals("light/sound_strip")) {
            ivResetTips.setImageResource(R.drawable.add_dev_guide_sound_strip1);
            tvResetTips.setText(R.string.add_device_sound_strip_install_tips1);
            tvUndo.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FBA11E));
        } else if (deviceScheme.equals("BathHeater/ZENLAVEX_h1") ||
                deviceScheme.equals("BathHeater/ZENLAVEX_DYW26501")) {
            // If the GIF cannot be loaded, the error is only printed and the image keeps its
            // layout default. The text and button labels below are still set.
            try {
                int resourceId;
                // The DYW26501 scheme gets its own animation and tip text, while the h1 scheme
                // gets the generic bath heater ones.
                if (deviceScheme.equals("BathHeater/ZENLAVEX_DYW26501")) {
                    resourceId = R.drawable.pic_add_bath_heater_c1;
                } else {
                    resourceId = R.drawable.pic_add_bath_heater;
                }
                GifDrawable gifDrawable = new GifDrawable(getResources(), resourceId);
                gifDrawable.setSpeed(1.0f);
                ivResetTips.setImageDrawable(gifDrawable);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (deviceScheme.equals("BathHeater/ZENLAVEX_DYW26501")) {
                tvResetTips.setText(R.string.reset_wifi_indicator_light);
            } else {
                tvResetTips.setText(R.string.reset_bath_heater);
            }
            checkbox.setText(R.string.light_twinkle);
            tvUndo.setText(R.string.light_twinkle_no);
            btnNext.setText(R.string.next);
        } else if (deviceScheme.equals("light/PendantLamp/SOPRO_DiningLamp") ||
                deviceScheme.equals("light/WallLamp/SOPRO_WallLamp") ||
                deviceScheme.equals("light/ceilingLamp/genius")) {
            // These three lamp schemes reuse the sound strip's first guide image with a power-on
            // reset tip.
            ivResetTips.setImageResource(R.drawable.add_dev_guide_sound_strip1);
            tvResetTips.setText(R.string.reset_lamp_tips_until_power_on);
            tvUndo.setText(R.string.light_not_twinkle);
        } else if (deviceScheme.equals("light/FloorLamp/SOPRO_FloorLamp")) {
            tvResetTips.setText(R.string.reset_lamp_tips_until_power_on);
            ivResetTips.setImageResource(R.drawable.add_floor_lamp_amin);
            tvUndo.setText(R.string.light_not_twinkle);
        }
    }

    /**
     * Lists the same three schemes as needsCheckbox. So a step that gates Next on the checkbox is
     * also the step where Next starts connecting directly.
     */
    private boolean needsSecondStep() {
        return deviceScheme.equals("BathHeater/ZENLAVEX_h1") ||
                deviceScheme.equals("light/wifiledlight_RGBCW") ||
                deviceScheme.equals("BathHeater/ZENLAVEX_DYW26501");
    }

    private boolean needsCheckbox() {
        return deviceScheme.equals("BathHeater/ZENLAVEX_h1") ||
                deviceScheme.equals("light/wifiledlight_RGBCW") ||
                deviceScheme.equals("BathHeater/ZENLAVEX_DYW26501");
    }

    /**
     * The sound strip gets its own guide dialog fragment, tagged in the child fragment manager.
     * Any other scheme gets a plain dialog filled to full screen with a transparent background.
     * Tapping its root view or the button dismisses it. Only smart switch schemes change its text
     * and image; the rest keep the layout's defaults.
     */
    private void showResetTipsDialog() {
        if (deviceScheme.equals("light/sound_strip")) {
            SoundStripGuideDevDialogFragment dialogFragment = SoundStripGuideDevDialogFragment.newInstance();
            dialogFragment.show(getChildFragmentManager(), "sound_strip_guide_dialog");
        } else {
            Dialog dialog = new Dialog(requireActivity(), R.style.MyDialog_NoFullScreen);
            // The dialog is shown before its window is set up, so the window exists when the
            // transparent status bar, background and layout size are applied.
            dialog.show();
            BarUtils.transparentStatusBar(dialog.getWindow());
            dialog.setContentView(R.layout.dialog_device_reset_tips);
            dialog.setCanceledOnTouchOutside(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            };
            dialog.findViewById(R.id.viewRoot).setOnClickListener(clickListener);
            dialog.findViewById(R.id.btnIKnown).setOnClickListener(clickListener);
            TextView tvResetTips = dialog.findViewById(R.id.tvResetTips);
            ImageView ivDevicePic = dialog.findViewById(R.id.ivDevicePic);
            if (SmartSwitchImages.isSmartSwitchType(deviceScheme)) {
                tvResetTips.setText(StringUtils.getString(R.string.na_switch_install_tips));
                ivDevicePic.setImageResource(SmartSwitchImages.getAddSwitchAltImage(deviceScheme));
            }
        }
    }

    /**
     * Routing depends on needsSecondStep. For its three schemes, Next connects at once and the
     * undo text opens the second step. For any other scheme, Next opens the second step and the
     * undo text opens the reset-tips dialog. The second step receives this fragment's arguments
     * bundle unchanged.
     */
    @OnClick({R.id.btnNext, R.id.tvUndo})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnNext:
                if (needsSecondStep()) {
                    startDeviceConnect();
                } else {
                    TipsStepSecondFragment fragment = new TipsStepSecondFragment();
                    fragment.setArguments(getArguments());
                    startFragment(fragment);
                }
                break;
            case R.id.tvUndo:
                if (needsSecondStep()) {
                    TipsStepSecondFragment fragment = new TipsStepSecondFragment();
                    fragment.setArguments(getArguments());
                    startFragment(fragment);
                } else {
                    showResetTipsDialog();
                }
                break;
        }
    }
}
