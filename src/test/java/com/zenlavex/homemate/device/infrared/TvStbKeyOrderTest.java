/*
 * Adds a TV (type 6) and a set-top box (type 32) to StandInHome before logging in, and reads both
 * back from DeviceDao2 afterwards. The TV page is reached through ActivityTool's router, and its
 * volume-up key must send command 15 with order 310113. The set-top box's learn page is reached
 * through ActivityTool.startIrLearn, and a long press on its home key must send command 25 with
 * order 310241. Each started intent is checked for its class and then built by hand.
 */
package com.zenlavex.homemate.device.infrared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.infrared.irlearn.STBIrLearnActivity;
import com.zenlavex.homemate.util.ActivityTool;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The TV and set-top-box remotes' keys carry their key codes (the codes DeviceIconUtil names
 * the keys by): a TV key sends its code as IR control, a long press on a set-top-box learn key
 * asks the hub to learn its code, for a user logged in against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class TvStbKeyOrderTest {

    @Before
    public void setUp() throws Exception {
        StandInHome.start();
    }

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void tvAndSetTopBoxKeysSendTheirKeyCodes() throws Exception {
        String tvId = StandInHome.addDevice(6, "Living room TV", StandInHome.ROOM_1);
        String stbId = StandInHome.addDevice(32, "Set-top box", StandInHome.ROOM_1);
        // Login follows the adds, and the devices are then read through DeviceDao2.getDevice by
        // the ids addDevice returned.
        assertEquals(0, StandInHome.login());
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(ActivityTool.openDeviceActivity(home, DeviceDao2.getInstance().getDevice(tvId)));
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(TVControllerActivity.class.getName(), started.getComponent().getClassName());
        TVControllerActivity tv = Robolectric.buildActivity(TVControllerActivity.class, started).setup().get();

        tv.findViewById(R.id.irButtonVolumeAdd).performClick();

        // The request is matched by cmd and the TV's deviceId; its order field holds the code the
        // key sends.
        JSONObject control = StandInHome.awaitRequest(r -> r.optInt("cmd") == 15 && tvId.equals(r.optString("deviceId")));
        assertNotNull("the TV key sent nothing", control);
        assertEquals("310113", control.optString("order"));

        Device stb = DeviceDao2.getInstance().getDevice(stbId);
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        // startIrLearn must return true and record a start of STBIrLearnActivity, with the same
        // argument 2 that the learn test passes.
        assertTrue(ActivityTool.startIrLearn(settings, 2, stb));
        Intent learnIntent = shadowOf(settings).getNextStartedActivity();
        assertEquals(STBIrLearnActivity.class.getName(), learnIntent.getComponent().getClassName());
        STBIrLearnActivity learn = Robolectric.buildActivity(STBIrLearnActivity.class, learnIntent).setup().get();

        // A long press, not a click, is what must produce the learn request.
        learn.findViewById(R.id.irButtonHome).performLongClick();

        JSONObject learning = StandInHome.awaitRequest(r -> r.optInt("cmd") == 25 && stbId.equals(r.optString("deviceId")));
        assertNotNull("learning the set-top-box key reached no hub", learning);
        assertEquals("310241", learning.optString("order"));
    }
}
