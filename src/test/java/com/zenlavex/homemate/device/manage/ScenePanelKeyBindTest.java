package com.zenlavex.homemate.device.manage;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.util.ActivityTool;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * A two-key ZigBee scene panel (type 62) from the stand-in's table reads: the device router opens
 * its key page, and a tap on key 1 opens the bind-type page for key 1 of that panel.
 */
@RunWith(RobolectricTestRunner.class)
public class ScenePanelKeyBindTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void keyTapOpensTheBindPageForThatKey() throws Exception {
        StandInHome.start();
        String panelId = StandInHome.addDevice(62, "Scene panel", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());
        Device panel = DeviceDao2.getInstance().getDevice(panelId);

        Intent open = ActivityTool.getDeviceIntent(RuntimeEnvironment.getApplication(), panel);
        assertEquals(DeviceSetTwoKeySceneActivity.class.getName(), open.getComponent().getClassName());
        Activity keys = Robolectric.buildActivity(DeviceSetTwoKeySceneActivity.class, open).setup().get();
        keys.findViewById(R.id.panel_v1).performClick();

        Intent bind = Shadows.shadowOf(keys).getNextStartedActivity();
        assertEquals(1, bind.getIntExtra("keyNo", -1));
        assertEquals(panelId, ((Device) bind.getSerializableExtra("device")).getDeviceId());
    }
}
