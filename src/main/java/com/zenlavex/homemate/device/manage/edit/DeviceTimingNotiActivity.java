/*
 * Inflates the device timing notification layout when the activity is created, then calls init;
 * the activity keeps no state of its own.
 */
package com.zenlavex.homemate.device.manage.edit;

import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;

public class DeviceTimingNotiActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_timing_noti_activity);
        init();
    }

    private void init() {

    }

    public void control(View view){

    }
}
