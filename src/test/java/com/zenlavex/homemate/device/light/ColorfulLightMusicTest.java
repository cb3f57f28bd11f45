/*
 * Drives SingleLightActivity for a stored light through two presses of the music tab's start
 * button. Results are observed only through started intents and server requests. startedSince
 * drains Robolectric's record of started Activities, so each call returns only what started after
 * the previous call; one call before the presses discards what setup started. The first press
 * leads to Dexter's Activity, whose callback is fed a denial. The second press, after the
 * permission is granted, must add one command 282 request and start the tip for ACCESS_WIFI_STATE.
 */
package com.zenlavex.homemate.device.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.home.NoPermissionTipActivity;
import com.zenlavex.homemate.service.MDNSService;
import com.zenlavex.homemate.stub.server.StubCloudServer;
import com.zenlavex.homemate.util.ActivityTool;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A colourful light (type 116) opened from the device router, music tab: start asks for the
 * microphone (refused: the page's tip names RECORD_AUDIO); granted, the LAN key is asked of the
 * server (cmd 282) and, the light not being found on this host's LAN, the Wi-Fi tip is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class ColorfulLightMusicTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void musicModeAsksForTheMicrophoneThenShowsTheLanTip() throws Exception {
        // start returns the server object whose received requests requests() counts later.
        StubCloudServer server = StandInHome.start();
        String lampId = StandInHome.addDevice(116, "Strip", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());

        // the page binds the LAN search service; Robolectric hands on its binder when named
        MDNSService mdns = Robolectric.setupService(MDNSService.class);
        // Registers the service's own binder for MDNSService's component name, so a bindService
        // call from the page is connected to it.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MDNSService.class), mdns.onBind(null));

        Device device = DeviceDao2.getInstance().findByDeviceId(lampId);
        // The router is given the application as context, so the started intent is read from the
        // application's shadow, not from an Activity.
        ActivityTool.openDeviceActivity(RuntimeEnvironment.getApplication(), device);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SingleLightActivity.class.getName(), started.getComponent().getClassName());
        // visible() attaches the window; ViewPager index 3 is the music tab that holds btn_start.
        Activity page = Robolectric.buildActivity(SingleLightActivity.class, started).setup().visible().get();
        ((ViewPager) page.findViewById(R.id.view_pager)).setCurrentItem(3, false);
        StandInHome.idle();
        // Discards the intents started during setup, so later calls return only those the presses
        // cause.
        startedSince();

        // microphone refused: the page's own tip names the permission
        page.findViewById(R.id.btn_start).performClick();
        Intent ask = null;
        // Polls for up to WAIT_MS in 50 ms steps, advancing the main looper by 50 ms and sleeping
        // 50 ms each round. It stops once an intent whose class name ends in DexterActivity
        // appears; within a round, the last such intent wins.
        for (int i = 0; i < StandInHome.WAIT_MS / 50 && ask == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (Intent intent : startedSince()) {
                if (intent.getComponent().getClassName().endsWith("DexterActivity")) ask = intent;
            }
            Thread.sleep(50);
        }
        assertNotNull(ask);
        // The permission Activity is loaded by the class name its intent carries, through
        // Class.forName, and built from that same intent.
        Activity dexter = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(ask.getComponent().getClassName()), ask).setup().get();
        StandInHome.idle();
        // Feeds a RECORD_AUDIO denial straight into the permission Activity's callback with
        // request code 42. The tip naming the permission must then be among the intents started
        // since the last drain.
        dexter.onRequestPermissionsResult(42, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        StandInHome.idle();
        assertTrue(showsTip(startedSince(), Manifest.permission.RECORD_AUDIO));
        // The number of command 282 requests after the denial is the baseline; the granted press
        // must raise it by exactly one.
        int keyRequests = requests(server, 282);

        // granted: the LAN key is asked of the server, the light is not on this host's LAN
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        page.findViewById(R.id.btn_start).performClick();
        boolean wifiTip = false;
        // Loops until the Wi-Fi tip has been seen and the count of 282 requests has grown, or
        // until time runs out. wifiTip is or-ed across rounds because each startedSince call
        // drains the intents it returns.
        for (int i = 0; i < StandInHome.WAIT_MS / 50 && !(wifiTip && requests(server, 282) > keyRequests); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            wifiTip |= showsTip(startedSince(), Manifest.permission.ACCESS_WIFI_STATE);
            Thread.sleep(50);
        }
        assertEquals(keyRequests + 1, requests(server, 282));
        assertTrue(wifiTip);
    }

    /**
     * True when any of the intents starts NoPermissionTipActivity with the given permission in its
     * permission extra.
     */
    private static boolean showsTip(List<Intent> intents, String permission) {
        for (Intent intent : intents) {
            if (NoPermissionTipActivity.class.getName().equals(intent.getComponent().getClassName())
                    && permission.equals(intent.getStringExtra("permission"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts every request with the given cmd that the server has received, from the start of the
     * test.
     */
    private static int requests(StubCloudServer server, int cmd) {
        int count = 0;
        for (JSONObject request : server.getReceived()) {
            if (request.optInt("cmd") == cmd) {
                count++;
            }
        }
        return count;
    }

    private static List<Intent> startedSince() {
        List<Intent> intents = new ArrayList<>();
        Intent intent;
        // getNextStartedActivity removes each intent it returns and gives null once none are left,
        // so the loop empties the record.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            intents.add(intent);
        }
        return intents;
    }
}
