package com.zenlavex.homemate.device.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Action;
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
import org.robolectric.shadows.ShadowActivity;

/**
 * A floor heating's action for a scene or automation task: the device router's action page (as
 * the task pickers open it) is the floor-heat action page; cancelling the temperature picker of
 * "on" keeps the page open, and "off" hands the device's off action back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class FloorHeatActionActivityTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void offIsTheActionHandedBack() throws Exception {
        StandInHome.start();
        String heatId = StandInHome.addDevice(112, "Floor heating", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());
        Device heat = DeviceDao2.getInstance().getDevice(heatId);
        Action action = new Action();
        action.setDeviceId(heatId);
        action.setCommand("on");

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(ActivityTool.toSelectActionActivity(caller, 13, 0, heat, action));
        Intent open = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(FloorHeatActionActivity.class.getName(), open.getComponent().getClassName());
        FloorHeatActionActivity page = Robolectric.buildActivity(FloorHeatActionActivity.class, open).setup().get();

        // the mistake: the temperature picker of "on" is cancelled; the page stays with no result
        page.findViewById(R.id.tvOn).performClick();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.cancel_tv).performClick();
        assertFalse(page.isFinishing());

        page.findViewById(R.id.tvOff).performClick();
        ShadowActivity shadow = Shadows.shadowOf(page);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Action picked = (Action) shadow.getResultIntent().getSerializableExtra("action");
        assertEquals("off", picked.getCommand());
        assertEquals(heatId, picked.getDeviceId());
    }
}
