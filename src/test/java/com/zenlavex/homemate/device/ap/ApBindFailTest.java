package com.zenlavex.homemate.device.ap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
 * A Wi-Fi switch that never comes online: the device takes the home Wi-Fi, but the network is out
 * of its reach, so the cloud never hears of it; the bind screen's minute runs out and it shows
 * the app's "device network error" and nothing is bound.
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
    public void deviceThatNeverComesOnlineEndsInTheNetworkError() throws Exception {
        StandInHome.start();
        assertEquals(0, StandInHome.login());
        device = new StubSoftApDevice("a4c1380a1b2d", "r40w2zmodel", "Wi-Fi switch", "R40", "v3.1.2", 0,
                URI.create(OkHttpRequestClient.SERVER).getPort());
        // the hotspot\'s gateway is this machine, where the device listens
        SocketConfig.LAN_HOSTS = "192.168.4.1=" + device.start() + "," + SocketConfig.LAN_HOSTS;
        ApBindActivity binding = ApBindFlowTest.bindOverHotspot(
                DeviceAddHelper.getNextIntent(RuntimeEnvironment.getApplication(), DeviceAddHelper.SCHEME_SWITCH_R40W2Z)
                        .putExtra("add_device_scheme", DeviceAddHelper.SCHEME_SWITCH_R40W2Z).putExtra("deviceTypeName", "Wi-Fi switch"));

        String error = binding.getString(R.string.device_net_error);
        assertTrue(StandInHome.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && StandInHome.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), error) != null));
        assertEquals("HomeWifi", device.getConfig().getString("ssid"));
        assertFalse(device.isOnline());
        assertFalse(StandInHome.server().getReceived().stream().anyMatch(request -> request.optInt("cmd") == 48));
    }
}
