/*
 * Shows the quick-connect success step by hosting one fragment, chosen from the devices passed in
 * the intent. It reads a single device, a device list and several flags from the intent, and it
 * finishes at once if both the device and the list are null. The flags go into a bundle that every
 * branch passes on as fragment arguments. When ProductManager.isType518Sub1018 accepts the device
 * and the list is non-empty, AutoBindSuccessFragment is shown. Any other non-empty list gets
 * BindWithAutoLampFragment. Otherwise the single device gets BindWithAutoLampFragment when its
 * type is 520, and ApDeviceSettingFragment in all other cases.
 */
package com.zenlavex.homemate.device.manage.add.quickconnect;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.BaseFragmentActivity;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.device.ap.v2.ApConfigV2Activity;
import com.zenlavex.homemate.device.ap.v2.ApDeviceSettingFragment;
import com.zenlavex.homemate.device.ap.v2.AutoBindSuccessFragment;
import com.zenlavex.homemate.device.ap.v2.BindWithAutoLampFragment;
import com.zenlavex.homemate.util.CollectionUtil;

import java.io.Serializable;
import java.util.List;

public class QuickConnectAddDeviceSuccessActivity extends BaseFragmentActivity {

    /**
     * This key is read from the intent and also written into the fragment arguments, carrying the
     * merged single-add value.
     */
    public static final String ADD_SINGLE_DEVICE_KEY = "key_add_single_device";
    private Device device;
    private List<Device> deviceList;
    private boolean addSingleDevice = false;

    @Override
    protected int getContainerId() {
        // startFragment places fragments into this container, and the last branch adds its
        // fragment to the same id directly.
        return R.id.fl_container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_connect_add_device_success);
        device = (Device) getIntent().getSerializableExtra("device");
        deviceList = (List<Device>)getIntent().getSerializableExtra("device_list_key");
        addSingleDevice = getIntent().getBooleanExtra(ADD_SINGLE_DEVICE_KEY,false);
        // Defaults to true, so a missing extra means single add whatever ADD_SINGLE_DEVICE_KEY
        // holds.
        boolean addSingle = getIntent().getBooleanExtra(ApConfigV2Activity.EXTRA_KEY_SINGLE_ADD, true);
        if (device == null && deviceList==null) {
            finish();
            return;
        }
        // Same as addSingle || addSingleDevice. For example, EXTRA_KEY_SINGLE_ADD false with
        // ADD_SINGLE_DEVICE_KEY true gives true; the result is false only when both are false.
        addSingle = addSingle ? addSingle : addSingleDevice;
        Bundle bundle = new Bundle();
        // All three fragment types receive this flag, which marks the flow as quick connect.
        bundle.putBoolean(ApConfigV2Activity.EXTRA_KEY_QUICKLY_CONNECT, true);
        bundle.putBoolean(ApConfigV2Activity.EXTRA_KEY_SINGLE_ADD, addSingle);
        bundle.putBoolean(ApConfigV2Activity.EXTRA_KEY_HIDE_TITLE, getIntent().getBooleanExtra(ApConfigV2Activity.EXTRA_KEY_HIDE_TITLE, false));
        bundle.putString("dev_ble_mac", getIntent().getStringExtra("dev_ble_mac"));
        bundle.putBoolean(ADD_SINGLE_DEVICE_KEY,addSingle);
        if (ProductManager.getInstance().isType518Sub1018(device) && CollectionUtil.isNotEmptyCollection(deviceList)) {
            bundle.putSerializable("device_list_key", (Serializable) deviceList);
            AutoBindSuccessFragment fragment = new AutoBindSuccessFragment();
            fragment.setArguments(bundle);
            startFragment(fragment);
        } else if (deviceList != null && deviceList.size() > 0) {
            bundle.putSerializable("device_list_key", (Serializable) deviceList);
            BindWithAutoLampFragment fragment = new BindWithAutoLampFragment();
            fragment.setArguments(bundle);
            startFragment(fragment);
        } else {
            // This is the single-device path: the device and its name go into the arguments
            // alongside the shared flags.
            bundle.putString("deviceTypeName", device.getDeviceName());
            bundle.putSerializable("device", device);
            if (device.getDeviceType() == 520) {
                BindWithAutoLampFragment fragment = new BindWithAutoLampFragment();
                fragment.setArguments(bundle);
                startFragment(fragment);
            } else {
                Fragment fragment = new ApDeviceSettingFragment();
                fragment.setArguments(bundle);
                // Unlike the other branches, this one adds the fragment under its simple class
                // name as a tag, so it can be found later by that name. commitAllowingStateLoss
                // commits without throwing if the state has already been saved.
                getSupportFragmentManager().beginTransaction().add(R.id.fl_container, fragment, ApDeviceSettingFragment.class.getSimpleName()).commitAllowingStateLoss();
            }
        }
    }
}
