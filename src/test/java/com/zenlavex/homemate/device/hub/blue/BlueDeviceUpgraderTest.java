package com.zenlavex.homemate.device.hub.blue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.widget.ListView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.hub.DeviceUpdateActivity;
import com.zenlavex.homemate.model.location.LocationPermissionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * A Bluetooth device's firmware upgrade from the device update page: the app's own version check
 * finds the firmware the maker published for the device, the file is downloaded, the phone's scan
 * finds the device near, the Realtek DFU sends it the image, and once the device, back on the new
 * image, has made its version known to the cloud, the update is done and no longer offered; the
 * cloud holds the version after a new login.
 */
@RunWith(RobolectricTestRunner.class)
public class BlueDeviceUpgraderTest {

    @Test
    public void aBluetoothDevicesUpgradeRunsToDone() throws Exception {
        StandInHome.start();
        String deviceId = StandInHome.addDevice(38, "Bedside lamp", StandInHome.ROOM_1, "blelamp");
        StandInHome.setDeviceField(deviceId, "extAddr", "a4c138000001");
        StandInHome.setDeviceField(deviceId, "version", "v1.0.0");
        assertEquals(0, StandInHome.login());
        // a phone with Bluetooth on, location on and the permissions the upgrade asks for; the device in range
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(LocationPermissionUtils.getAllPermissions());
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        System.setProperty("homemate.ble.devices", "A4:C1:38:00:00:01/-55");
        // the maker's new firmware for the lamp's model: an image that carries its version
        byte[] image = new byte[5000];
        byte[] version = "v1.1.0\0".getBytes(StandardCharsets.US_ASCII);
        for (int i = 0; i < image.length; i++) {
            image[i] = i < version.length ? version[i] : (byte) i;
        }
        StandInHome.server().addFirmware("blelamp", 16, "v1.1.0", "Steadier dimming", image);

        // the update page, opened without a version list, checks the family's devices itself and
        // offers the lamp's new firmware
        DeviceUpdateActivity page = Robolectric.buildActivity(DeviceUpdateActivity.class,
                new Intent(app, DeviceUpdateActivity.class)).setup().get();
        ListView list = page.findViewById(R.id.listView);
        assertTrue(StandInHome.waitFor(() -> shows(list, page.getString(R.string.new_version) + " v1.1.0")));
        assertTrue(shows(list, "Steadier dimming"));

        // update now, then "begin upgrade" on the tip to keep the phone near the device; once the
        // lamp, restarted on the image, has made its version known, the update is no longer offered
        list.getChildAt(0).findViewById(R.id.nextButton).performClick();
        assertTrue(StandInHome.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(StandInHome.waitFor(() -> list.getAdapter().getCount() == 0));

        // the cloud holds the lamp's new version
        assertEquals(0, StandInHome.login());
        assertEquals("v1.1.0", DeviceDao2.getInstance().findByDeviceId(deviceId).getVersion());
    }

    /** Whether the list's first row shows a text that starts with text. */
    private static boolean shows(ListView list, String text) {
        ArrayList<String> texts = new ArrayList<>();
        if (list.getChildCount() > 0) {
            StandInHome.shownTexts(list.getChildAt(0), texts);
        }
        for (String shown : texts) {
            if (shown.startsWith(text)) {
                return true;
            }
        }
        return false;
    }
}
