package com.zenlavex.homemate.device.hub.blue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import com.zenlavex.homemate.device.hub.DeviceUpdateActivity;
import com.zenlavex.homemate.model.device.queryDeviceVersion.DeviceNewVersionInfo;
import com.zenlavex.homemate.model.location.LocationPermissionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;

/**
 * A Bluetooth device's firmware upgrade from the device update page: the file the maker published
 * is downloaded, the phone's scan finds the device near, the Realtek DFU sends it the image, and the
 * row reads "done" once the hub reports the device back on the new version.
 */
@RunWith(RobolectricTestRunner.class)
public class BlueDeviceUpgraderTest {

    @Test
    public void aBluetoothDevicesUpgradeRunsToDone() throws Exception {
        StandInHome.start();
        String deviceId = StandInHome.addDevice(135, "Air box", StandInHome.ROOM_1);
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
        // the maker's new firmware, as the version check names it
        byte[] image = new byte[5000];
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) i;
        }
        DeviceNewVersionInfo info = new DeviceNewVersionInfo();
        info.setUid(StandInHome.HUB_UID);
        info.setTarget("a4c138000001");
        info.setType(16);
        info.setNewVersion("v1.1.0");
        info.setDownloadUrl(StandInHome.server().addFirmware("airbox-1.1.0.bin", image));
        info.setMd5(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(image))));
        Intent intent = new Intent(app, DeviceUpdateActivity.class);
        intent.putExtra(DeviceUpdateActivity.EXTRA_VERSION_INFOS, new ArrayList<>(Collections.singletonList(info)));
        DeviceUpdateActivity page = Robolectric.buildActivity(DeviceUpdateActivity.class, intent).setup().get();
        ListView list = page.findViewById(R.id.listView);
        assertTrue(StandInHome.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0));

        // update now, then "begin upgrade" on the tip to keep the phone near the device
        list.getChildAt(0).findViewById(R.id.nextButton).performClick();
        StandInHome.idle();
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(tip);
        tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String checking = page.getString(R.string.version_checking, "");
        assertTrue("the image was not sent", StandInHome.waitFor(() -> shows(list, checking)));

        // the device, restarted on the new image, is reported by its hub with its version
        StandInHome.server().reportDeviceVersion(deviceId, "v1.1.0");
        assertTrue(StandInHome.waitFor(() -> shows(list, page.getString(R.string.update_success))));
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
