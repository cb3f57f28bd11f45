/*
 * Creates two lamp groups through group_manage, then controls them through device_manage
 * controlDevice as a group card does. Each lamp's card is read back through
 * GroupRoomSwitchTest.card. The serial field is a shared counter that every request
 * pre-increments, so group, control and each card poll inside waitFor use a new serial and
 * awaitReply matches the right answer. control returns the errorCode of the answer, which must be
 * 0, and the lamps are then polled until both cards agree. At the end both groups must still be
 * found in DeviceDao2.
 */
package com.zenlavex.homemate.flutter.device.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.flutter.FlutterSide;
import com.zenlavex.homemate.util.JsonUtil2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Lamp groups' cards on the Flutter home (device_manage, controlDevice) control their groups:
 * "Bed lights" (type 3, two dimmable lamps, made on the Flutter group page) is switched off and
 * on and its brightness set, read on both lamps' cards; "Hall warm" (type 4, two colour
 * temperature lamps) sets its lamps' brightness. Each group stays on the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupCardControlTest {

    /**
     * The counter starts at 20 and only grows; a repeated serial could let awaitReply pick up an
     * earlier reply.
     */
    private long serial = 20L;

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void theGroupCardsSwitchAndBrightnessReachTheirLamps() throws Exception {
        StandInHome.start();
        // The Bed lights lamps are type 0 and the Hall warm lamps type 38; the group types used
        // below are 3 and 4.
        String[] lamps = {StandInHome.addDevice(0, "Lamp A", StandInHome.ROOM_1), StandInHome.addDevice(0, "Lamp B", StandInHome.ROOM_1)};
        String[] warm = {StandInHome.addDevice(38, "Warm A", StandInHome.ROOM_1), StandInHome.addDevice(38, "Warm B", StandInHome.ROOM_1)};
        assertEquals(0, StandInHome.login());
        String bed = group("Bed lights", 3, lamps);
        String hall = group("Hall warm", 4, warm);

        // Off and then on are each awaited on both cards, so reading "Device on" shows the second
        // command arrived and not a leftover state.
        assertEquals(0, control(bed, 3, null, Collections.singletonMap("onOff", "off")));
        assertTrue("the lamps do not read off", StandInHome.waitFor(() -> "Device off".equals(GroupRoomSwitchTest.card(++serial, lamps[0]).get("statusString"))
                && "Device off".equals(GroupRoomSwitchTest.card(++serial, lamps[1]).get("statusString"))));
        assertEquals(0, control(bed, 3, null, Collections.singletonMap("onOff", "on")));
        assertTrue("the lamps do not read on", StandInHome.waitFor(() -> "Device on".equals(GroupRoomSwitchTest.card(++serial, lamps[0]).get("statusString"))
                && "Device on".equals(GroupRoomSwitchTest.card(++serial, lamps[1]).get("statusString"))));

        // Brightness goes as a nested map with percent 30, and each card is read back through its
        // brightness map's percent, compared with the Integer 30.
        assertEquals(0, control(bed, 3, null, Collections.singletonMap("brightness", Collections.singletonMap("percent", 30))));
        assertTrue("the lamps' level is not 30%", StandInHome.waitFor(() -> Integer.valueOf(30).equals(JsonUtil2.getMap("brightness", GroupRoomSwitchTest.card(++serial, lamps[0])).get("percent"))
                && Integer.valueOf(30).equals(JsonUtil2.getMap("brightness", GroupRoomSwitchTest.card(++serial, lamps[1])).get("percent"))));
        // Only the Hall warm control carries an order; the Bed lights controls send null.
        assertEquals(0, control(hall, 4, "fast move to level", Collections.singletonMap("brightness", Collections.singletonMap("percent", 30))));
        assertTrue("the warm lamps' level is not 30%", StandInHome.waitFor(() -> Integer.valueOf(30).equals(JsonUtil2.getMap("brightness", GroupRoomSwitchTest.card(++serial, warm[0])).get("percent"))
                && Integer.valueOf(30).equals(JsonUtil2.getMap("brightness", GroupRoomSwitchTest.card(++serial, warm[1])).get("percent"))));
        assertNotNull("Bed lights is gone from the phone", DeviceDao2.getInstance().findByDeviceId(bed));
        assertNotNull("Hall warm is gone from the phone", DeviceDao2.getInstance().findByDeviceId(hall));
    }

    /** A group of these lamps made on the Flutter group page (group_manage, createDeviceGroup); its id. */
    private String group(String name, int type, String[] members) throws InterruptedException {
        Map<String, Object> create = new HashMap<>();
        create.put("action", "createDeviceGroup");
        create.put("serial", ++serial);
        create.put("groupName", name);
        create.put("groupType", type);
        create.put("roomId", StandInHome.ROOM_1);
        create.put("groupMemberList", Arrays.asList(members));
        FlutterSide.send("group_manage", create);
        // The reply's groupDeviceId is the group's id, and it is later sent as the control's
        // deviceId.
        return (String) JsonUtil2.getMap("message", FlutterSide.awaitReply(serial)).get("groupDeviceId");
    }

    /** The group card's control as the Flutter home sends it (its type -2 shown as 10087); the errorCode of the app's answer. */
    private int control(String group, int type, String order, Map<String, Object> properties) throws InterruptedException {
        Map<String, Object> message = new HashMap<>();
        message.put("action", "controlDevice");
        message.put("serial", ++serial);
        // The group's own type goes in subDeviceType, while deviceType carries 10087 and the uid
        // is left empty.
        message.put("uid", "");
        message.put("deviceId", group);
        message.put("deviceType", 10087);
        message.put("subDeviceType", type);
        message.put("order", order);
        // singletonMap gives an immutable map, so the message gets a HashMap copy of it instead.
        message.put("properties", new HashMap<>(properties));
        FlutterSide.send("device_manage", message);
        Map<String, Object> reply = FlutterSide.awaitReply(serial);
        assertNotNull("no answer to the card", reply);
        // errorCode is read through Number, so intValue accepts an Integer or a Long alike.
        return ((Number) JsonUtil2.getMap("message", reply).get("errorCode")).intValue();
    }
}
