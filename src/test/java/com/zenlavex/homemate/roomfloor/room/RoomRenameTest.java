package com.zenlavex.homemate.roomfloor.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.roomfloor.manager.RoomManagerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A room renamed from the room manager (its tag opens the room page): the stand-in server keeps the
 * name (cmd 10), so a new login, on a phone that no longer holds the room, brings the room back
 * under its new name; a room another phone deleted meanwhile is not renamed (26).
 */
@RunWith(RobolectricTestRunner.class)
public class RoomRenameTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void aRenamedRoomKeepsItsNameAfterANewLogin() throws Exception {
        AddOrModifyRoomActivity page = roomPage();
        ((EditText) page.findViewById(R.id.room_name_et)).setText("Lounge");
        page.findViewById(R.id.save_tv).performClick();
        assertTrue("the room page did not close", StandInHome.waitFor(page::isFinishing));
        assertEquals("Lounge", RoomDao.getInstance().getRoom(StandInHome.ROOM_1).getRoomName());

        // a new login, on a phone that holds no row of the room: the server's rooms hold the new name
        RoomDao.getInstance().deleteRoom(StandInHome.ROOM_1);
        assertEquals(MainActivity.class.getName(), StandInHome.logInFromPage(StandInHome.USER).getComponent().getClassName());
        assertTrue(StandInHome.waitFor(() -> RoomDao.getInstance().getRoom(StandInHome.ROOM_1) != null));
        Room room = RoomDao.getInstance().getRoom(StandInHome.ROOM_1);
        assertNotNull(room);
        assertEquals("Lounge", room.getRoomName());
    }

    /**
     * The room deleted on another phone while its page is open here (the server's row held deleted,
     * as that phone's cmd 13 leaves it): the rename is refused (26), so the page closes with word
     * that the room is gone, and the room goes from this phone too.
     */
    @Test
    public void aRoomDeletedOnAnotherPhoneIsNotRenamed() throws Exception {
        AddOrModifyRoomActivity page = roomPage();
        StandInHome.server().addTableRows("room", new JSONArray().put(new JSONObject().put("roomId", StandInHome.ROOM_1)
                .put("roomName", StandInHome.ROOM_1_NAME).put("floorId", StandInHome.FLOOR_ID).put("delFlag", 1)));
        ((EditText) page.findViewById(R.id.room_name_et)).setText("Lounge");
        page.findViewById(R.id.save_tv).performClick();
        assertTrue("the room page did not close", StandInHome.waitFor(page::isFinishing));
        assertNotNull("no word that the room is gone", ShadowToast.getLatestToast());
        assertNotNull(StandInHome.withText(ShadowToast.getLatestToast().getView(), "Room modify data not exist"));
        assertNull("the deleted room is still here", RoomDao.getInstance().getRoom(StandInHome.ROOM_1));
    }

    /** Logs in and opens the living room's page from the room manager, as its tag does. */
    private static AddOrModifyRoomActivity roomPage() throws Exception {
        StandInHome.start();
        assertEquals(0, StandInHome.login());
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RoomManagerActivity.class);
        open.putExtra("family_id_key", StandInHome.FAMILY_ID);
        RoomManagerActivity manager = Robolectric.buildActivity(RoomManagerActivity.class, open).setup().get();
        View floors = manager.findViewById(R.id.floors_rv);
        assertTrue(StandInHome.waitFor(() -> StandInHome.withText(floors, StandInHome.ROOM_1_NAME) != null));
        StandInHome.withText(floors, StandInHome.ROOM_1_NAME).performClick();
        Intent edit = shadowOf(manager).getNextStartedActivityForResult().intent;
        assertEquals(AddOrModifyRoomActivity.class.getName(), edit.getComponent().getClassName());
        return Robolectric.buildActivity(AddOrModifyRoomActivity.class, edit).setup().get();
    }
}
