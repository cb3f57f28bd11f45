/*
 * Starts the AP device-add flow and chooses its first fragment from the launching intent. Without
 * the quick-connect flag it shows ResetApDeviceFragment, passing the device, QR code, product
 * type, scheme, type name, scan flag and language. With the flag it shows MatterBindFragment (pid
 * only) when the Matter flag is set, and ApBindFragment otherwise, passing pid, BLE data, Wi-Fi
 * items and the flag. Both quick-connect fragments also receive the device type name and the old
 * SSID. The chosen fragment goes into the container and the back stack under its class name, but
 * only on a fresh start.
 */
package com.zenlavex.homemate.device.ap.v2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.BaseFragmentActivity;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.QRCode;
import com.zenlavex.homemate.common.lib.log.MyLogger;

public class ApConfigV2Activity extends BaseFragmentActivity {
    private Device bleDevice;
    private String bleDevices;
    private boolean fromScannedResult = false;

    private QRCode qrCode;
    private AppProductType productType;

    private String deviceTypeName;

    private String addDeviceScheme;
    private boolean quicklyConnect = false;
    private boolean addMatter = false;

    /**
     * Extra keys shared with the fragments of this flow. Senders and readers must use these
     * fields, because the stored strings must match exactly.
     */
    public static String EXTRA_KEY_WIFI_ITEMS = "extra_key_wifi_items";
    public static String EXTRA_KEY_SINGLE_ADD = "extra_key_single_add";
    public static String EXTRA_KEY_QUICKLY_CONNECT = "extra_key_quickly_connect";
    public static String EXTRA_KEY_HIDE_TITLE = "extra_key_hide_titlef";
    public static String EXTRA_KEY_IS_ADD_MATTER = "extra_key_is_add_matter";

    @Override
    public void onBarLeftClick(View v) {
        super.onBarLeftClick(v);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        bleDevice = (Device) intent.getSerializableExtra("ble_device");
        bleDevices = intent.getStringExtra("ble_devices");
        productType = (AppProductType) intent.getSerializableExtra("productType");
        this.quicklyConnect = intent.getBooleanExtra(EXTRA_KEY_QUICKLY_CONNECT, false);
        this.addDeviceScheme = intent.getStringExtra("add_device_scheme");
        this.addMatter = intent.getBooleanExtra(EXTRA_KEY_IS_ADD_MATTER, false);
        MyLogger.hzqLog().d("isQuicklyConnect: " + quicklyConnect);
        // A missing scheme becomes an empty string, so the fragment never receives a null scheme
        // argument.
        if (this.addDeviceScheme == null) {
            this.addDeviceScheme = "";
        }

        qrCode = (QRCode) intent.getSerializableExtra("QRCode");
        fromScannedResult = intent.getBooleanExtra("from_scanned_result", false);
        deviceTypeName = intent.getStringExtra("deviceTypeName");
        Fragment fragment;
        if (!this.quicklyConnect) {
            Bundle bundle = new Bundle();
            fragment = new ResetApDeviceFragment();
            bundle.putSerializable("ble_device", bleDevice);
            bundle.putSerializable("QRCode", qrCode);
            bundle.putSerializable("productType", productType);
            bundle.putString("add_device_scheme", addDeviceScheme);
            bundle.putString("deviceTypeName", deviceTypeName);
            bundle.putBoolean("from_scanned_result", fromScannedResult);
            bundle.putString("language", language);
            fragment.setArguments(bundle);
        } else {
            Bundle bundle = new Bundle();
            if (this.addMatter) {
                fragment = new MatterBindFragment();
                bundle.putString("pid", intent.getStringExtra("pid"));
            } else {
                fragment = new ApBindFragment();
                bundle.putString("pid", intent.getStringExtra("pid"));
                // BLE data is forwarded only when present, so absent extras stay absent in the
                // fragment's arguments.
                if (bleDevice != null) {
                    bundle.putSerializable("ble_device", bleDevice);
                }
                if (bleDevices != null) {
                    bundle.putString("ble_devices", bleDevices);
                }
                // This local variable shadows the static field of the same name and holds the same
                // key.
                String EXTRA_KEY_WIFI_ITEMS = ApConfigV2Activity.EXTRA_KEY_WIFI_ITEMS;
                // The Wi-Fi items are passed through as given and are null when the intent lacks
                // them.
                bundle.putSerializable(EXTRA_KEY_WIFI_ITEMS, intent.getSerializableExtra(EXTRA_KEY_WIFI_ITEMS));
                bundle.putBoolean(EXTRA_KEY_QUICKLY_CONNECT, quicklyConnect);
            }
            bundle.putString("deviceTypeName", deviceTypeName);
            bundle.putString("oldSSID", intent.getStringExtra("oldSSID"));
            fragment.setArguments(bundle);
        }
        // After recreation the fragment manager restores the earlier fragment, so the fragment
        // built above is discarded; adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(getContainerId(), fragment, fragment.getClass().getSimpleName()).addToBackStack(fragment.getClass().getSimpleName()).commit();
        }
    }

    @Override
    protected int getContainerId() {
        return R.id.hm_activity_ble_lock_view;
    }

    @Override
    protected void onDestroy() {
        MyLogger.ylog().i("onDestroy: ");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyLogger.ylog().i("onPause: ");
    }
}
