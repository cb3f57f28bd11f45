/*
 * Drives the Flutter device_manage channel through FlutterSide against StandInHome and inspects
 * the roomDevice replies. Each test adds devices to rooms and logs in, and login must return 0. It
 * then sends a message keyed by a serial, waits for the reply that carries that serial, and reads
 * "data" from the reply's "message" map. card picks one device's "properties" map out of that
 * list. StandInHome is started before and stopped after every test, so devices added in one test
 * don't carry over.
 */
package com.zenlavex.homemate.flutter.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.flutter.FlutterSide;
import com.zenlavex.homemate.util.JsonUtil2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Flutter home asks device_manage/roomDevice for the devices of a room.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterDeviceManagerTest {

    @Before
    public void setUp() throws Exception {
        StandInHome.start();
    }

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void roomDevicesAreAnsweredOnDeviceManage() throws Exception {
        // Lamp goes in ROOM_1 and Bedside in ROOM_2, so the reply for ROOM_1 must name the first
        // and not the second, which tests the room filter.
        String lamp = StandInHome.addDevice(1, "Lamp", StandInHome.ROOM_1);
        StandInHome.addDevice(1, "Bedside", StandInHome.ROOM_2);
        assertEquals(0, StandInHome.login());

        Map<String, Object> message = new HashMap<>();
        message.put("action", "roomDevice");
        // The serial ties the reply to this request: awaitReply(21L) below waits for the reply
        // carrying 21.
        message.put("serial", 21L);
        message.put("roomId", StandInHome.ROOM_1);
        FlutterSide.send("device_manage", message);

        Map<String, Object> reply = FlutterSide.awaitReply(21L);
        // The test treats a null reply as no answer to the request.
        assertNotNull("no reply to roomDevice", reply);
        assertEquals("device_manage", reply.get("namespace"));
        Map<String, Object> answer = JsonUtil2.getMap("message", reply);
        assertEquals(StandInHome.ROOM_1, answer.get("roomId"));
        // data is checked as text: the id returned for the lamp must appear in it, and the other
        // room's device name must not.
        String data = String.valueOf(answer.get("data"));
        assertTrue(data, data.contains(lamp));
        assertTrue(data, !data.contains("Bedside"));
    }

    /**
     * A water purifier's card reads its water quality from the TDS reading (value3 up to 100 is
     * excellent), as the purifier's own page does; value4 does not decide it.
     */
    @Test
    public void waterPurifierCardShowsTheTdsVerdict() throws Exception {
        String purifier = StandInHome.addDevice(19999015, "Purifier", StandInHome.ROOM_1);
        // value3 at 50 is within the limit of 100, so the card must read excellent; value4 at 20
        // is set only to show it plays no part.
        StandInHome.setStatusField(purifier, "value1", 0);
        StandInHome.setStatusField(purifier, "value3", 50);
        StandInHome.setStatusField(purifier, "value4", 20);
        assertEquals(0, StandInHome.login());

        Map<String, Object> message = new HashMap<>();
        message.put("action", "roomDevice");
        message.put("serial", 22L);
        message.put("roomId", StandInHome.ROOM_1);
        FlutterSide.send("device_manage", message);

        Map<String, Object> reply = FlutterSide.awaitReply(22L);
        assertNotNull("no reply to roomDevice", reply);
        String data = String.valueOf(JsonUtil2.getMap("message", reply).get("data"));
        assertTrue(data, data.contains("Water quality excellent"));
    }

    /**
     * The card flags follow the home's device view: the type-0 outlet is flagged as an outlet and has
     * a switch; a temperature sensor (22) is neither.
     */
    @Test
    public void outletCardHasSwitchAndSensorCardHasNone() throws Exception {
        String outlet = StandInHome.addDevice(0, "Outlet", StandInHome.ROOM_2);
        String sensor = StandInHome.addDevice(22, "Thermometer", StandInHome.ROOM_2);
        assertEquals(0, StandInHome.login());

        Map<String, Object> message = new HashMap<>();
        message.put("action", "roomDevice");
        message.put("serial", 23L);
        message.put("roomId", StandInHome.ROOM_2);
        FlutterSide.send("device_manage", message);

        Map<String, Object> reply = FlutterSide.awaitReply(23L);
        assertNotNull("no reply to roomDevice", reply);
        // card throws an AssertionError naming the device when it is missing from data, so a
        // missing card fails here and not later on a null.
        Map<String, Object> outletCard = card(reply, outlet);
        Map<String, Object> sensorCard = card(reply, sensor);
        // The flag is compared with Boolean true and the switch with the String "enable", so a
        // flag sent as the text "true" would not match.
        assertEquals(true, outletCard.get("isOutletDevice"));
        assertEquals("enable", outletCard.get("switch"));
        assertEquals(false, sensorCard.get("isOutletDevice"));
        // assertNotEquals lets the sensor's switch be absent (null) or any value other than
        // "enable".
        assertNotEquals("enable", sensorCard.get("switch"));
    }

    private static Map<String, Object> card(Map<String, Object> reply, String deviceId) {
        // The unchecked cast needs data to arrive as a list of maps; if it were text, the loop
        // would fail with a ClassCastException.
        List<Map<String, Object>> data = (List<Map<String, Object>>) JsonUtil2.getMap("message", reply).get("data");
        for (Map<String, Object> device : data) {
            // equals is called on the argument, so a card with no deviceId just fails to match.
            if (deviceId.equals(device.get("deviceId"))) {
                return JsonUtil2.getMap("properties", device);
            }
        }
        throw new AssertionError("no card for " + deviceId + " in " + data);
    }
}
