/*
 * Runs quick connect from a decoded QR string through to the failure page, with no StandInHome
 * server started; only its WAIT_MS bound is used. Location, Bluetooth and camera permissions are
 * granted and the adapter enabled before NewDeviceAddActivity opens at tab 2. The test then finds
 * the ScanCode2Fragment and feeds handleDecode a product URL. The started intent must target
 * ConnectDeviceAnimActivity with the reversed mac and add mode 3, and that screen must go on to
 * QuickConnectFailTipsActivity.
 */
package com.zenlavex.homemate.device.manage.add.quickconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.device.manage.add.NewDeviceAddActivity;
import com.zenlavex.homemate.device.manage.add.fragment.ScanCode2Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Quick connect from a scanned QR code: the add-device scan tab routes a device code marked for
 * BLE to the quick-connect screen with the device's MAC (reversed, as the code reads it); with no
 * such device nearby, the quick-connect ends in its failure tips.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectDeviceAnimActivityTest {

    @Test
    public void scannedBleCodeOpensQuickConnect() throws Exception {
        // Granted before any activity is built, so the scan tab and the connect screen start with
        // these permissions held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.CAMERA);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NewDeviceAddActivity.class)
                .putExtra(NewDeviceAddActivity.initShowTabIndexKey, 2);
        NewDeviceAddActivity add = Robolectric.buildActivity(NewDeviceAddActivity.class, open).setup().get();
        // One simulated second lets the tab's fragment transactions finish, so the scan fragment
        // is in the manager.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ScanCode2Fragment scan = null;
        // If more than one ScanCode2Fragment is attached, the last one listed is used.
        for (Fragment fragment : add.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ScanCode2Fragment) {
                scan = (ScanCode2Fragment) fragment;
            }
        }
        assertNotNull(scan);
        // what the camera's analyzer hands on after decoding the code on the device
        scan.handleDecode("https://www.vendor.example/product.html?id=1001&mac=AA:BB:CC:DD:EE:FF&type=1");
        shadowOf(Looper.getMainLooper()).idle();
        Intent quick = shadowOf(add).getNextStartedActivity();
        assertEquals(ConnectDeviceAnimActivity.class.getName(), quick.getComponent().getClassName());
        // Byte order is reversed and the colons dropped: AA:BB:CC:DD:EE:FF becomes FFEEDDCCBBAA.
        assertEquals("FFEEDDCCBBAA", quick.getStringExtra("extra_key_target_mac"));
        assertEquals(3, quick.getIntExtra("extra_key_add_mode", -1));

        ConnectDeviceAnimActivity connecting = Robolectric.buildActivity(ConnectDeviceAnimActivity.class, quick).setup().get();
        Intent next = null;
        // Each round advances the looper clock a full second but sleeps only 10 ms, so simulated
        // time runs far ahead of real time. If WAIT_MS were 5000, there would be 500 rounds: 500
        // simulated seconds in about 5 real seconds.
        for (int i = 0; i < StandInHome.WAIT_MS / 10 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            next = shadowOf(connecting).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertNotNull(next);
        assertEquals(QuickConnectFailTipsActivity.class.getName(), next.getComponent().getClassName());
        // The add mode from the scan is carried on unchanged into the failure page's intent.
        assertEquals(3, next.getIntExtra(ConnectDeviceAnimActivity.EXTRA_KEY_ADD_MODE, -1));
    }
}
