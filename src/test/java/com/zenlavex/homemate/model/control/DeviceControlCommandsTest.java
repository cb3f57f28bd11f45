/*
 * Before each test, starts StandInHome with one lamp of type 0 in room 1 and logs in. The test
 * then sends a brightness property through DeviceControlCommands and reads back the request the
 * server received. tearDown stops the server.
 */
package com.zenlavex.homemate.model.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A thing-model property set as the light and appliance pages send it
 * (DeviceControlCommands.sendProperty): the control request (cmd 15) carries the properties.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceControlCommandsTest {

    private String lampId;

    @Before
    public void setUp() throws Exception {
        StandInHome.start();
        lampId = StandInHome.addDevice(0, "Lamp", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());
    }

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void settingAPropertySendsItsValue() throws Exception {
        // sendProperty takes the stored Device, so the lamp is looked up by the id addDevice
        // returned.
        Device lamp = DeviceDao2.getInstance().findByDeviceId(lampId);

        DeviceControlCommands.newInstance().sendProperty(lamp, new JSONObject().put("brightness", 50));

        JSONObject sent = StandInHome.awaitRequest(r -> r.optInt("cmd") == 15);
        assertNotNull("no control request reached the server", sent);
        // The property set travels as order "set property" with the values nested under
        // properties. So brightness 50 arrives as properties.brightness = 50.
        assertEquals("set property", sent.getString("order"));
        assertEquals(50, sent.getJSONObject("properties").getInt("brightness"));
    }
}
