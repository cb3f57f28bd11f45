/*
 * Hosts one fragment, chosen by the "select_bind_action" string extra, for picking an action to
 * bind to a device. onCreate copies the device, action, security order and security setting type
 * extras into a Bundle and gives it to the chosen fragment as its arguments. An empty action
 * string, or one that matches no fragment, logs an error and finishes the activity instead.
 */
package com.zenlavex.homemate.device.bind;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.BaseFragmentActivity;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.SecurityModelItem;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.lib.log.MyLogger;

/**
 * 应用及服务
 */
public class ApplicationAndServiceActivity extends BaseFragmentActivity {
    /**
     * Fragment picked in onCreate. It stays null when the action string matches none of the
     * branches, and that null is what makes onCreate finish.
     */
    private BaseFragment currentFragment;

    /**
     * Container view that onCreate adds the chosen fragment to.
     */
    @Override
    protected int getContainerId() {
        return R.id.hm_activity_application_and_service;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarColor(this, ColorUtils.getColor(R.color.color_F6F6F6));

        // Any of these extras may be absent. getSerializableExtra then yields null, and the null
        // is put into the Bundle as it is.
        Intent intent = getIntent();
        String selectBindAction = intent.getStringExtra("select_bind_action");
        Device device = (Device) intent.getSerializableExtra("device");

        Action action = (Action) intent.getSerializableExtra("action");
        SecurityModelItem securityOrder = (SecurityModelItem) intent.getSerializableExtra("security_order");
        String securitySettingType = intent.getStringExtra("security_setting_type");

        // TextUtils.isEmpty is true for both null and "", so either value goes to the else branch
        // and finishes the activity.
        if (!TextUtils.isEmpty(selectBindAction)) {
            if (selectBindAction.equals("select application and services")) {
                currentFragment = new ApplicationAndServiceFragment();
            } else if (selectBindAction.equals("select music")) {
                currentFragment = new SelectMusicActionFragment();
            } else if (selectBindAction.equals("select voice call")) {
            }
            if (currentFragment == null) {
                MyLogger.wlog().e("no fragment for selectBindAction " + selectBindAction + ";finish ApplicationAndServiceActivity");
                finish();
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("device", device);
            bundle.putSerializable("action", action);
            bundle.putSerializable("security_order",securityOrder);
            bundle.putString("security_setting_type", securitySettingType);
            currentFragment.setArguments(bundle);
            // After recreation the fragment manager restores the earlier fragment itself. Adding
            // it again here would stack a second copy, so the instance built above is left unused
            // in that case.
            if (savedInstanceState == null) {
                // The tag and the back-stack entry name both use the class's simple name, e.g.
                // "SelectMusicActionFragment".
                getSupportFragmentManager().beginTransaction().
                        add(getContainerId(), currentFragment, currentFragment.getClass().getSimpleName()).
                        addToBackStack(currentFragment.getClass().getSimpleName()).commit();
            }
        } else {
            MyLogger.wlog().e("selectBindAction is null;finish ApplicationAndServiceActivity");
            finish();
        }
    }
}
