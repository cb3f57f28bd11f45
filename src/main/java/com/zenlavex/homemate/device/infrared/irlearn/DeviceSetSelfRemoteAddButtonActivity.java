/*
 * Shows the empty-state screen of a universal remote that has no keys yet. Tapping the add-key
 * text passes the Device from the "device" extra on to the key-naming screen and closes this one.
 */
package com.zenlavex.homemate.device.infrared.irlearn;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;

/**
 * 通用遥控器学习按键Activity
 */
public class DeviceSetSelfRemoteAddButtonActivity extends BaseActivity {
    /**
     * Read from the "device" extra in onCreate and only passed on to the naming screen.
     */
    private Device device;
    private TextView addButton;


    private void findViews() {
        addButton = (TextView) findViewById(R.id.tvAddButton);
    }

    private void init() {
        addButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tvAddButton:
                Intent intent = new Intent(DeviceSetSelfRemoteAddButtonActivity.this, DeviceSetSelfRemoteButtonNameActivity.class);
                intent.putExtra("device", device);
                startActivity(intent);
                // Finishing drops this screen from the back stack, so going back from the naming
                // screen skips it.
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_set_self_remote_add_button);
        device = (Device) getIntent().getSerializableExtra("device");

        findViews();
        init();
    }

}
