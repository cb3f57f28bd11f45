/*
 * Hosts control box setup. It shows TMConnectTypeFragment for devices of type 513, and
 * ConnectTypeFragment for any other device or a missing one. The device from the launching intent
 * is passed as the "device" argument.
 */
package com.zenlavex.homemate.device.controlbox;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.BaseFragmentActivity;
import com.zenlavex.homemate.bo.Device;

public class ControlBoxConfigActivity extends BaseFragmentActivity {

    @Override
    protected int getContainerId() {
        return R.id.hm_activity_control_box_config;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Device device = (Device) getIntent().getSerializableExtra("device");
        Bundle bundle = new Bundle();
        Fragment fragment;
        if (device != null && device.getDeviceType() == 513) {
            fragment = new TMConnectTypeFragment();
        } else {
            fragment = new ConnectTypeFragment();
        }

        bundle.putSerializable("device", device);
        fragment.setArguments(bundle);
        // On recreation the fragment manager restores the existing fragment, so a fragment is only
        // added when there is no saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(getContainerId(), fragment, fragment.getClass().getSimpleName()).addToBackStack(fragment.getClass().getSimpleName()).commit();
        }
    }
}
