/*
 * Hosts a single ApBindTipsFragment and configures it from the launching intent. On first creation
 * it copies the desc, device and btnText extras into fragment arguments under the keys tips,
 * entityDevice and btnText, adds an activity_from marker, and adds the fragment to this activity's
 * container.
 */
package com.zenlavex.homemate.device.manage.add.quickconnect;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.ap.EntityDevice;
import com.zenlavex.homemate.base.BaseFragmentActivity;
import com.zenlavex.homemate.device.ap.v2.ApBindTipsFragment;

public class QuickResetTipActivity extends BaseFragmentActivity {

    @Override
    protected int getContainerId() {
        // The same id is used when adding the fragment below.
        return R.id.hm_activity_reset_tip_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment itself, so adding another
        // one here would show two copies.
        if (savedInstanceState != null) {
            return;
        }
        String desc = getIntent().getStringExtra("desc");
        EntityDevice entityDevice = (EntityDevice) getIntent().getSerializableExtra("device");
        Bundle bundle = new Bundle();
        Fragment fragment = new ApBindTipsFragment();
        // The fragment receives ConnectDeviceAnimActivity's simple name as its origin, not this
        // activity's name.
        bundle.putString("activity_from", ConnectDeviceAnimActivity.class.getSimpleName());
        bundle.putString("btnText", getIntent().getStringExtra("btnText"));
        bundle.putString("tips", desc);
        bundle.putSerializable("entityDevice", entityDevice);
        fragment.setArguments(bundle);
        // The fragment's simple class name serves as both its tag and its back-stack entry name.
        getSupportFragmentManager().beginTransaction().add(getContainerId(), fragment, ApBindTipsFragment.class.getSimpleName()).addToBackStack(ApBindTipsFragment.class.getSimpleName()).commit();
    }
}
