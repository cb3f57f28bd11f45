/*
 * Checks that the lock's connect page, opened with the phone joined to the lock's hotspot,
 * finishes with RESULT_OK. The test adds and logs in a lock whose extAddr names its hotspot, then
 * starts a soft-AP device. It maps the hotspot gateway address to the port where that device
 * listens by prepending an entry to SocketConfig.LAN_HOSTS. Location permissions, GPS, Wi-Fi, a
 * scan result and a gateway are then set up so the page sees the hotspot. The test then waits for
 * the page to finish.
 */
package com.zenlavex.homemate.device.smartlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.ap.ApConstants;
import com.zenlavex.homemate.ap.ShadowHostWifiManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.socket.SocketConfig;
import com.zenlavex.homemate.stub.softap.StubSoftApDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowScanResult;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Connecting the lock over its hotspot: with the phone on the lock's hotspot (joined in the
 * settings), the connect page asks the lock (the soft-AP device stand-in, at the hotspot's gateway
 * through homemate.lan.hosts) who it is and for its users, and returns done.
 */
@RunWith(RobolectricTestRunner.class)
public class LockConnectActivityTest {

    /**
     * This field is kept so tearDown can stop the device, and it stays null if the test fails
     * before creating one.
     */
    private StubSoftApDevice lock;

    @After
    public void tearDown() throws Exception {
        if (lock != null) {
            lock.stop();
        }
        StandInHome.stop();
    }

    @Test
    public void lockIsConnectedOverItsHotspot() throws Exception {
        StandInHome.start();
        String lockId = StandInHome.addDevice(107, "Front door", StandInHome.ROOM_1);
        // the lock's hotspot is named by its address
        StandInHome.setDeviceField(lockId, "extAddr", "0200000000a1");
        assertEquals(0, StandInHome.login());
        lock = new StubSoftApDevice("0200000000a1", "c1lockmodel", "Front door", "C1", "v3.0.0", 1, 0);
        // the hotspot\'s gateway is this machine, where the device listens
        SocketConfig.LAN_HOSTS = "192.168.4.1=" + lock.start() + "," + SocketConfig.LAN_HOSTS;

        Application app = RuntimeEnvironment.getApplication();
        // Android only returns Wi-Fi scan results with location permission granted and a location
        // provider on, so both are set before the scan results.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        // The BSSID is the lock's extAddr written as colon-separated pairs, and the signal is -40
        // dBm on 2412 MHz.
        ScanResult hotspot = ShadowScanResult.newInstance(ApConstants.AP_SSID, "02:00:00:00:00:a1", "[ESS]", -40, 2412);
        shadowOf(wifi).setScanResults(new ArrayList<>(Collections.singletonList(hotspot)));
        ((ShadowHostWifiManager) Shadow.extract(wifi)).setGateway(ApConstants.AP_SSID, "192.168.4.1");
        // The join happens as if done in the system settings, so the page starts with the phone
        // already on the hotspot.
        StandInHome.joinInSettings(ApConstants.AP_SSID);

        Intent intent = new Intent(app, LockConnectActivity.class)
                .putExtra("device", DeviceDao2.getInstance().findByDeviceId(lockId))
                .putExtra("toMainSource", "com.zenlavex.homemate.device.smartlock.ble.AddPasswordActivity");
        LockConnectActivity page = Robolectric.buildActivity(LockConnectActivity.class, intent).setup().get();
        // The page finishes on its own once it has talked to the device, so the test polls instead
        // of driving any view.
        assertTrue(StandInHome.waitFor(page::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }
}
