/*
 * Sends createDeviceGroup through group_manage twice. The first request has one lamp and must be
 * refused before anything reaches the server. The second has two lamps; for it the test reads the
 * new group id from the reply, the saved group name through DeviceGroupDao, the last cmd 310
 * request the server received, and the member count through GroupMemberDao. setUp starts
 * StandInHome, adds both lamps and logs in, and tearDown stops it.
 */
package com.zenlavex.homemate.flutter.device.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import com.zenlavex.homemate.dao.GroupMemberDao;
import com.zenlavex.homemate.flutter.FlutterSide;
import com.zenlavex.homemate.util.JsonUtil2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A device group with members as the Flutter group page creates it (group_manage,
 * createDeviceGroup): the request reaches the server with both lamps, the group and the members
 * the server kept are saved and Flutter gets the new group's id; a group of one lamp is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterDeviceGroupManagerTest {

    /**
     * These hold the device ids StandInHome returns in setUp; each test gets fresh ones.
     */
    private String lampA;
    private String lampB;

    @Before
    public void setUp() throws Exception {
        StandInHome.start();
        lampA = StandInHome.addDevice(1, "Lamp A", StandInHome.ROOM_1);
        lampB = StandInHome.addDevice(1, "Lamp B", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());
    }

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    private JSONObject groupRequest() {
        // The loop keeps the last cmd 310 request, not the first, so the newest create is the one
        // checked; it returns null when none was received.
        JSONObject last = null;
        for (JSONObject request : StandInHome.server().getReceived()) {
            if (request.optInt("cmd") == 310) {
                last = request;
            }
        }
        return last;
    }

    private static Map<String, Object> create(long serial, String... deviceIds) {
        Map<String, Object> message = new HashMap<>();
        message.put("action", "createDeviceGroup");
        message.put("serial", serial);
        message.put("groupName", "Lamps");
        message.put("groupType", 1);
        message.put("roomId", StandInHome.ROOM_1);
        // The varargs become the member list in the order given, so lampA comes first in the
        // request checked below.
        message.put("groupMemberList", Arrays.asList(deviceIds));
        return message;
    }

    @Test
    public void createsAGroupOfTwoLampsAndRefusesOne() throws Exception {
        // the harmless mistake: one lamp only
        FlutterSide.send("group_manage", create(21L, lampA));
        Map<String, Object> refused = FlutterSide.awaitReply(21L);
        assertNotNull(refused);
        assertEquals("fail", JsonUtil2.getMap("message", refused).get("data"));
        // No cmd 310 request at all shows the one-lamp group was refused on the phone, before the
        // server was asked.
        assertNull(groupRequest());

        FlutterSide.send("group_manage", create(22L, lampA, lampB));
        Map<String, Object> reply = FlutterSide.awaitReply(22L);
        assertNotNull("no reply to Flutter", reply);
        Map<String, Object> message = JsonUtil2.getMap("message", reply);
        assertEquals("success", message.get("data"));
        String groupId = (String) message.get("groupDeviceId");
        assertEquals("Lamps", DeviceGroupDao.getInstance().getGroupById(groupId).getGroupName());
        JSONObject sent = groupRequest();
        assertEquals("Lamps", sent.getString("groupName"));
        assertEquals(StandInHome.FAMILY_ID, sent.getString("familyId"));
        JSONArray members = sent.getJSONArray("groupMemberList");
        assertEquals(2, members.length());
        // The order is checked: lampA was passed first to create.
        assertEquals(lampA, members.getJSONObject(0).getString("deviceId"));
        // Two stored members show that the members the server kept were saved on the phone.
        assertEquals(2, GroupMemberDao.getInstance().getGroupMembersByGroupId(groupId).size());
    }
}
