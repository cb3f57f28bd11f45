/*
 * Builds a sound strip device in StandInHome, resolves its page with ActivityTool.getDeviceIntent
 * without starting anything, and checks the resolved class before building it. The test taps the
 * high video mode view and reads screenColorTopic out of the properties of the request the server
 * got. start is called inside the test, and tearDown stops the home afterwards.
 */
package com.zenlavex.homemate.device.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.util.ActivityTool;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A sound strip (type 300, sub type 405) opened from the device router: its high video mode button
 * sends the strong debounce screen mode under the screen topic, as the low and normal ones do.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundStripActivityTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void highVideoModeIsAScreenMode() throws Exception {
        StandInHome.start();
        String stripId = StandInHome.addDevice(300, "Sound strip", StandInHome.ROOM_1);
        // A sub type of 405 on a type 300 device is what the class assertion below expects the
        // router to map to SoundStripActivity.
        StandInHome.setDeviceField(stripId, "subDeviceType", 405);
        assertEquals(0, StandInHome.login());
        Intent open = ActivityTool.getDeviceIntent(RuntimeEnvironment.getApplication(), DeviceDao2.getInstance().getDevice(stripId));
        assertEquals(SoundStripActivity.class.getName(), open.getComponent().getClassName());
        SoundStripActivity page = Robolectric.buildActivity(SoundStripActivity.class, open).setup().get();

        page.findViewById(R.id.tv_video_mode_high).performClick();

        // The match is on the request's raw JSON text, so it is found wherever screenColorTopic
        // sits; its fields are then read from properties.
        JSONObject sent = StandInHome.awaitRequest(r -> r.toString().contains("screenColorTopic"));
        assertNotNull("no mode request reached the server", sent);
        JSONObject mode = sent.getJSONObject("properties").getJSONObject("screenColorTopic");
        assertEquals("strongDebounce", mode.getString("screenMode"));
        assertEquals("screen", mode.getString("topic"));
    }
}
