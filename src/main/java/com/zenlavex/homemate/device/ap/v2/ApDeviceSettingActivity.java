/*
 * Hosts ApDeviceSettingFragment and hands it the launching intent's extras unchanged as its
 * arguments.
 */
package com.zenlavex.homemate.device.ap.v2;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.BaseFragmentActivity;

/**
 * for ap add device setting activity
 */

public class ApDeviceSettingActivity extends BaseFragmentActivity {

    @Override
    protected int getContainerId() {
        return R.id.hm_activity_ap_device_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the existing fragment, so a second one is
        // not added.
        if (savedInstanceState != null) return;
        Bundle bundle = getIntent().getExtras();
        Fragment fragment = new ApDeviceSettingFragment();
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(getContainerId(), fragment, ApDeviceSettingFragment.class.getSimpleName()).commit();

    }
}
