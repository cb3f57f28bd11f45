/*
 * Builds a two-lamp group in ROOM_1 as cloud table rows, logs in, and switches it through a
 * BaseDeviceController by the group's id alone. Each lamp's status is then read from the Flutter
 * side's roomDevices list until both lamps read on, and later off. onControlResult is left empty,
 * so the outcome is judged only by what the cards show.
 */
package com.zenlavex.homemate.device.home;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * The home page's device controller (HomeFragment's, handed to each room page) switching a lamp
 * group of the living room on and then off: the group's lamps read on, then off.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseDeviceControllerTest {

    /**
     * The group id shared by the deviceGroup row and both groupMember rows.
     */
    private static final String GROUP = "gr000000000000000000000000000001";

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void turnOnByIdTurnsTheGroupOnAndTurnOffByIdOff() throws Exception {
        StandInHome.start();
        long now = System.currentTimeMillis();
        JSONArray members = new JSONArray();
        // Two lamps of type 1 in ROOM_1; their ids serve as group members and as keys for the card
        // lookup.
        String[] lamps = {StandInHome.addDevice(1, "Lamp A", StandInHome.ROOM_1), StandInHome.addDevice(1, "Lamp B", StandInHome.ROOM_1)};
        for (String lamp : lamps) {
            // The member id is "m" plus the lamp id without its first character, so it keeps the
            // lamp id's length, e.g. 32 characters in, 32 out.
            members.put(new JSONObject().put("groupMemberId", "m" + lamp.substring(1)).put("groupId", GROUP).put("deviceId", lamp)
                    .put("uid", StandInHome.HUB_UID).put("delFlag", 0).put("createTime", now).put("updateTime", now));
        }
        // The group sits in ROOM_1 of FAMILY_ID; groupType 4 is passed as it stands.
        StandInHome.server().addTableRows("deviceGroup", new JSONArray().put(new JSONObject().put("groupId", GROUP)
                .put("groupName", "Lamps").put("groupType", 4).put("roomId", StandInHome.ROOM_1).put("familyId", StandInHome.FAMILY_ID)
                .put("delFlag", 0).put("createTime", now).put("updateTime", now)));
        // Group and member rows are in place before login.
        StandInHome.server().addTableRows("groupMember", members);
        assertEquals(0, StandInHome.login());
        // An anonymous subclass, since onControlResult has to be overridden; the result is
        // ignored.
        BaseDeviceController controller = new BaseDeviceController(RuntimeEnvironment.getApplication()) {
            @Override
            public void onControlResult(String uid, int serial, String errorMsg) {
            }
        };
        // The serial sits in an array so the lambdas can raise it; every card query uses the next
        // number, starting at 40.
        long[] serial = {40L};

        // The group is switched by id alone; the lamps are never addressed one by one.
        controller.turnOnById(GROUP);
        // && short-circuits, so lamp B is queried only when lamp A already reads on; each poll
        // uses one or two serials.
        assertTrue("the group's lamps do not read on", StandInHome.waitFor(() -> "Device on".equals(card(serial[0]++, lamps[0]))
                && "Device on".equals(card(serial[0]++, lamps[1]))));
        controller.turnOffById(GROUP);
        assertTrue("the group's lamps do not read off", StandInHome.waitFor(() -> "Device off".equals(card(serial[0]++, lamps[0]))
                && "Device off".equals(card(serial[0]++, lamps[1]))));
    }

    /** The status the lamp's card shows on the Flutter home (device_manage, roomDevice). */
    private static Object card(long serial, String deviceId) {
        try {
            // roomDevices takes the room and a serial and can be interrupted; an interrupt is
            // rethrown as AssertionError, so the lambda needs no throws clause.
            for (Map<String, Object> device : FlutterSide.roomDevices(StandInHome.ROOM_1, serial)) {
                if (deviceId.equals(device.get("deviceId"))) {
                    return JsonUtil2.getMap("properties", device).get("statusString");
                }
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // null when the lamp is not in the room's list; the equals check with the status text is
        // then false.
        return null;
    }
}
