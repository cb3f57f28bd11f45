/*
 * Adds a second member, Bob, to the server's familyMember table before login, then opens his room
 * authority page the way his member page does. Switching the first room off must send cmd 236 with
 * his userId, ROOM_1 and isAuthorized 0; once the answer arrives that row's switch is off, and
 * leaving by back returns RESULT_OK with exactly that room under "family_authroity_room_list_key".
 * After a new login a freshly opened page must still show room 1 off and room 2 on.
 */
package com.zenlavex.homemate.user.family.authority.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.dao.FamilyMemberDao;
import com.zenlavex.homemate.user.family.member.modify.FamilyMemberDetailsActivity;
import com.zenlavex.homemate.view.custom.SwitchButton;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * A member's room authority, from the member's page: the rooms of the family are listed, all
 * authorized; switching one off sends it to the server (cmd 236) and, confirmed, the row is off
 * and the page hands the room back as unauthorized. After a new login, his page reads the room
 * still taken (cmd 234).
 */
@RunWith(RobolectricTestRunner.class)
public class RoomAuthoritySettingActivityTest {

    /**
     * Bob's user id, used both for the row added to the server and to find his member row after
     * login.
     */
    private static final String BOB = "u0000000000000000000000000000bob";

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void roomIsTakenFromAMember() throws Exception {
        StandInHome.start();
        long now = System.currentTimeMillis();
        // Added before login so the login's data includes him; delFlag 0 lets findActiveMember
        // find him in openRooms.
        StandInHome.server().addTableRows("familyMember", new JSONArray().put(new JSONObject()
                .put("familyUserId", "fu2").put("familyId", StandInHome.FAMILY_ID).put("userId", BOB)
                .put("userType", 1).put("nicknameInFamily", "Bob").put("delFlag", 0).put("createTime", now).put("updateTime", now)));
        assertEquals(0, StandInHome.login());

        RoomAuthoritySettingActivity activity = openRooms();
        ListView list = activity.findViewById(R.id.set_room_list);
        // Two rows, one for each room of the family, ROOM_1 first.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(StandInHome.ROOM_1_NAME, ((TextView) row.findViewById(R.id.tv_room_name)).getText().toString());
        // The click only sends the request; the switch's state is checked after the server
        // answers.
        row.findViewById(R.id.onOffButton).performClick();

        JSONObject request = StandInHome.awaitRequest(r -> r.optInt("cmd") == 236);
        assertNotNull("no room authority request", request);
        assertEquals(BOB, request.getString("userId"));
        assertEquals(StandInHome.ROOM_1, request.getString("roomId"));
        assertEquals(0, request.getInt("isAuthorized"));
        // the server's answer turns the room's switch off
        assertTrue("the room's switch stays on", StandInHome.waitFor(() ->
                !((SwitchButton) list.getAdapter().getView(0, null, list).findViewById(R.id.onOffButton)).isOn()));
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // getSerializableExtra returns Serializable, so the list needs an unchecked cast.
        @SuppressWarnings("unchecked")
        List<Room> unauthorized = (List<Room>) shadowOf(activity).getResultIntent()
                .getSerializableExtra("family_authroity_room_list_key");
        assertEquals(1, unauthorized.size());
        assertEquals(StandInHome.ROOM_1, unauthorized.get(0).getRoomId());

        // after a new login the server's answer (cmd 234) still has the room taken from him
        StandInHome.logInFromPage(StandInHome.USER);
        ListView again = openRooms().findViewById(R.id.set_room_list);
        // The page is built anew after the login, so its switches come from the server's cmd 234
        // answer rather than from the first page.
        assertFalse("the room is his again", ((SwitchButton) again.getAdapter().getView(0, null, again).findViewById(R.id.onOffButton)).isOn());
        assertTrue(((SwitchButton) again.getAdapter().getView(1, null, again).findViewById(R.id.onOffButton)).isOn());
    }

    /** Bob's room authority page, as the member list opens his page and his page opens it. */
    private static RoomAuthoritySettingActivity openRooms() throws Exception {
        // Read from FamilyMemberDao, which the login fills; a null here means Bob's row never
        // arrived.
        FamilyMember bob = FamilyMemberDao.getInstance().findActiveMember(StandInHome.FAMILY_ID, BOB);
        assertNotNull("the login saved no member row", bob);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyMemberDetailsActivity.class);
        intent.putExtra("family_member_key", bob);
        intent.putExtra("family_id_key", StandInHome.FAMILY_ID);
        intent.putExtra("family_creator_id_key", StandInHome.userId());
        intent.putExtra("family_usertype", 0);
        FamilyMemberDetailsActivity member = Robolectric.buildActivity(FamilyMemberDetailsActivity.class, intent).setup().get();
        // Empties the queue of started intents so the wait below can only pick up the room page's
        // intent.
        while (shadowOf(member).getNextStartedActivity() != null) {
            // (what the login started before)
        }
        member.findViewById(R.id.room_authority_layout).performClick();
        Intent rooms = null;
        // The room page is started after asynchronous work, so this polls for up to WAIT_MS / 20
        // rounds of 20 ms.
        for (int i = 0; i < StandInHome.WAIT_MS / 20 && rooms == null; i++) {
            StandInHome.idle();
            rooms = shadowOf(member).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull("the room authority page was not opened", rooms);
        assertEquals(RoomAuthoritySettingActivity.class.getName(), rooms.getComponent().getClassName());
        return Robolectric.buildActivity(RoomAuthoritySettingActivity.class, rooms).setup().get();
    }
}
