/*
 * Screen for editing a device's scenes; it only sets its layout and has no other behavior here.
 */
package com.zenlavex.homemate;

import com.zenlavex.homemate.common.BaseActivity;
import android.os.Bundle;

/**
 * 编辑设备类的场景
 */
public class DeviceSetSceneActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_set_scene);
    }
}
