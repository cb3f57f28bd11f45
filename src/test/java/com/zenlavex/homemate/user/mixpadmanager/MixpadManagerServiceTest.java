/*
 * For a logged-in StandInHome with a MixPad, the router's intent builds MixpadManagerActivity, and
 * the test polls until MixpadServiceManager's instance holds a service. It then looks through the
 * server's received requests for the service file's path, so both the request and the loaded
 * result are checked.
 */
package com.zenlavex.homemate.user.mixpadmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.util.ActivityTool;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The MixPad manager page loads the MixPad service file (its banners and function list) from the
 * HTTP server the app is set to, for a user logged in against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MixpadManagerServiceTest {

    @Before
    public void setUp() throws Exception {
        StandInHome.start();
    }

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void managerLoadsTheMixPadServiceFromTheServer() throws Exception {
        String mixPadId = StandInHome.addDevice(114, "Hall MixPad", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());
        Device mixPad = DeviceDao2.getInstance().getDevice(mixPadId);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // openDeviceActivity must return true, and its start is read off home's queue.
        assertTrue(ActivityTool.openDeviceActivity(home, mixPad));
        Intent started = shadowOf(home).getNextStartedActivity();

        Robolectric.buildActivity(MixpadManagerActivity.class, started).setup();

        JSONObject request = null;
        // Up to WAIT_MS / 50 rounds 50 ms apart; the loop may also end by time-out, which the last
        // assert reports.
        for (int i = 0; i < StandInHome.WAIT_MS / 50 && MixpadServiceManager.getInstance().getMixpadService() == null; i++) {
            StandInHome.idle();
            Thread.sleep(50);
        }
        // Keeps the last request with that path, or null if none has it.
        for (JSONObject received : StandInHome.server().getReceived()) {
            if ("/service/mixpadService_400.json".equals(received.optString("path"))) {
                request = received;
            }
        }
        assertNotNull("the service file was not asked of the stand-in server", request);
        assertNotNull(MixpadServiceManager.getInstance().getMixpadService());
    }
}
