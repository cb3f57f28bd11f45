/*
 * Camera settings screen with indicator-light and installation-direction switches, plus a
 * full-color mode entry for supported models. onViewCreated shows a dialog, asks PropertySetter
 * for device params and starts its timeout. PropertySetter answers through the
 * PropertyResultListener methods here, which fill the switches and mode text or just close the
 * dialog. Flipping a switch sends the new value through PropertySetter, and a failed result flips
 * it back. fullColorMode is shared by the load callback, onResume and the click handler that opens
 * the Flutter page.
 */
package com.zenlavex.homemate.device.fenrofen.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.DeviceParams;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.device.fenrofen.BaseFenrofenFragment;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.SwitchButton;

import java.util.HashMap;
import java.util.Map;

/**
 * 美睿摄像头通用设置界面
 */
public class FenrofenCameraCommonSettingFragment extends BaseFenrofenFragment implements PropertyResultListener {

    /**
     * Both listeners are built in createListeners, which must run before they are attached to the
     * switches.
     */
    SwitchButton.OnSwitchButtonOnOffListener indicatorLightListener;
    SwitchButton.OnSwitchButtonOnOffListener installationDirectionListener;
    @BindView(R.id.quancaimoshi)
    CustomItemView quancaimoshi;
    /**
     * A new PropertySetter is created on each onViewCreated, with this fragment as its listener.
     */
    private PropertySetter propertySetter;
    @BindView(R.id.indicator_light)
    CustomItemView indicator_light;

    @BindView(R.id.installation_direction)
    CustomItemView installation_direction;
    /**
     * The mode comes from loaded or cached device params. 1 and 2 have their own labels, and any
     * other value gets the zhinengyeshi label.
     */
    private int fullColorMode;

    @Override
    protected View createContentView() {

        // Unlike the inflation step, setData runs on every call, even when rootView is reused.
        setData(getArguments());
        View view = rootView;
        if (view == null) {
            view = LayoutInflater.from(getHostActivity()).inflate(R.layout.fragment_fenrofen_camera_common_setting, null);

            ButterKnife.bind(this, view);
            getArguments();
        }

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // cameraInfo is a base-class field assigned here.
        cameraInfo = FenrofenUser.getInstance().getCameraInfo();
        propertySetter = new PropertySetter(this);
        // The dialog stays up until onDeviceParamsLoaded or onTimeout dismisses it.
        showDialog();
        propertySetter.requestDeviceParams();
        propertySetter.scheduleTimeout();
        createListeners();
        indicator_light.setOnRightCheckListener(indicatorLightListener);
        installation_direction.setOnRightCheckListener(installationDirectionListener);

        if (ProductManager.isFullColorModeModel(device.getModel())) {
            quancaimoshi.setVisibility(View.VISIBLE);
            quancaimoshi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The Flutter page receives the current mode and the device id and uid under
                    // these keys.
                    Map<String,Object> map=new HashMap<>();
                    map.put("fullColorMode",fullColorMode);
                    map.put("deviceId",device.getDeviceId());
                    map.put("uid",device.getUid());

                    FlutterBoostRouteOptions pageParams = new FlutterBoostRouteOptions.Builder()
                            .pageName("cameraSetFullColorModle")
                            .arguments(map)
                            .requestCode(1111)
                            .opaque(true)
                            .build();
                    FlutterBoost.instance().open(pageParams);
                }
            });
        }
    }

    private void createListeners() {
        indicatorLightListener = new SwitchButton.OnSwitchButtonOnOffListener() {
            @Override
            public void onSwitchButtonOnOff(SwitchButton switchButton, View view, boolean isOn) {
                // The switch state is sent as 1 for on and 0 for off.
                propertySetter.setLedEnabled(device, isOn ? 1 : 0);
            }
        };
        installationDirectionListener = new SwitchButton.OnSwitchButtonOnOffListener() {
            @Override
            public void onSwitchButtonOnOff(SwitchButton switchButton, View view, boolean isOn) {
                propertySetter.setMirrorEnabled(device, isOn ? 1 : 0);
            }
        };
    }

    @Override
    public void onLedSet(int result) {
        // Results can arrive after the fragment stops working, so this check avoids touching its
        // views.
        if (!isFragmentWork()) {
            return;
        }
        // The switch has already moved, so a non-zero result reverts it to the state before the
        // tap.
        if (result != 0) {
            boolean isChecked = indicator_light.isChecked();
            indicator_light.setRightCheck(!isChecked);
            ToastUtil.showErrorToast(1);
        }
    }

    @Override
    public void onMirrorSet(int result, int mirrorEnable) {
        if (!isFragmentWork()) {
            return;
        }
        if (result != 0) {
            boolean isChecked = installation_direction.isChecked();
            installation_direction.setRightCheck(!isChecked);
            ToastUtil.showErrorToast(1);
        }
    }

    @Override
    public void onDeviceParamsLoaded(int result, DeviceParams deviceParams) {
        if (!isFragmentWork()) {
            return;
        }
        // The dialog closes on both success and failure.
        dismissDialog();
        if (result == 0) {
            int ledPref = deviceParams.getLedEnable();
            int mirrorPref = deviceParams.getMirrorEnable();
            boolean ledEnable = ledPref == 1;
            boolean isMirror = mirrorPref == 1;
            indicator_light.setRightCheck(ledEnable);
            installation_direction.setRightCheck(isMirror);

            fullColorMode=deviceParams.getFullColorMode();

            // For example, 2 shows hebaiyeshi, while 0 or any value other than 1 and 2 shows
            // zhinengyeshi.
            if (fullColorMode==1){
                quancaimoshi.setRightText(getString(R.string.quancaiyeshi));
            }else if (fullColorMode==2){
                quancaimoshi.setRightText(getString(R.string.hebaiyeshi));
            }else {
                quancaimoshi.setRightText(getString(R.string.zhinengyeshi));
            }
            // The tag stores the numeric mode on the item view.
            quancaimoshi.setTag(fullColorMode);
        } else {
            // On failure the screen falls back to light on, direction off and the zhinengyeshi
            // mode with tag 0.
            MyLogger.wlog().w("查询设备参数失败，设置默认状态");
            indicator_light.setRightCheck(true);
            installation_direction.setRightCheck(false);
            quancaimoshi.setRightText(getString(R.string.zhinengyeshi));
            quancaimoshi.setTag(0);
        }

    }

    @Override
    public void onTimeout() {

        // A timeout only closes the dialog; the switches keep their current state.
        dismissDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On each resume, including after the Flutter page closes, the label is refreshed from
        // FenrofenUser's cached params. The tag is not updated, and nothing changes when the cache
        // is null.
        DeviceParams params=FenrofenUser.getInstance().getCachedDeviceParams();

        if (params!=null){
            fullColorMode=params.getFullColorMode();
            if (fullColorMode==1){
                quancaimoshi.setRightText(getString(R.string.quancaiyeshi));
            }else if (fullColorMode==2){
                quancaimoshi.setRightText(getString(R.string.hebaiyeshi));
            }else {
                quancaimoshi.setRightText(getString(R.string.zhinengyeshi));
            }
        }
    }
}
