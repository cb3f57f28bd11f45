/*
 * Hosts the Wi-Fi setup step of device adding. It reads the device type name, product type and
 * add-device scheme from the launching intent and passes them to a new WifiConfigFragment as
 * arguments under the same keys. If the intent is null, the three fields stay null and are still
 * put into the bundle.
 */
package com.zenlavex.homemate.device.ap.qrcode;

import android.content.Intent;
import android.os.Bundle;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.BaseFragmentActivity;
import com.zenlavex.homemate.bo.AppProductType;

public class WifiConfigActivity extends BaseFragmentActivity {

    private String deviceTypeName;
    private AppProductType productType;
    private String addDeviceScheme;

    /**
     * The base activity places its fragments in this container.
     */
    @Override
    protected int getContainerId() {
        return R.id.activity_fragment_content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            deviceTypeName = intent.getStringExtra("deviceTypeName");
            productType = (AppProductType) intent.getSerializableExtra("productType");
            addDeviceScheme = intent.getStringExtra("add_device_scheme");
        }
        WifiConfigFragment wifiConfigFragment = new WifiConfigFragment();
        Bundle bundle = new Bundle();
        bundle.putString("deviceTypeName", deviceTypeName);
        bundle.putSerializable("productType", productType);
        bundle.putString("add_device_scheme", addDeviceScheme);
        wifiConfigFragment.setArguments(bundle);
        startFragment(wifiConfigFragment);
    }

}
