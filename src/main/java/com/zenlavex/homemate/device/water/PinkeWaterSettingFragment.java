/*
 * Settings screen for a water purifier device, bound with ButterKnife to four item rows. The
 * device comes from the fragment arguments in onCreate and is forwarded under the device key to
 * every screen opened from here. The timing-remind row's switch calls togglePush from
 * BaseTimingRemindFragment, and updateRemindCheck overrides a base hook by setting that row's
 * switch.
 */
package com.zenlavex.homemate.device.water;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.device.manage.DeviceFAQActivity;
import com.zenlavex.homemate.device.setting.BaseTimingRemindFragment;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.SwitchButton;

/**
 * 净水器设置页
 */

public class PinkeWaterSettingFragment extends BaseTimingRemindFragment {

    @BindView(R.id.civ_timing_remind)
    CustomItemView civTimingRemind;
    @BindView(R.id.civ_water_manual)
    CustomItemView civWaterManual;
    /**
     * Held from onCreateView until onDestroyView releases the bindings.
     */
    Unbinder unbinder;
    @BindView(R.id.civ_water_mall)
    CustomItemView civWaterMall;
    @BindView(R.id.civ_water_filter_state)
    CustomItemView civWaterFilterState;
    private Device waterDevice;

    @Override
    protected void updateRemindCheck(boolean remindCheck) {
        civTimingRemind.setRightCheck(remindCheck);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold the device under the device key; onCreateView and every click
        // read it.
        waterDevice = (Device) getArguments().getSerializable("device");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pinke_water_setting, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Devices that ProductManager.isModel847d accepts get the water_mall text and others the
        // water_mall_q7 text, matching the two pages PinkeMallActivity chooses between.
        civWaterMall.setLeftText(getString(ProductManager.isModel847d(waterDevice) ? R.string.water_mall : R.string.water_mall_q7));
        civTimingRemind.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
            @Override
            public void onSwitchButtonOnOff(SwitchButton switchButton, View view, boolean flag) {
                togglePush();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in onCreateView so they are not kept after the view is
        // destroyed.
        unbinder.unbind();
    }

    @OnClick({R.id.civ_water_mall, R.id.civ_water_manual, R.id.civ_water_filter_state})
    public void onViewClicked(View view) {
        Intent intent = null;
        // Each row opens its own screen with the same device extra; PinkeMallActivity reads it
        // back under that key to pick its page.
        switch (view.getId()) {
            case R.id.civ_water_mall:
                intent = new Intent(getActivity(), PinkeMallActivity.class);
                intent.putExtra("device", waterDevice);
                startActivity(intent);
                break;
            case R.id.civ_water_manual:
                intent = new Intent(getActivity(), DeviceFAQActivity.class);
                intent.putExtra("device", waterDevice);
                startActivity(intent);
                break;
            case R.id.civ_water_filter_state:
                intent = new Intent(getActivity(), WaterFilterStateActivity.class);
                intent.putExtra("device", waterDevice);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
