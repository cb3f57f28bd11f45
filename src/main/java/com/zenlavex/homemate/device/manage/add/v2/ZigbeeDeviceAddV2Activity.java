/*
 * The host screen of the Zigbee add flow reads the add parameters from its launch intent and hands
 * them to a ResetDeviceFragment as the first step. Missing scheme and type-name extras become
 * empty strings so later steps can compare them without null checks. The fragment is added only on
 * a fresh start, because after recreation the fragment manager restores the existing stack itself.
 */
package com.zenlavex.homemate.device.manage.add.v2;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.BaseFragmentActivity;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.QRCode;
import com.zenlavex.homemate.data.DeviceAddGuide;

import java.util.ArrayList;

public class ZigbeeDeviceAddV2Activity extends BaseFragmentActivity {

    private Device bleDevice;
    private QRCode qrCode;
    private AppProductType productType;
    private String addDeviceScheme;
    private boolean isDataMigration;
    private int switchElves;
    private String deviceTypeName;
    private ArrayList<String> mixpadDeviceUids;
    private DeviceAddGuide deviceAddGuide;
    @Override
    protected int getContainerId() {
        // Every fragment of the flow is placed in this container.
        return R.id.hm_activity_ble_lock_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bleDevice = (Device) getIntent().getSerializableExtra("ble_device");
        qrCode = (QRCode) getIntent().getSerializableExtra("QRCode");
        productType = (AppProductType) getIntent().getSerializableExtra("productType");
        addDeviceScheme = getIntent().getStringExtra("add_device_scheme");
        isDataMigration = getIntent().getBooleanExtra("is_data_migration", false);
        switchElves = getIntent().getIntExtra("switch_elves", 0);

        // Downstream checks such as the scheme equality tests compare against this value, so null
        // is normalised to "".
        if (null == addDeviceScheme) {
            addDeviceScheme = "";
        }

        deviceTypeName = getIntent().getStringExtra("deviceTypeName");
        if (null == deviceTypeName) {
            deviceTypeName = "";
        }
        // May be null when the extra is absent; it is forwarded as is.
        mixpadDeviceUids = (ArrayList<String>) getIntent().getSerializableExtra("mixpad_device_uids");
        deviceAddGuide = (DeviceAddGuide) getIntent().getSerializableExtra("DeviceAddGuide");

        // Extras are still re-read on restore, but adding the first fragment again would duplicate
        // the restored one.
        if (savedInstanceState != null) {
            return;
        }
        Bundle arguments = new Bundle();
        Fragment firstFragment = new ResetDeviceFragment();
        arguments.putSerializable("ble_device", bleDevice);
        arguments.putSerializable("QRCode", qrCode);
        arguments.putSerializable("productType", productType);
        arguments.putString("add_device_scheme", addDeviceScheme);
        arguments.putBoolean("is_data_migration", isDataMigration);
        arguments.putInt("switch_elves", switchElves);
        arguments.putString("deviceTypeName", deviceTypeName);
        arguments.putSerializable("mixpad_device_uids", mixpadDeviceUids);
        arguments.putSerializable("DeviceAddGuide", deviceAddGuide);
        firstFragment.setArguments(arguments);
        // Added under the fragment's simple class name as both tag and back-stack name, so Back
        // from the first step pops it rather than finishing immediately.
        getSupportFragmentManager().beginTransaction().add(getContainerId(), firstFragment, ResetDeviceFragment.class.getSimpleName()).addToBackStack(ResetDeviceFragment.class.getSimpleName()).commit();
    }
}
