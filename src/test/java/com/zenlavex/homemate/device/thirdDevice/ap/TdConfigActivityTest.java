package com.zenlavex.homemate.device.thirdDevice.ap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.ap.ApConstants;
import com.zenlavex.homemate.util.DeviceAddHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Adding a third-party water heater over its soft AP: the add screen's next (after the user
 * confirms the device is ready, and with location on and allowed) opens the hotspot search, which
 * finds the device's hotspot in the phone's Wi-Fi scan and goes on to the home Wi-Fi step.
 */
@RunWith(RobolectricTestRunner.class)
public class TdConfigActivityTest {

    @Test
    public void nextSearchesAndFindsTheDevicesHotspot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        ScanResult hotspot = ShadowScanResult.newInstance(ApConstants.DEFAULT_SSID, "02:00:00:00:00:01", "[ESS]", -40, 2412);
        ScanResult home = ShadowScanResult.newInstance("HomeWifi", "02:00:00:00:00:02", "[WPA2-PSK-CCMP][ESS]", -50, 2437);
        shadowOf(wifi).setScanResults(new ArrayList<>(Arrays.asList(hotspot, home)));

        Intent intent = DeviceAddHelper.getNextIntent(app, DeviceAddHelper.SCHEME_WATER_HEATER)
                .putExtra("add_device_scheme", DeviceAddHelper.SCHEME_WATER_HEATER)
                .putExtra("deviceTypeName", "Water heater");
        TdConfigActivity page = Robolectric.buildActivity(TdConfigActivity.class, intent).setup().get();
        // next stays off until the user confirms the device is ready
        assertFalse(page.findViewById(R.id.nextButton).isEnabled());
        page.findViewById(R.id.cb_check).performClick();
        assertTrue(page.findViewById(R.id.nextButton).isEnabled());
        page.findViewById(R.id.nextButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent search = shadowOf(page).getNextStartedActivity();
        assertNotNull(search);
        assertEquals(TdConfigSearchActivity.class.getName(), search.getComponent().getClassName());

        TdConfigSearchActivity searching = Robolectric.buildActivity(TdConfigSearchActivity.class, search).setup().get();
        Intent next = null;
        long end = System.currentTimeMillis() + StandInHome.WAIT_MS;
        while (next == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            next = shadowOf(searching).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull("the device's hotspot was not found", next);
        assertEquals(TdConfig4Activity.class.getName(), next.getComponent().getClassName());
    }
}
