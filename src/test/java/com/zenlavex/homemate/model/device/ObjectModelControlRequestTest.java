/*
 * After login, sends two pass-through requests for a lamp through one ObjectModelControlRequest
 * and checks the data object of each. The exec cmd's command object must land under dcmd key for
 * key. The set property's name and value must be joined under action.
 */
package com.zenlavex.homemate.model.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.zenlavex.homemate.StandInHome;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A thing-model command through the hub's pass-through (cmd 289): an "exec cmd" carries its
 * command object as "dcmd", a named value as "action".
 */
@RunWith(RobolectricTestRunner.class)
public class ObjectModelControlRequestTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void commandAndNamedValueReachTheDevice() throws Exception {
        StandInHome.start();
        String lampId = StandInHome.addDevice(0, "Lamp", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());
        ObjectModelControlRequest request = new ObjectModelControlRequest();

        // For exec cmd the last argument is the whole command object, and it must reach data.dcmd
        // unchanged.
        request.objectModelControlExecAction(StandInHome.HUB_UID, lampId, 0, "exec cmd", "identify", null,
                new JSONObject().put("server", "identify").put("name", "identify"));
        JSONObject exec = StandInHome.awaitRequest(r -> r.optInt("cmd") == 289);
        assertNotNull("no pass-through request reached the server", exec);
        assertEquals("{\"server\":\"identify\",\"name\":\"identify\"}", exec.getJSONObject("data").getJSONObject("dcmd").toString());

        // Here the value is the plain number 50. It is paired with the name brightness as {name,
        // value} under data.action.
        request.objectModelControlExecAction(StandInHome.HUB_UID, lampId, 0, "set property", "brightness", null, 50);
        // The reference check skips the exec request, which is still in the server's received
        // list.
        JSONObject set = StandInHome.awaitRequest(r -> r.optInt("cmd") == 289 && r != exec);
        assertNotNull("no second pass-through request reached the server", set);
        assertEquals("{\"name\":\"brightness\",\"value\":50}", set.getJSONObject("data").getJSONObject("action").toString());
    }
}
