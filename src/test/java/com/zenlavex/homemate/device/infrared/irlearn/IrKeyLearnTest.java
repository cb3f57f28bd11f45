/*
 * Adds an air conditioner (type 5) in room 2 before logging in, reads it back from DeviceDao2 and
 * opens its learn page through ActivityTool.startIrLearn from a plain Activity, building the
 * started intent by hand. A long press on the power key must send command 25 for that device. The
 * request must carry StandInHome.HUB_UID as uid and the order the button itself reports, so the
 * expected order is read from the button rather than written out.
 */
package com.zenlavex.homemate.device.infrared.irlearn;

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
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.view.custom.IrButton;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A long press on a key of an IR learn page asks the device's hub to learn the key's command, for a
 * user logged in against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class IrKeyLearnTest {

    @Before
    public void setUp() throws Exception {
        StandInHome.start();
    }

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void longPressOnAKeyAsksTheHubToLearnIt() throws Exception {
        String acId = StandInHome.addDevice(5, "Bedroom AC", StandInHome.ROOM_2);
        assertEquals(0, StandInHome.login());
        Device ac = DeviceDao2.getInstance().getDevice(acId);
        // The device's settings open its learn page as IrSunDeviceSettingFragment does.
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        // startIrLearn must return true; Robolectric records the intent it starts without
        // launching it, so the next line reads it back.
        assertTrue(ActivityTool.startIrLearn(settings, 2, ac));
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(ConditionerIrLearnActivity.class.getName(), started.getComponent().getClassName());
        ConditionerIrLearnActivity learn = Robolectric.buildActivity(ConditionerIrLearnActivity.class, started).setup().get();
        IrButton power = learn.findViewById(R.id.irButtonPower);

        power.performLongClick();

        JSONObject request = StandInHome.awaitRequest(r -> r.optInt("cmd") == 25 && acId.equals(r.optString("deviceId")));
        assertNotNull("learning the key reached no hub", request);
        // Both uid and order are compared with values from outside the request: the hub uid
        // constant and the power button's own order.
        assertEquals(StandInHome.HUB_UID, request.optString("uid"));
        assertEquals(power.getOrder(), request.optString("order"));
    }
}
