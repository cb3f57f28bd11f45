/*
 * Bluetooth bed settings screen that reuses BaseTimingRemindFragment's reminder logic and supplies
 * only the switch view. onCreateView binds civTimingRemind with ButterKnife and routes switch
 * flips to togglePush. The base class's onViewCreated then loads the record and calls
 * updateRemindCheck. That order needs the binding to exist before super.onViewCreated runs.
 * onDestroyView releases the binding.
 */
package com.zenlavex.homemate.device.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.SwitchButton;

/**
 * 蓝牙床设置
 */
public class BleBedSettingFragment extends BaseTimingRemindFragment {
    @BindView(R.id.civ_timing_remind)
    CustomItemView civTimingRemind;
    Unbinder unbinder;
    /**
     * Read from the same "device" argument that the base class stores in its protected device
     * field.
     */
    private Device bedDevice;


    @Override
    protected void updateRemindCheck(boolean on) {
        // Called from the base load path, so civTimingRemind must already be bound.
        civTimingRemind.setRightCheck(on);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bedDevice = (Device) getArguments().getSerializable("device");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ble_bed_setting, container, false);
        // Binding here, in onCreateView, fills civTimingRemind before the base onViewCreated
        // triggers the first load.
        unbinder = ButterKnife.bind(this, view);
        civTimingRemind.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
            @Override
            public void onSwitchButtonOnOff(SwitchButton switchButton, View view, boolean on) {
                togglePush();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, civTimingRemind is null until the next onCreateView binds it again.
        unbinder.unbind();
    }
}
