/*
 * Drives the soft-AP add pages under Robolectric by building each activity from the intent its
 * predecessor started, not through a real activity stack. The first two tests set up the phone's
 * radio state before any page is built: location permission, a GPS provider turned on, Wi-Fi on
 * and a fixed list of scan results. waitForStart links one page to the next by idling the main
 * looper and polling the shadow for the next started intent, and bars counts the visible
 * navigation bars in a view tree. The third test checks only the COCO scheme's routing and its
 * first page's texts.
 */
package com.zenlavex.homemate.device.ap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.ap.ApConstants;
import com.zenlavex.homemate.device.ap.v2.ApConfigV2Activity;
import com.zenlavex.homemate.util.DeviceAddHelper;
import com.zenlavex.homemate.view.custom.NavigationBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Soft-AP set-up of a Wi-Fi clothes hanger: the add screen's next opens the hotspot search, which
 * finds the device's hotspot and opens the home Wi-Fi step, whose network name opens the list of
 * both home networks (each page shows one bar); a short password is refused there, a valid one
 * opens the bind screen, which tries to join the device's hotspot and, with no device there, ends
 * in the manual-connect tips. A network heard from two access points is offered at the stronger
 * one's signal. The COCO socket opens the reset step of the AP pages the add list opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ApConfigFlowTest {

    @Test
    public void softApReachesTheBindScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Location permission and an enabled GPS provider are set before any page is built, since
        // Wi-Fi scan results on Android depend on both.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        // The hotspot carries ApConstants.DEFAULT_SSID, is open (no WPA flag in its capabilities)
        // and is the strongest entry at -40 dBm, ahead of the WPA2 home networks at -50 and -60.
        ScanResult hotspot = ShadowScanResult.newInstance(ApConstants.DEFAULT_SSID, "02:00:00:00:00:01", "[ESS]", -40, 2412);
        ScanResult home = ShadowScanResult.newInstance("HomeWifi", "02:00:00:00:00:02", "[WPA2-PSK-CCMP][ESS]", -50, 2437);
        ScanResult upstairs = ShadowScanResult.newInstance("Upstairs", "02:00:00:00:00:03", "[WPA2-PSK-CCMP][ESS]", -60, 2462);
        // The list is copied into a mutable ArrayList and given to the shadow WifiManager, so the
        // pages read these three entries in this order.
        shadowOf(wifi).setScanResults(new ArrayList<>(Arrays.asList(hotspot, home, upstairs)));

        Intent intent = DeviceAddHelper.getNextIntent(app, DeviceAddHelper.SCHEME_HANGERXO_HANGER)
                .putExtra("add_device_scheme", DeviceAddHelper.SCHEME_HANGERXO_HANGER)
                .putExtra("deviceTypeName", "Hanger");
        // getNextIntent's target class is not asserted here; the intent is used directly to build
        // ApConfig1Activity, with the scheme and type name as extras.
        ApConfig1Activity first = Robolectric.buildActivity(ApConfig1Activity.class, intent).setup().get();
        first.findViewById(R.id.nextButton).performClick();
        Intent search = waitForStart(first);
        assertEquals(ApConfigSearchActivity.class.getName(), search.getComponent().getClassName());
        ApConfigSearchActivity searching = Robolectric.buildActivity(ApConfigSearchActivity.class, search).setup().get();
        // The search page moves on to the home Wi-Fi step by itself once it sees the hotspot, so
        // no click is needed, only waiting.
        Intent wifiStep = waitForStart(searching);
        assertEquals(ApConfig4Activity.class.getName(), wifiStep.getComponent().getClassName());

        ApConfig4Activity config = Robolectric.buildActivity(ApConfig4Activity.class, wifiStep).setup().get();
        // bars counts every visible NavigationBar under the decor view, so 1 rules out both a
        // missing and a doubled title bar.
        assertEquals(1, bars(config.getWindow().getDecorView()));
        // the Wi-Fi name opens the list of networks
        config.findViewById(R.id.wifiNameTextView).performClick();
        // Taking the list intent here matters later: getNextStartedActivity removes it from the
        // queue, so the null check after the short password sees only what that click started.
        Intent list = waitForStart(config);
        assertEquals(ApSelectWifiActivity.class.getName(), list.getComponent().getClassName());
        // The list page never returns a result to config, so the password steps below act on the
        // Wi-Fi step that is still open.
        ApSelectWifiActivity networks = Robolectric.buildActivity(ApSelectWifiActivity.class, list).setup().get();
        assertEquals(1, bars(networks.getWindow().getDecorView()));
        // both home networks are listed
        assertNotNull(StandInHome.withText(networks.findViewById(R.id.wifiListView), "HomeWifi"));
        assertNotNull(StandInHome.withText(networks.findViewById(R.id.wifiListView), "Upstairs"));
        // the mistake: a password shorter than the network needs
        ((EditText) config.findViewById(R.id.wifiPwdEditText)).setText("short");
        config.findViewById(R.id.configStartButton).performClick();
        assertNull(shadowOf(config).getNextStartedActivity());
        ((EditText) config.findViewById(R.id.wifiPwdEditText)).setText("homepassword");
        config.findViewById(R.id.configStartButton).performClick();
        // Read at once, without waitForStart, so the valid password must start the bind screen
        // within the click, with the typed password as an extra.
        Intent bind = shadowOf(config).getNextStartedActivity();
        assertEquals(ApBindActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("homepassword", bind.getStringExtra("password"));
        ApBindActivity binding = Robolectric.buildActivity(ApBindActivity.class, bind).setup().get();
        // the phone does not get onto the device's hotspot here: the code's own failure, the
        // manual-connect tips
        Intent tips = waitForStart(binding);
        assertEquals(ApConfig1TipsActivity.class.getName(), tips.getComponent().getClassName());
        // The tips page learns why it opened from the deviceNameTitle extra, here the
        // automatic_connect_fail text.
        assertEquals(binding.getString(R.string.automatic_connect_fail), tips.getStringExtra("deviceNameTitle"));
    }

    @Test
    public void meshNetworkIsOfferedAtItsStrongestSignal() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        // the home network from two access points, the near one heard first
        shadowOf(wifi).setScanResults(new ArrayList<>(Arrays.asList(
                ShadowScanResult.newInstance(ApConstants.DEFAULT_SSID, "02:00:00:00:00:01", "[ESS]", -40, 2412),
                ShadowScanResult.newInstance("HomeWifi", "02:00:00:00:00:02", "[WPA2-PSK-CCMP][ESS]", -50, 2437),
                ShadowScanResult.newInstance("HomeWifi", "02:00:00:00:00:04", "[WPA2-PSK-CCMP][ESS]", -80, 2412),
                ShadowScanResult.newInstance("Upstairs", "02:00:00:00:00:03", "[WPA2-PSK-CCMP][ESS]", -60, 2462))));

        Intent intent = DeviceAddHelper.getNextIntent(app, DeviceAddHelper.SCHEME_HANGERXO_HANGER)
                .putExtra("add_device_scheme", DeviceAddHelper.SCHEME_HANGERXO_HANGER)
                .putExtra("deviceTypeName", "Hanger");
        ApConfig1Activity first = Robolectric.buildActivity(ApConfig1Activity.class, intent).setup().get();
        first.findViewById(R.id.nextButton).performClick();
        ApConfigSearchActivity searching = Robolectric.buildActivity(ApConfigSearchActivity.class, waitForStart(first)).setup().get();
        // The search page hands the chosen home network on as a ScanResult extra; of the two
        // HomeWifi entries at -50 and -80 dBm, -50 is the higher level and so the stronger.
        ScanResult offered = waitForStart(searching).getParcelableExtra("ScanResult");
        assertEquals("HomeWifi", offered.SSID);
        assertEquals(-50, offered.level);
    }

    @Test
    public void cocoSocketOpensItsFirstScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = DeviceAddHelper.getNextIntent(app, DeviceAddHelper.SCHEME_BLE_SOCKET_COCO)
                .putExtra("add_device_scheme", DeviceAddHelper.SCHEME_BLE_SOCKET_COCO)
                .putExtra("deviceTypeName", "COCO");
        // Only the routing is checked: the COCO scheme maps straight to ApConfigV2Activity, with
        // no search page before it.
        assertEquals(ApConfigV2Activity.class.getName(), intent.getComponent().getClassName());
        ApConfigV2Activity page = Robolectric.buildActivity(ApConfigV2Activity.class, intent).setup().get();
        StandInHome.idle();
        View shown = page.getWindow().getDecorView();
        // The title is R.string.add followed directly by the deviceTypeName extra, with no space
        // between them.
        assertNotNull(StandInHome.withText(shown, page.getString(R.string.add) + "COCO"));
        assertNotNull(StandInHome.withText(shown, page.getString(R.string.ap_config_tip1)));
    }

    /**
     * Walks the tree depth-first; a NavigationBar that is itself a ViewGroup still has its
     * children searched. isShown is false when the view or any ancestor is not visible, so a bar
     * inside a GONE container adds 0.
     */
    private static int bars(View view) {
        int count = view instanceof NavigationBar && view.isShown() ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += bars(((ViewGroup) view).getChildAt(i));
        }
        return count;
    }

    /**
     * Polls until the activity has started another one or StandInHome.WAIT_MS of wall-clock time
     * has passed, failing through assertNotNull if nothing came. Each round advances the main
     * looper by one second of simulated time and sleeps 20 ms of real time so background threads
     * can post; the returned intent is removed from the shadow's queue.
     */
    private static Intent waitForStart(Activity activity) throws InterruptedException {
        Intent next = null;
        long end = System.currentTimeMillis() + StandInHome.WAIT_MS;
        while (next == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            next = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull(next);
        return next;
    }
}
