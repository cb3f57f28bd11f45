/*
 * Shows the add-device screen and opens the add page for whichever view is clicked, passing the
 * current device along.
 */
package com.zenlavex.homemate.device.magiccube.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.util.DeviceTypeUtil2;

public class RemoteAddActivity extends BaseControlActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_one_device_add);
        isShouldFinish = true;
    }

    @Override
    public void onClick(View v) {
        // The clicked view's id picks which add screen the intent opens.
        Intent intent = DeviceTypeUtil2.createAddDeviceIntent(v.getId(), this, device);
        intent.putExtra("device", device);
        startActivity(intent);
    }

}
