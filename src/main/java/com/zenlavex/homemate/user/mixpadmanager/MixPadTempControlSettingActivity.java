/*
 * Hosts the connected-device fragment for the device passed in the launch intent. On first
 * creation it adds the fragment to the container and the back stack. After recreation it finds the
 * restored fragment by its tag.
 */
package com.zenlavex.homemate.user.mixpadmanager;

import android.os.Bundle;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.BaseFragmentActivity;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseFragment;

/**
 * 设备/触屏覆面板/温控器设置页
 */
public class MixPadTempControlSettingActivity extends BaseFragmentActivity {

    /**
     * Refers to the hosted fragment, whether it was just added or restored.
     */
    private BaseFragment contentFragment;

    @Override
    protected int getContainerId() {
        return R.id.activity_temp_control_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Device thisDevice = (Device) getIntent().getSerializableExtra("device");
        Bundle data = new Bundle();
        data.putSerializable("device", thisDevice);
        // A saved state means the fragment manager has already restored the fragment, so adding
        // another would show two copies.
        if (savedInstanceState == null) {
            contentFragment = new MixPadAirConnectedDeviceFragment();
            contentFragment.setArguments(data);
            // The tag is the simple class name, and the lookup below depends on exactly that tag.
            getSupportFragmentManager().beginTransaction().add(getContainerId(), contentFragment, contentFragment.getClass().getSimpleName())
                    .addToBackStack(contentFragment.getClass().getSimpleName()).commit();
        } else {
            contentFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(MixPadAirConnectedDeviceFragment.class.getSimpleName());
        }
    }
}
