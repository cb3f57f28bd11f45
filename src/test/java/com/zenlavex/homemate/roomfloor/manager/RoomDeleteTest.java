package com.zenlavex.homemate.roomfloor.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.flyco.dialog.widget.internal.BaseAlertDialog;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.RoomDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/**
 * A room that holds a lamp deleted from the room manager (the room's delete mark, then the
 * warning's delete): the stand-in server keeps it deleted (cmd 13) with the lamp moved where the
 * app moves it (the family has no default room: no room), so a new login doesn't bring it back.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomDeleteTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void aDeletedRoomStaysDeletedAfterANewLogin() throws Exception {
        StandInHome.start();
        String lamp = StandInHome.addDevice(1, "Lamp", StandInHome.ROOM_2);
        assertEquals(0, StandInHome.login());
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RoomManagerActivity.class);
        open.putExtra("family_id_key", StandInHome.FAMILY_ID);
        RoomManagerActivity manager = Robolectric.buildActivity(RoomManagerActivity.class, open).setup().get();
        View floors = manager.findViewById(R.id.floors_rv);
        assertTrue(StandInHome.waitFor(() -> StandInHome.withText(floors, StandInHome.ROOM_2_NAME) != null));

        ((View) StandInHome.withText(floors, StandInHome.ROOM_2_NAME).getParent()).findViewById(R.id.delete_iv).performClick();
        StandInHome.idle();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertNotNull("no warning that the room holds devices", warning);
        Field right = BaseAlertDialog.class.getDeclaredField("mTvBtnRight");
        right.setAccessible(true);
        ((TextView) right.get(warning)).performClick();
        assertNotNull("the delete never reached the server", StandInHome.awaitRequest(r -> r.optInt("cmd") == 13
                && StandInHome.ROOM_2.equals(r.optString("roomId"))));
        assertTrue("the room is still listed", StandInHome.waitFor(() -> StandInHome.withText(floors, StandInHome.ROOM_2_NAME) == null));
        assertEquals("", DeviceDao2.getInstance().findByDeviceId(lamp).getRoomId());

        // a new login, on a phone that holds no row of the lamp: the server's rows hold the room
        // deleted and the lamp out of it
        DeviceDao2.getInstance().deleteByDeviceId(lamp);
        assertEquals(MainActivity.class.getName(), StandInHome.logInFromPage(StandInHome.USER).getComponent().getClassName());
        assertTrue(StandInHome.waitFor(() -> DeviceDao2.getInstance().findByDeviceId(lamp) != null
                && RoomDao.getInstance().querySingle("roomId=?", new String[]{StandInHome.ROOM_2}, true) != null));
        assertNull(RoomDao.getInstance().getRoom(StandInHome.ROOM_2));
        assertNotNull(RoomDao.getInstance().getRoom(StandInHome.ROOM_1));
        assertEquals("", DeviceDao2.getInstance().findByDeviceId(lamp).getRoomId());
    }
}
