package com.zenlavex.homemate.matter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.device.manage.add.NewDeviceAddActivity;
import com.zenlavex.homemate.device.manage.add.fragment.ScanCode2Fragment;
import com.zenlavex.homemate.device.setting.MixpadDAddSuccessActivity;
import com.zenlavex.homemate.model.location.LocationPermissionUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * A Matter device's code scanned on the add-device scan tab: its maker's data (a MixPad model and
 * the device's MAC) opens the Matter pairing; after the home Wi-Fi step the device is found over
 * BLE by its discriminator and commissioned with the code's PIN; on the home Wi-Fi it makes itself
 * known to the cloud, where the app finds it by its MAC, checks it online and binds it to the family:
 * the success page opens with the device.
 */
@RunWith(RobolectricTestRunner.class)
public class MatterConnectingActivityTest {

    private static final String MODEL = "mtx0000000000000000000000000001";
    private static final String UID = "mixpad-d-0001";
    /** Version 0, vendor 0xFFF1, product 0x8000, BLE, discriminator 3840, PIN 20202021; maker's elements 0x80 MODEL, 0x81 the MAC. */
    private static final String CODE = "MT:Y.K9042C00KA064IJ3P02PN.05WWT3-0LJ1-0LJ1-0LJ1-0LJ1-0LJ1-0LJ1-0LJ1-0LJ1-0LJ17JA24Q7A42NMA42.0LJ1-0LJ1.A40";

    @Test
    public void aScannedMatterCodeIsCommissioned() throws Exception {
        StandInHome.start();
        StandInHome.server().addTableRows("deviceDesc", new JSONArray().put(new JSONObject()
                .put("deviceDescId", "descMixPad").put("model", MODEL).put("type", "mixpad").put("source", "").put("delFlag", 0)));
        assertEquals(0, StandInHome.login());
        assertTrue(StandInHome.waitFor(() -> new DeviceDescDao().getDeviceDescByModel(MODEL) != null));
        // a phone on its home Wi-Fi with Bluetooth and location on; the Matter device in range
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(LocationPermissionUtils.getAllPermissions());
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.BLUETOOTH_SCAN,
                android.Manifest.permission.BLUETOOTH_CONNECT, android.Manifest.permission.BLUETOOTH_ADVERTISE,
                android.Manifest.permission.NEARBY_WIFI_DEVICES);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo home = ShadowWifiInfo.newInstance();
        shadowOf(home).setSSID("HomeWifi");
        shadowOf(home).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifi).setConnectionInfo(home);
        System.setProperty("homemate.matter.devices", "5C:C7:C1:00:00:01/3840/20202021/" + UID + "/" + MODEL + "/114/MixPad D");

        // the scan tab decodes the device's code
        Intent open = new Intent(app, NewDeviceAddActivity.class).putExtra(NewDeviceAddActivity.initShowTabIndexKey, 2);
        NewDeviceAddActivity add = Robolectric.buildActivity(NewDeviceAddActivity.class, open).setup().get();
        StandInHome.idle();
        ScanCode2Fragment scan = null;
        for (Fragment fragment : add.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ScanCode2Fragment) {
                scan = (ScanCode2Fragment) fragment;
            }
        }
        assertNotNull(scan);
        scan.handleDecode(CODE);
        StandInHome.idle();
        Intent pairing = shadowOf(add).getNextStartedActivity();
        assertEquals(MatterConnectingActivity.class.getName(), pairing.getComponent().getClassName());

        // the home Wi-Fi's password, next: the device is found, connected and commissioned
        MatterConnectingActivity connecting = Robolectric.buildActivity(MatterConnectingActivity.class, pairing).setup().get();
        StandInHome.idle();
        assertEquals("HomeWifi", ((TextView) connecting.findViewById(R.id.tvWifiSelected)).getText().toString());
        ((EditText) connecting.findViewById(R.id.editInputWifiPwd)).setText("home-password");
        connecting.findViewById(R.id.btnNext).performClick();
        JSONObject asked = StandInHome.awaitRequestAdvancing(request -> request.optString("path").endsWith("getUidByMac"));
        assertNotNull("the commissioned device was not asked for", asked);
        assertEquals("5CC7C1000001", asked.optString("mac"));
        assertEquals(connecting.getString(R.string.quick_connect_adding_device),
                ((TextView) connecting.findViewById(R.id.tv_adding)).getText().toString());

        // found online and bound: the success page with the device, which is in the family
        Intent[] next = new Intent[1];
        StandInHome.waitFor(() -> next[0] != null || (next[0] = shadowOf(connecting).getNextStartedActivity()) != null);
        assertNotNull(next[0]);
        assertEquals(MixpadDAddSuccessActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(UID, ((Device) next[0].getSerializableExtra("device")).getUid());
        assertTrue(DeviceDao2.getInstance().queryAllByFamily(StandInHome.FAMILY_ID).stream().anyMatch(d -> UID.equals(d.getUid())));
    }
}
