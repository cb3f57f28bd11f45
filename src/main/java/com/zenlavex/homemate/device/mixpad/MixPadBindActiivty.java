/*
 * Hosts one fragment chosen from the intent extras. BindSceneFragment is the default, and
 * MixPadBoundDeviceListFragment is used when the mixpadAuthorityDevice flag is true. Both receive
 * the device in their arguments, and the device-list fragment also gets the key-device flag and
 * the selected device.
 */
package com.zenlavex.homemate.device.mixpad;

import android.os.Bundle;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.BaseFragmentActivity;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseFragment;

/**
 * 主要功能:场景绑定界面
 */

public class MixPadBindActiivty extends BaseFragmentActivity {
    private Device mDevice;//绑定的设备
    private BaseFragment setAuthorityFragment;

    @Override
    protected int getContainerId() {
        return R.id.hm_activity_mixpad;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDevice = (Device) getIntent().getSerializableExtra("device");//获取主设备，也就是乐控宝
        boolean isSetDeviceAuthority = getIntent().getBooleanExtra("mixpadAuthorityDevice", false);//是否进入分配按键
        boolean isSetKeyDevice = getIntent().getBooleanExtra("mixpad_key_set_device", false);//是否设置了控制的设备
        Device keySelectDevice = (Device) getIntent().getSerializableExtra("mixpad_key_select_device");
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", mDevice);
        // Without the authority flag, the key extras read above are not forwarded to the fragment.
        if (!isSetDeviceAuthority) {
            setAuthorityFragment = new BindSceneFragment();
        } else {//分配控制设备的所选择的设备
            bundle.putBoolean("mixpad_key_set_device", isSetKeyDevice);
            bundle.putSerializable("mixpad_key_select_device", keySelectDevice);
            setAuthorityFragment = new MixPadBoundDeviceListFragment();
        }
        setAuthorityFragment.setArguments(bundle);
        // On recreation the fragment manager restores the earlier fragment, so the instance built
        // above is only attached on first creation.
        if (savedInstanceState == null) {
            // Tagged and pushed to the back stack under its simple class name, so the same string
            // can be used to find the fragment or pop it.
            getSupportFragmentManager().beginTransaction()
                    .add(getContainerId(), setAuthorityFragment, setAuthorityFragment.getClass().getSimpleName())
                    .addToBackStack(setAuthorityFragment.getClass().getSimpleName())
                    .commit();
        }
    }


}
