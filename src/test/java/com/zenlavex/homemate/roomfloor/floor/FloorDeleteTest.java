package com.zenlavex.homemate.roomfloor.floor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.roomfloor.manager.RoomManagerActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A floor added in the room manager and deleted there again (its delete mark; it holds no rooms):
 * the list drops it, and the stand-in server keeps it deleted (cmd 12), so a new login doesn't
 * bring it back.
 */
@RunWith(RobolectricTestRunner.class)
public class FloorDeleteTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void aDeletedFloorStaysDeletedAfterANewLogin() throws Exception {
        StandInHome.start();
        assertEquals(0, StandInHome.login());
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RoomManagerActivity.class);
        open.putExtra("family_id_key", StandInHome.FAMILY_ID);
        RoomManagerActivity manager = Robolectric.buildActivity(RoomManagerActivity.class, open).setup().get();
        View floors = manager.findViewById(R.id.floors_rv);
        manager.findViewById(R.id.add_floor_tv).performClick();
        assertTrue("the new floor is not listed", StandInHome.waitFor(() -> shown(floors, "Floor Two.") != null));
        String floorId = FloorDao.getInstance().findWithSequence(StandInHome.FAMILY_ID).get(1).getFloorId();

        ((View) StandInHome.withText(floors, "Floor Two.").getParent()).findViewById(R.id.delete_tv).performClick();
        JSONObject delete = StandInHome.awaitRequest(r -> r.optInt("cmd") == 12);
        assertNotNull("the delete never reached the server", delete);
        assertEquals(floorId, delete.getString("floorId"));
        assertTrue("the floor is still listed", StandInHome.waitFor(() -> shown(floors, "Floor Two.") == null));
        assertNull(FloorDao.getInstance().findByFloorId(floorId));

        // a new login: the server's floors hold it deleted
        assertEquals(MainActivity.class.getName(), StandInHome.logInFromPage(StandInHome.USER).getComponent().getClassName());
        assertTrue(StandInHome.waitFor(() -> FloorDao.getInstance().querySingle("floorId=?", new String[]{floorId}, true) != null));
        assertNull(FloorDao.getInstance().findByFloorId(floorId));
        assertEquals(1, FloorDao.getInstance().findWithSequence(StandInHome.FAMILY_ID).size());
    }

    /** The view of the list that shows text, with its rows laid out, or null. */
    private static View shown(View list, String text) {
        StandInHome.layout(list);
        return StandInHome.withText(list, text);
    }
}
