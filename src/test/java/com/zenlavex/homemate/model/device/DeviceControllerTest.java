/*
 * Adds an air conditioner of type 5 and logs in. It then issues two property sets through one
 * DeviceController and compares each request's properties object as exact JSON text. The second
 * wait skips the first request by identity, so the two sets are matched in the order they were
 * sent.
 */
package com.zenlavex.homemate.model.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An air conditioner's fan speed and run mode as DeviceController sets them: the control request
 * (cmd 15) carries the speed as fanControl.fanMode and the mode as thermostat.runMode.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceControllerTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void speedAndModeGoUnderTheirOwnProperties() throws Exception {
        StandInHome.start();
        String acId = StandInHome.addDevice(5, "Air conditioner", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());
        Device ac = DeviceDao2.getInstance().findByDeviceId(acId);
        DeviceController controller = new DeviceController(ac);

        controller.setSpeedProperty("low");
        JSONObject speed = StandInHome.awaitRequest(r -> r.optInt("cmd") == 15);
        assertNotNull("no control request reached the server", speed);
        // Comparing the text also fixes the nesting: low sits under fanControl.fanMode, and no
        // other key may appear.
        assertEquals("{\"fanControl\":{\"fanMode\":\"low\"}}", speed.getJSONObject("properties").toString());

        controller.setModeProperty("cool");
        // r != speed compares references, so the first request, which is still among those
        // received, is not matched again.
        JSONObject mode = StandInHome.awaitRequest(r -> r.optInt("cmd") == 15 && r != speed);
        assertNotNull("no second control request reached the server", mode);
        assertEquals("{\"thermostat\":{\"runMode\":\"cool\"}}", mode.getJSONObject("properties").toString());
    }
}
