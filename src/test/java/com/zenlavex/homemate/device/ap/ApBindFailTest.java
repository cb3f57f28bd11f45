package com.zenlavex.homemate.device.ap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.zenlavex.common.client.OkHttpRequestClient;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.socket.SocketConfig;
import com.zenlavex.homemate.stub.softap.StubSoftApDevice;
import com.zenlavex.homemate.util.DeviceAddHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;

/**
 * A Wi-Fi switch given a wrong home Wi-Fi password: the device takes the home Wi-Fi, but its
 * router refuses that password, so the cloud never hears of it; the phone, sent back with the same
 * password, is refused too and the user rejoins in the Wi-Fi settings as the page asks; the bind
 * screen's minute runs out and it shows the app's "device network error" and nothing is bound.
 */
@RunWith(RobolectricTestRunner.class)
public class ApBindFailTest {

    private StubSoftApDevice device;

    @After
    public void tearDown() throws Exception {
        if (device != null) {
            device.stop();
        }
        StandInHome.stop();
    }

    @Test
    public void wrongWifiPasswordEndsInTheNetworkError() throws Exception {
        StandInHome.start();
        assertEquals(0, StandInHome.login());
        device = new StubSoftApDevice("a4c1380a1b2d", "r40w2zmodel", "Wi-Fi switch", "R40", "v3.1.2", 0,
                URI.create(OkHttpRequestClient.SERVER).getPort());
        device.seeNetwork("HomeWifi", "homepassword", "WPA2PSK", "AES", -50);
        // the hotspot\'s gateway is this machine, where the device listens
        SocketConfig.LAN_HOSTS = "192.168.4.1=" + device.start() + "," + SocketConfig.LAN_HOSTS;
        ApBindActivity binding = ApBindFlowTest.bindOverHotspot(
                DeviceAddHelper.getNextIntent(RuntimeEnvironment.getApplication(), DeviceAddHelper.SCHEME_SWITCH_R40W2Z)
                        .putExtra("add_device_scheme", DeviceAddHelper.SCHEME_SWITCH_R40W2Z).putExtra("deviceTypeName", "Wi-Fi switch"), "homepasswort");

        // the phone can't get back on the home Wi-Fi with that password either: the page asks the
        // user to join it in the Wi-Fi settings, and she does
        String reconnect = binding.getString(R.string.ap_config_reconnect_go);
        assertTrue(StandInHome.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && StandInHome.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), reconnect) != null));
        StandInHome.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), reconnect).performClick();
        Intent settings = shadowOf(binding).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_WIFI_SETTINGS, settings.getAction());
        StandInHome.joinInSettings("HomeWifi");
        shadowOf(binding).receiveResult(settings, Activity.RESULT_CANCELED, null);

        String error = binding.getString(R.string.device_net_error);
        assertTrue(StandInHome.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && StandInHome.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), error) != null));
        assertEquals("HomeWifi", device.getConfig().getString("ssid"));
        assertEquals("homepasswort", device.getConfig().getString("password"));
        assertFalse(device.isOnline());
        assertFalse(StandInHome.server().getReceived().stream().anyMatch(request -> request.optInt("cmd") == 48));
    }
}
