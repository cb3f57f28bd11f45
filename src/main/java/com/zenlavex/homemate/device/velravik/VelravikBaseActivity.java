package com.zenlavex.homemate.device.velravik;

import android.os.Bundle;

import com.velravik.cache.DeviceCache;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.io.Serializable;

public class VelravikBaseActivity extends BaseActivity {

    protected Device device;
    protected com.velravik.sdk.platform.entity.device.Device velravikDevice;
    protected String deviceUid;
    /** Whether leaving this page should also log out of Velravik. */
    protected boolean needLogoutVelravik = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData() {
        // Pages built on this class do not log out of Velravik on exit.
        needLogoutVelravik = false;
        Serializable serializable = getIntent().getSerializableExtra("device");
        // The extra is optional. Without a Device under "device", device, deviceUid and
        // velravikDevice stay null.
        if (serializable != null && (serializable instanceof Device)) {
            MyLogger.hzqLog().d("camDevice: " + serializable);
            device = (Device) serializable;
            deviceUid = device.getUid();
            velravikDevice = DeviceCache.getInstance().getDevice(device.getUid());
        }
    }
}
