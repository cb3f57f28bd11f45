/*
 * Creates a two-lamp group through group_manage createDeviceGroup, edits it with
 * editDeviceGroupMember, and checks the members GroupMemberDao stores. The create reply gives the
 * group id, and lamp A's group member id is read from the DAO because a delete entry carries it.
 * After the edit the stored members must be B and C. The test then deletes every stored member,
 * logs in from the page, and waits for the login to write the members back. message builds the
 * shared request fields, member builds one add or delete entry, and members reads the sorted
 * device ids.
 */
package com.zenlavex.homemate.flutter.device.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.group.GroupMember;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.GroupMemberDao;
import com.zenlavex.homemate.flutter.FlutterSide;
import com.zenlavex.homemate.util.JsonUtil2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * A device group's members changed on the Flutter group page (group_manage,
 * editDeviceGroupMember): one lamp in, one out; the stand-in server keeps the change (cmd 311), so
 * a new login, on a phone that no longer holds the group's members, brings back the new ones.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterDeviceGroupEditTest {

    @After
    public void tearDown() {
        // StandInHome is started inside the test, so only the stop is needed here.
        StandInHome.stop();
    }

    @Test
    public void changedMembersAreKeptAfterANewLogin() throws Exception {
        StandInHome.start();
        String lampA = StandInHome.addDevice(1, "Lamp A", StandInHome.ROOM_1);
        String lampB = StandInHome.addDevice(1, "Lamp B", StandInHome.ROOM_1);
        String lampC = StandInHome.addDevice(1, "Lamp C", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());
        Map<String, Object> create = message("createDeviceGroup", 31L);
        create.put("groupMemberList", Arrays.asList(lampA, lampB));
        FlutterSide.send("group_manage", create);
        Map<String, Object> created = FlutterSide.awaitReply(31L);
        assertNotNull("no reply to Flutter", created);
        String groupId = (String) JsonUtil2.getMap("message", created).get("groupDeviceId");
        // memberA stays null if lamp A is not among the stored members, and the delete entry then
        // goes out without a groupMemberId.
        String memberA = null;
        for (GroupMember member : GroupMemberDao.getInstance().getGroupMembersByGroupId(groupId)) {
            if (lampA.equals(member.getDeviceId())) {
                memberA = member.getGroupMemberId();
            }
        }

        Map<String, Object> edit = message("editDeviceGroupMember", 32L);
        edit.put("groupId", groupId);
        // An added member has no group member id yet, so member(lampC, null) leaves that key out.
        edit.put("groupMemberAddList", Collections.singletonList(member(lampC, null)));
        edit.put("groupMemberDeleteList", Collections.singletonList(member(lampA, memberA)));
        FlutterSide.send("group_manage", edit);
        Map<String, Object> edited = FlutterSide.awaitReply(32L);
        assertNotNull("no reply to Flutter", edited);
        assertEquals("success", JsonUtil2.getMap("message", edited).get("data"));
        // Both sides are TreeSets, so the order in which members are stored does not matter.
        assertEquals(new TreeSet<>(Arrays.asList(lampB, lampC)), members(groupId));

        // a new login, on a phone that holds no member of the group: the server's members are the new ones
        GroupMemberDao.getInstance().deleteByGroupId(groupId);
        // Logging in from the page must land on MainActivity; the class name of the returned
        // Intent's component is what gets compared.
        assertEquals(MainActivity.class.getName(), StandInHome.logInFromPage(StandInHome.USER).getComponent().getClassName());
        // The members come back only some time after the login, so the test polls until at least
        // one is stored before comparing the whole set.
        assertTrue(StandInHome.waitFor(() -> !members(groupId).isEmpty()));
        assertEquals(new TreeSet<>(Arrays.asList(lampB, lampC)), members(groupId));
    }

    private static Map<String, Object> message(String action, long serial) {
        Map<String, Object> message = new HashMap<>();
        message.put("action", action);
        message.put("serial", serial);
        message.put("groupName", "Lamps");
        // The group type and room go with every action, so the edit request carries them as well.
        message.put("groupType", 1);
        message.put("roomId", StandInHome.ROOM_1);
        return message;
    }

    private static Map<String, Object> member(String deviceId, String groupMemberId) {
        Map<String, Object> member = new HashMap<>();
        member.put("deviceId", deviceId);
        member.put("uid", StandInHome.HUB_UID);
        // A null id leaves the key out, rather than sending it with a null value.
        if (groupMemberId != null) {
            member.put("groupMemberId", groupMemberId);
        }
        return member;
    }

    /** The deviceIds of the group's members the app holds. */
    private static Set<String> members(String groupId) {
        // A TreeSet sorts the ids and drops duplicates, so two rows for one device count once.
        Set<String> deviceIds = new TreeSet<>();
        List<GroupMember> members = GroupMemberDao.getInstance().getGroupMembersByGroupId(groupId);
        for (GroupMember member : members) {
            deviceIds.add(member.getDeviceId());
        }
        return deviceIds;
    }
}
