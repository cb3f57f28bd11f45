/*
 * Hosts the voice-call settings for a device in one of two fragments. When a bind type extra is
 * present, it shows a selectable device list with the key number, key action and remote bind;
 * without one it shows the plain settings fragment. The device is passed in the fragment arguments
 * in both cases.
 */
package com.zenlavex.homemate.device.mixpad;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.BaseFragmentActivity;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.util.StringUtil2;

public class MixPadVoiceCallSettingActivity extends BaseFragmentActivity {
    private BaseFragment contentFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //获取参数
        Intent intent = getIntent();
        Device device = (Device) intent.getSerializableExtra("device");
        String bindType = intent.getStringExtra("mixpad_voice_call_bind_key");
        Bundle bundle = new Bundle();
        //有绑定类型时，传入keyNo与keyAction
        if (!StringUtil2.isEmpty(bindType)) {
            int keyNo = intent.getIntExtra("keyNo", -1);
            int keyAction = intent.getIntExtra("keyAction", 0);
            // A keyNo of -1 is the default and means the extra was missing. Missing device or key
            // number throws rather than opening a list that cannot bind.
            if (device == null || keyNo == -1) {
                throw new RuntimeException("device or keyNo not set.");
            }
            RemoteBind remoteBind = (RemoteBind) intent.getSerializableExtra("remoteBind");
            contentFragment = new AllowCallAndBindMixPadListFragment();
            bundle.putInt("keyNo", keyNo);
            bundle.putInt("keyAction", keyAction);
            bundle.putSerializable("remoteBind", remoteBind);
            // Mode 1 is passed to the list fragment as its selection type.
            bundle.putInt("select_mixpad_type_key", 1);
        } else {
            contentFragment = new MixPadVoiceCallSettingFragment();
        }
        bundle.putSerializable("device", device);
        contentFragment.setArguments(bundle);

        // Added only on a fresh start, because after recreation the fragment manager restores the
        // fragment already added.
        if (savedInstanceState == null) {
            addFragment(contentFragment);
        }
    }

    /**
     * 添加内容碎片并加入回退栈.
     */
    private void addFragment(BaseFragment baseFragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The fragment's simple class name is used as both its tag and its back-stack entry name.
        ft.add(getContainerId(), contentFragment, contentFragment.getClass().getSimpleName())
                .addToBackStack(contentFragment.getClass().getSimpleName())
                .commit();
    }

    @Override
    protected int getContainerId() {
        return R.id.hm_activity_mixpad_voice_setting;
    }
}
