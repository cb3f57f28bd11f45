/*
 * Shows a single reset guide step for adding a device, built from the add-device scheme in the
 * arguments; for smart switch schemes it loads the matching GIF and fills hint, state and button
 * texts. After the view is created it reads the arguments, builds the step and asks for location
 * permission through Dexter. Denied permissions go to the base location dialog, and rationale
 * requests are cancelled. The next button starts device connection, and when the flow came from
 * Matter the back button opens the AP config screen in quick-connect Matter mode instead.
 */
package com.zenlavex.homemate.device.ap.xo;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.ap.SmartSwitchImages;
import com.zenlavex.homemate.device.ap.v2.ApConfigV2Activity;
import com.zenlavex.homemate.device.manage.add.v2.adapter.GuideStep;
import com.zenlavex.homemate.model.location.LocationPermissionUtils;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.DensityUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 通用指导页面
 */
public class ResetDeviceGuideFragment extends BaseStepFragment {

    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;
    @BindView(R.id.btn_next)
    TextView btnNext;//下一步按钮
    @BindView(R.id.ivResetTips)
    ImageView ivResetTips;//重置提示图标
    @BindView(R.id.tvResetTips)
    TextView tvResetTips;//重置提示文本

    /**
     * Read from the arguments with the add_devices string as the default, and made non-null in
     * onViewCreated.
     */
    private String deviceTypeName;//设备类型名称

    //品类类型
    private String addDeviceScheme;

    private int stepIndex = 0;

    /**
     * Filled by initView, which appends exactly one step per call.
     */
    private List<GuideStep> resetItems = new ArrayList<>();

    /**
     * Set from the is_from_matter argument; it decides whether the back button opens
     * ApConfigV2Activity or uses the base behaviour.
     */
    private boolean fromMatter = false;

    private int reservedCountA;
    private int reservedCountB;


    @Override
    protected View createContentView() {
        // Inflates and binds only once, so a recreated view reuses the first root and its
        // bindings.
        if (rootView == null) {
            rootView = LayoutInflater.from(requireActivity()).inflate(R.layout.fragment_reset_device_guide, null, false);
            ButterKnife.bind(this, rootView);
        }
        return rootView;
    }


    @Override
    public void handlePermissionRationale(PermissionRequest permission, PermissionToken token) {
        // The request is cancelled rather than retried; with a null token nothing happens except a
        // log line.
        if (token != null) {
            token.cancelPermissionRequest();
            MyLogger.hzqLog().d(BaseFragment.TAG + "showPermissionRationale-> 再次请求权限.");
        } else {
            MyLogger.hzqLog().d(BaseFragment.TAG + "showPermissionRationale-> token is null.");
        }
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        MyLogger.hzqLog().d(BaseFragment.TAG + "onPermissionsChecked-> 权限授予情况检测.");
        // showLocationPermissionDialog runs once for each denied permission.
        if (report.getDeniedPermissionResponses().size() > 0) {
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
    public void requestPermissions() {
        // 请求定位权限
        Dexter.withActivity(requireActivity())
                .withPermissions(LocationPermissionUtils.getLocationPermissions())
                .withListener(this)
                .withErrorListener(new PermissionErrorLogger())
                .check();
    }

    @Override
    public void onBarLeftClick(View leftView) {
        // Coming from Matter, back relaunches the AP config screen in a new task with the
        // quick-connect and Matter flags set, then pops this step through popTipsStepOne.
        if (fromMatter) {
            Intent intent = new Intent();
            intent.putExtra(ApConfigV2Activity.EXTRA_KEY_QUICKLY_CONNECT, true);
            intent.putExtra(ApConfigV2Activity.EXTRA_KEY_IS_ADD_MATTER, true);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityNavigator.startActivityWithIntent(getActivity(), ApConfigV2Activity.class, intent);
            popTipsStepOne();
        } else {
            super.onBarLeftClick(leftView);
        }
    }



    private void initView() {
        Drawable drawable = ResourceUtils.getDrawable(R.drawable.check_box_orange);
        drawable.setBounds(0, 0, DensityUtil2.dp2px(16), DensityUtil2.dp2px(16));
        GuideStep resetItem1 = new GuideStep();
        // Only smart switch schemes fill the step; for any other scheme the step's image and texts
        // are never set before they are passed to the views.
        if (SmartSwitchImages.isSmartSwitchType(addDeviceScheme)) {
            try {
                // If the GIF fails to load, the step keeps no image but still gets its texts.
                GifDrawable drawable1 = new GifDrawable(getResources(), SmartSwitchImages.getAddSwitchImage(addDeviceScheme));
                drawable1.setSpeed(1f);
                resetItem1.image = drawable1;
            } catch (IOException e) {
                e.printStackTrace();
            }

            resetItem1.tipsText = getString(R.string.na_reset_tips);
            // The count is inserted with spaces around it, so the placeholder in na_reset_state is
            // replaced by " 3 " rather than "3".
            resetItem1.stateText = String.format(getString(R.string.na_reset_state), " 3 ");
            resetItem1.buttonText = StringUtils.getString(R.string.device_alread_reset);
        }
        // The views then show this one step's image, hint and button text.
        resetItems.add(resetItem1);

        ivResetTips.setImageDrawable(resetItem1.image);
        tvResetTips.setText(resetItem1.tipsText);
        btnNext.setText(resetItem1.buttonText);
    }

    private boolean isSpecialResetModel() {
        return (addDeviceScheme.equals("BathHeater/ZENLAVEX_h1") ||
                addDeviceScheme.equals("light/wifiledlight_RGBCW") ||
                addDeviceScheme.equals("BathHeater/ZENLAVEX_DYW26501"));

    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 获取参数
        deviceTypeName = getArguments().getString("deviceTypeName", StringUtils.getString(R.string.add_devices));
        if (deviceTypeName == null) {
            deviceTypeName = "";
        }

        addDeviceScheme = getArguments().getString("add_device_scheme");
        if (addDeviceScheme == null) {
            addDeviceScheme = "";
        }
        // Defaults to false, so the back button keeps the base behaviour unless the caller sets
        // is_from_matter.
        fromMatter = getArguments().getBoolean("is_from_matter", false);
        // initView tests addDeviceScheme, so it must run after the argument reads above.
        initView();
        requestPermissions();
    }

    @OnClick(R.id.btn_next)
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // Only the next button is handled here; startDeviceConnect comes from
            // BaseStepFragment.
            case R.id.btn_next:
                startDeviceConnect();
                break;
        }
    }
}
