package com.zenlavex.homemate.device;

import android.os.Bundle;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;

/**
 * 设备离线提示页面: what to check when a Wi-Fi device is offline, opened from the offline dialog
 * (DialogHelper.showDeviceOfflineDialog) when the device has no how-to-fix dialog.
 */
public class CocoDeviceOfflineTipsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coco_device_offline_tips);
    }
}
