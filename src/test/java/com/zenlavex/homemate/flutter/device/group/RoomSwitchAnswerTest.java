/*
 * Sends two room light switches and then one lamp card control through device_manage, and requires
 * each of them to get a reply with errorCode 0. switchRoomLights returns its reply directly, while
 * the card control goes through send and awaitReply with serial 43. The distinct serials 41, 42
 * and 43 keep each reply tied to its own request.
 */
package com.zenlavex.homemate.flutter.device.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.flutter.FlutterSide;
import com.zenlavex.homemate.util.JsonUtil2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Two switches of the living room's lights in a row from the Flutter home (device_manage,
 * controlAllLightDevicesOnOff) and a lamp card's switch after them (controlDevice): each is
 * answered to Flutter.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomSwitchAnswerTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void eachRoomSwitchAndTheCardSwitchAfterThemAreAnswered() throws Exception {
        StandInHome.start();
        String lamp = StandInHome.addDevice(1, "Lamp", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());

        // The lamp is passed with the hub uid and type 1, where the group case in
        // GroupRoomSwitchTest sends an empty uid and -2.
        assertAnswered("the first room switch", FlutterSide.switchRoomLights(StandInHome.ROOM_1, "off", StandInHome.HUB_UID, lamp, 1, 41L));
        // The second switch is sent straight after the first, and it must get its own reply too.
        assertAnswered("the second room switch", FlutterSide.switchRoomLights(StandInHome.ROOM_1, "on", StandInHome.HUB_UID, lamp, 1, 42L));
        Map<String, Object> card = new HashMap<>();
        card.put("action", "controlDevice");
        card.put("serial", 43L);
        card.put("uid", StandInHome.HUB_UID);
        card.put("deviceId", lamp);
        card.put("deviceType", 1);
        card.put("properties", Collections.singletonMap("onOff", "off"));
        FlutterSide.send("device_manage", card);
        assertAnswered("the card switch", FlutterSide.awaitReply(43L));
    }

    private static void assertAnswered(String request, Map<String, Object> reply) {
        assertNotNull("no answer to " + request, reply);
        // The request's name is used as the failure message; 0 is compared as an Integer, so a
        // Long 0 would not match.
        assertEquals(request, 0, JsonUtil2.getMap("message", reply).get("errorCode"));
    }
}
