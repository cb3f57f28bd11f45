/*
 * Puts a lamp group straight into StandInHome's server tables, deviceGroup and groupMember, before
 * login, so the group arrives through the login's sync and not through Flutter. The test then
 * switches the room's lights off with the group's id and type -2, and polls both lamps' cards
 * until they read off. card is also used by GroupCardControlTest. It asks roomDevice for ROOM_1
 * only and returns the matching card's properties, or null when the device has no card there.
 */
package com.zenlavex.homemate.flutter.device.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.flutter.FlutterSide;
import com.zenlavex.homemate.util.JsonUtil2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * The living room's lights switched off from the Flutter home (device_manage,
 * controlAllLightDevicesOnOff) with a lamp group in it: the group's control (cmd 15, its groupId)
 * is carried out on its lamps, whose status reports turn their cards off.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupRoomSwitchTest {

    /**
     * The same group id is used by the deviceGroup row, every groupMember row and the switch
     * request.
     */
    private static final String GROUP = "gr000000000000000000000000000001";

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void theRoomsLightsOffTurnTheGroupsLampsOff() throws Exception {
        StandInHome.start();
        // One timestamp serves as both createTime and updateTime for every row.
        long now = System.currentTimeMillis();
        JSONArray members = new JSONArray();
        String[] lamps = {StandInHome.addDevice(1, "Lamp A", StandInHome.ROOM_1), StandInHome.addDevice(1, "Lamp B", StandInHome.ROOM_1)};
        for (String lamp : lamps) {
            // Each member id is "m" followed by the lamp id without its first character, which
            // keeps the ids distinct per lamp.
            members.put(new JSONObject().put("groupMemberId", "m" + lamp.substring(1)).put("groupId", GROUP).put("deviceId", lamp)
                    .put("uid", StandInHome.HUB_UID).put("delFlag", 0).put("createTime", now).put("updateTime", now));
        }
        StandInHome.server().addTableRows("deviceGroup", new JSONArray().put(new JSONObject().put("groupId", GROUP)
                .put("groupName", "Lamps").put("groupType", 4).put("roomId", StandInHome.ROOM_1).put("familyId", StandInHome.FAMILY_ID)
                .put("delFlag", 0).put("createTime", now).put("updateTime", now)));
        StandInHome.server().addTableRows("groupMember", members);
        assertEquals(0, StandInHome.login());

        // The arguments are the room, "off", an empty uid, the group's id, -2 as its type, and
        // serial 31.
        Map<String, Object> reply = FlutterSide.switchRoomLights(StandInHome.ROOM_1, "off", "", GROUP, -2, 31L);
        assertNotNull("no answer to the switch", reply);
        assertEquals(0, JsonUtil2.getMap("message", reply).get("errorCode"));
        // A one-element array lets the lambda advance the serial; each poll uses two serials,
        // starting at 32.
        long[] serial = {32L};
        assertTrue("the group's lamps do not read off", StandInHome.waitFor(() -> "Device off".equals(card(serial[0]++, lamps[0]).get("statusString"))
                && "Device off".equals(card(serial[0]++, lamps[1]).get("statusString"))));
    }

    /** The device's card properties, as the Flutter home gets the living room's devices (device_manage, roomDevice). */
    static Map<String, Object> card(long serial, String deviceId) {
        try {
            for (Map<String, Object> device : FlutterSide.roomDevices(StandInHome.ROOM_1, serial)) {
                if (deviceId.equals(device.get("deviceId"))) {
                    return JsonUtil2.getMap("properties", device);
                }
            }
        } catch (InterruptedException e) {
            // card declares no checked exception, so it can be called inside the waitFor lambdas
            // of both tests.
            throw new AssertionError(e);
        }
        // Callers that get null here fail as soon as they read statusString or brightness from it.
        return null;
    }
}
