package com.zenlavex.homemate.device.timing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * A timer made from a device's timing list for a logged-in user: the editor's save sends the
 * add-timer request (cmd 55) for that device to the stand-in server, and the page closes on its
 * answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowPlatformTabHost.class, ShadowPlatformTabHost.ShadowPlatformTabSpec.class})
public class TimingCreateActivityTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void timerFromTheListReachesTheServer() throws Exception {
        StandInHome.start();
        String socketId = StandInHome.addDevice(1, "Socket", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());
        Device socket = DeviceDao2.getInstance().getDevice(socketId);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DeviceTimingListActivity.class);
        open.putExtra("device", socket);
        DeviceTimingListActivity list = Robolectric.buildActivity(DeviceTimingListActivity.class, open).setup().get();
        View add = list.findViewById(R.id.right_iv).hasOnClickListeners()
                ? list.findViewById(R.id.right_iv) : list.findViewById(R.id.right_tv);
        add.performClick();
        Intent create = Shadows.shadowOf(list).getNextStartedActivity();
        TimingCreateActivity editor = Robolectric.buildActivity(TimingCreateActivity.class, create).setup().get();

        editor.onBarRightClick(null);
        JSONObject sent = StandInHome.awaitRequest(r -> r.optInt("cmd") == 55);
        assertNotNull("the add-timer request never reached the server", sent);
        assertEquals(socketId, sent.getString("deviceId"));
        assertEquals(StandInHome.HUB_UID, sent.getString("uid"));
        long end = System.currentTimeMillis() + 10000;
        while (!editor.isFinishing() && System.currentTimeMillis() < end) {
            StandInHome.idle();
            Thread.sleep(20);
        }
        assertTrue(editor.isFinishing());
    }
}
