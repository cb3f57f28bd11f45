package com.zenlavex.homemate.roomfloor.floor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.roomfloor.manager.RoomManagerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A floor renamed from the room manager (its name opens the floor page): the stand-in server keeps
 * the name (cmd 9), so a new login, on a phone that no longer holds the floor, brings it back under
 * its new name.
 */
@RunWith(RobolectricTestRunner.class)
public class FloorRenameTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void aRenamedFloorKeepsItsNameAfterANewLogin() throws Exception {
        StandInHome.start();
        assertEquals(0, StandInHome.login());
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RoomManagerActivity.class);
        open.putExtra("family_id_key", StandInHome.FAMILY_ID);
        RoomManagerActivity manager = Robolectric.buildActivity(RoomManagerActivity.class, open).setup().get();
        View floors = manager.findViewById(R.id.floors_rv);
        assertTrue(StandInHome.waitFor(() -> StandInHome.withText(floors, "1F") != null));
        ((View) StandInHome.withText(floors, "1F").getParent()).findViewById(R.id.fl_floorName).performClick();
        Intent edit = shadowOf(manager).getNextStartedActivityForResult().intent;
        assertEquals(ModifyFloorActivity.class.getName(), edit.getComponent().getClassName());

        ModifyFloorActivity page = Robolectric.buildActivity(ModifyFloorActivity.class, edit).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("Ground floor");
        form.getChildAt(1).performClick();
        assertTrue("the floor page did not close", StandInHome.waitFor(page::isFinishing));
        assertEquals("Ground floor", FloorDao.getInstance().findByFloorId(StandInHome.FLOOR_ID).getFloorName());

        // a new login, on a phone that holds no row of the floor: the server's floors hold the new name
        FloorDao.getInstance().deleteByFloorId(StandInHome.FLOOR_ID);
        assertEquals(MainActivity.class.getName(), StandInHome.logInFromPage(StandInHome.USER).getComponent().getClassName());
        assertTrue(StandInHome.waitFor(() -> FloorDao.getInstance().findByFloorId(StandInHome.FLOOR_ID) != null));
        assertEquals("Ground floor", FloorDao.getInstance().findByFloorId(StandInHome.FLOOR_ID).getFloorName());
    }
}
