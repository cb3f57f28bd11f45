/*
 * Hosts one action-editing fragment, chosen by the class name passed in the intent. It forwards
 * the intent's device, action, device list, key and text as the fragment's arguments.
 * SelectMixPadListFragment and MixPadVoiceAnnouncementsFragment are the recognised names, and only
 * the voice announcement fragment also receives the linkage extras. The fragment goes into the
 * hm_activity_mixpad_executive_action container and onto the back stack.
 */
package com.zenlavex.homemate.smartscene.manager;

import android.content.Intent;
import android.os.Bundle;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.BaseFragmentActivity;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.util.StringUtil2;

import java.io.Serializable;

/**
 * @Description ：通用添加动作页面容器
 */
public class MixPadExecutiveActionActivity extends BaseFragmentActivity {
    private BaseFragment fragment;

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected int getContainerId() {
        return R.id.hm_activity_mixpad_executive_action;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent bundle = getIntent();
        Device device = (Device) bundle.getSerializableExtra("device");
        // The key defaults to -1 when absent, so a missing key and any negative value both close
        // the activity at once, as does an empty class name.
        int executiveActionKey = bundle.getIntExtra("executive_action_key", -1);
        String executiveActionCls = bundle.getStringExtra("executive_action_CLS_KEY");
        Action action = (Action) bundle.getSerializableExtra("action");
        Serializable serializableExtra = bundle.getSerializableExtra("device_list_key");
        if (executiveActionKey < 0) {
            finish();
            return;
        }
        if (StringUtil2.isEmpty(executiveActionCls)) {
            finish();
            return;
        }
        // Device, action and device list are copied only when non-null; the key and textContent
        // are always put, with textContent possibly null.
        Bundle data = new Bundle();
        if (device != null) {
            data.putSerializable("device", device);
        }
        if (action != null) {
            data.putSerializable("action", action);
        }
        if (serializableExtra != null) {
            data.putSerializable("device_list_key", serializableExtra);
        }
        data.putInt("executive_action_key", executiveActionKey);
        data.putString("textContent", bundle.getStringExtra("textContent"));
        if (SelectMixPadListFragment.class.getName().equals(executiveActionCls)) {
            fragment = new SelectMixPadListFragment();
        } else if (MixPadVoiceAnnouncementsFragment.class.getName().equals(executiveActionCls)) {//语音播报
            // Each linkage extra is copied only when the intent carries it.
            if (bundle.hasExtra("curLinkageConditions")) {
                data.putSerializable("curLinkageConditions", bundle.getSerializableExtra("curLinkageConditions"));
            }
            if (bundle.hasExtra("delLinkageConditions")) {
                data.putSerializable("delLinkageConditions", bundle.getSerializableExtra("delLinkageConditions"));
            }
            if (bundle.hasExtra("linkage")) {
                data.putSerializable("linkage", bundle.getSerializableExtra("linkage"));
            }
            if (bundle.hasExtra("linkage_condition")) {
                data.putSerializable("linkage_condition", bundle.getSerializableExtra("linkage_condition"));
            }
            fragment = new MixPadVoiceAnnouncementsFragment();
        }
        fragment.setArguments(data);
        // On recreation the fragment manager restores the earlier fragment, so it is added only on
        // a fresh start; its tag and back-stack name are the fragment's simple class name.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(getContainerId(), fragment, fragment.getClass().getSimpleName()).
                    addToBackStack(fragment.getClass().getSimpleName()).commit();
        }
    }

}
