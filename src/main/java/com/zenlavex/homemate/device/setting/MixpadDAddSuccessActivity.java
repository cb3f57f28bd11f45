/*
 * Success screen shown after a MixPad D is added. onCreate reads the device list, BLE MAC and
 * single device from the intent. Tapping Next passes on whichever of those are present to
 * MixpadDSetActivity, then finishes this screen so back navigation skips it.
 */
package com.zenlavex.homemate.device.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.StatusBarHelper;

import java.io.Serializable;
import java.util.List;

public class MixpadDAddSuccessActivity extends BaseActivity {

    private List<Device> deviceList;
    private AppCompatTextView nextButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mixpad_dadd_success);
        StatusBarHelper.setStatusBarColorAndDark(this, getResources().getColor(R.color.transparent), true);
        // Unchecked cast: the "device_list_key" extra must hold a Serializable List of Device, or
        // be absent, which gives null.
        deviceList = (List<Device>) getIntent().getSerializableExtra("device_list_key");
        String bleMac = getIntent().getStringExtra("dev_ble_mac");
        Device device  = (Device) getIntent().getSerializableExtra("device");
        nextButton = findViewById(R.id.next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MixpadDAddSuccessActivity.this, MixpadDSetActivity.class);
                if (deviceList != null) {
                    intent.putExtra("device_list_key", (Serializable) deviceList);
                }
                if (device != null) {
                    intent.putExtra("device", device);
                }
                // The MAC is forwarded only when it is non-empty, so the next screen receives no
                // extra rather than an empty one.
                if (StringUtil.isNotEmpty(bleMac)) {
                    intent.putExtra("dev_ble_mac", bleMac);
                }
                startActivity(intent);
                // finish removes this screen from the back stack once the naming screen has been
                // started.
                finish();
            }
        });
    }
}
