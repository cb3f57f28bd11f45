package com.zenlavex.homemate.user.family.member.modify;

import static com.zenlavex.homemate.user.family.member.modify.FamilyMemberDetailsActivityTest.bobsPage;
import static com.zenlavex.homemate.user.family.member.modify.FamilyMemberDetailsActivityTest.members;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.flutter.FlutterSide;
import com.zenlavex.homemate.user.family.authority.device.DeviceAuthoritySettingActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The owner takes a device from Bob's device authority (his member page, device authority, the
 * device's row, save): the stand-in server keeps it (cmd 260) and answers his devices with it
 * (cmd 235), so after a new login the page shows it unchecked, the other checked; and Bob's own
 * login no longer brings it to his home.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberDeviceAuthorityTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void aDeviceTakenFromAMemberStaysTakenAfterANewLogin() throws Exception {
        StandInHome.start();
        String lamp = StandInHome.addDevice(1, "Lamp", StandInHome.ROOM_1);
        String ceiling = StandInHome.addDevice(1, "Ceiling", StandInHome.ROOM_2);
        String bob = StandInHome.server().addUser("bob@example.com", StandInHome.MD5);
        long now = System.currentTimeMillis();
        StandInHome.server().addTableRows("familyMember", new JSONArray().put(new JSONObject()
                .put("familyUserId", "fu000000000000000000000000000002").put("familyId", StandInHome.FAMILY_ID)
                .put("userId", bob).put("userType", 1).put("nicknameInFamily", "Bob")
                .put("delFlag", 0).put("createTime", now).put("updateTime", now)));
        assertEquals(0, StandInHome.login());

        DeviceAuthoritySettingActivity page = devicePage();
        ListView list = page.findViewById(R.id.devices_lv);
        assertTrue(row(list, "Lamp").isChecked());
        assertTrue(row(list, "Ceiling").isChecked());
        ((View) row(list, "Ceiling").getParent()).performClick();
        assertFalse(row(list, "Ceiling").isChecked());
        page.findViewById(R.id.save_btn).performClick();
        assertNotNull("the change never reached the server", StandInHome.awaitRequest(r -> r.optInt("cmd") == 260));
        assertTrue("the device page stays open", StandInHome.waitFor(page::isFinishing));

        // a new login: Bob's page shows the server's device authority
        StandInHome.logInFromPage(StandInHome.USER);
        list = devicePage().findViewById(R.id.devices_lv);
        assertTrue(row(list, "Lamp").isChecked());
        assertFalse(row(list, "Ceiling").isChecked());

        // Bob's own login: his home has the lamp, not the device taken from him
        StandInHome.logInFromPage("bob@example.com");
        assertTrue(homeRoom(StandInHome.ROOM_1, 1L).contains(lamp));
        assertFalse(homeRoom(StandInHome.ROOM_2, 2L).contains(ceiling));
    }

    /** The devices the home shows in a room, as its device_manage/roomDevice answer gives them. */
    private static String homeRoom(String roomId, long serial) throws Exception {
        return String.valueOf(FlutterSide.roomDevices(roomId, serial));
    }

    /** Bob's page from the member list, its device authority row: the page it opens, once it lists the devices. */
    private static DeviceAuthoritySettingActivity devicePage() throws Exception {
        FamilyMemberDetailsActivity details = bobsPage(members(2));
        details.findViewById(R.id.device_authority_layout).performClick();
        Intent[] opened = new Intent[1];
        assertTrue("no device authority page", StandInHome.waitFor(() -> opened[0] != null || (opened[0] = shadowOf(details).getNextStartedActivity()) != null));
        DeviceAuthoritySettingActivity page = Robolectric.buildActivity(DeviceAuthoritySettingActivity.class, opened[0]).setup().get();
        ListView list = page.findViewById(R.id.devices_lv);
        assertTrue("the devices are not listed", StandInHome.waitFor(() -> row(list, "Lamp") != null && row(list, "Ceiling") != null));
        return page;
    }

    /** The checkbox of the named device's row as the list draws it, or null. */
    private static CheckBox row(ListView list, String name) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Device && name.equals(((Device) item).getDeviceName())) {
                return ((ViewGroup) list.getAdapter().getView(i, null, list)).findViewById(R.id.cbDevice);
            }
        }
        return null;
    }
}
