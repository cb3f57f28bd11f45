/*
 * Hosts the brand-selection flow. It passes the intent's "device" and "modbus_access_type" extras
 * on as arguments to a TMSelectTypeBrandFragment, or closes itself when the config extra is
 * absent.
 */
package com.zenlavex.homemate.device.controlbox;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.BaseFragmentActivity;
import com.zenlavex.homemate.bo.Device;

import java.io.Serializable;

public class TMSelectBrandActivity extends BaseFragmentActivity {
    @Override
    protected int getContainerId() {
        // Layout container into which the fragment transaction below adds the brand fragment.
        return R.id.hm_activity_tm_control_box_select_brand;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Device device = (Device) intent.getSerializableExtra("device");
        Serializable serializableExtra = intent.getSerializableExtra("modbus_access_type");


        // Only the config extra is required here; a missing device is passed through as null.
        if (serializableExtra != null) {
            Fragment fragment = new TMSelectTypeBrandFragment();

            Bundle bundle = new Bundle();
            bundle.putSerializable("device", device);
            bundle.putSerializable("modbus_access_type",serializableExtra);

            fragment.setArguments(bundle);

            // After recreation the fragment manager restores the existing fragment, so adding it
            // again would place a second copy in the container.
            if (savedInstanceState == null) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(getContainerId(), fragment, TMSelectTypeBrandFragment.class.getSimpleName())
                        .addToBackStack(TMSelectTypeBrandFragment.class.getSimpleName())
                        .commit();
            }
        } else {
            finish();
        }
    }

}
