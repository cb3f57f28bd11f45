/*
 * Hosts SelectTypeBrandFragment in its container and passes it the device and connect type taken
 * from the launching intent.
 */
package com.zenlavex.homemate.device.controlbox;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.BaseFragmentActivity;
import com.zenlavex.homemate.bo.Device;

public class SelectBrandActivity extends BaseFragmentActivity {

    @Override
    protected int getContainerId() {
        return R.id.hm_activity_control_box_select_brand;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Device device = (Device) intent.getSerializableExtra("device");
        int connectType = intent.getIntExtra("connect_type_key", -1);
        // A missing connect_type_key reads as -1, so it finishes the activity the same way as 0 or
        // any negative value.
        if(connectType > 0) {
            Bundle bundle = new Bundle();
            Fragment fragment = new SelectTypeBrandFragment();
            bundle.putSerializable("device", device);
            bundle.putInt("connect_type_key", connectType);
            fragment.setArguments(bundle);

            // The fragment is added only on a fresh start; after recreation the fragment manager
            // restores the earlier one, and adding it again would stack a duplicate on the back
            // stack.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction().add(getContainerId(), fragment, SelectTypeBrandFragment.class.getSimpleName()).
                        addToBackStack(SelectTypeBrandFragment.class.getSimpleName()).commit();
            }
        } else {
            finish();
        }
    }
}
