package com.zenlavex.homemate.roomfloor.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * Adding several rooms to a floor at once, for a user logged in against the stand-in server: the
 * title bar's save sends nothing while no room is picked, and sends the picked rooms to the floor.
 */
@RunWith(RobolectricTestRunner.class)
public class BatchAddRoomActivityTest {

    @Before
    public void logIn() throws Exception {
        StandInHome.start();
        assertEquals(0, StandInHome.login());
    }

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    private JSONObject addRoomsRequest() {
        for (JSONObject request : StandInHome.server().getReceived()) {
            if (request.optInt("cmd") == 270) {
                return request;
            }
        }
        return null;
    }

    @Test
    public void savingSendsThePickedRoomsToTheFloor() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BatchAddRoomActivity.class);
        intent.putExtra("family_id_key", "family-1");
        intent.putExtra("it_floor_id", "floor-1");
        intent.putExtra("it_sequence", 0);
        intent.putExtra("it_edit_type", 10);
        BatchAddRoomActivity activity = Robolectric.buildActivity(BatchAddRoomActivity.class, intent).setup().get();
        ListView rooms = activity.findViewById(R.id.lVBatchRoom);

        activity.findViewById(R.id.right_tv).performClick();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, addRoomsRequest());

        rooms.getAdapter().getView(0, null, rooms).findViewById(R.id.rootLayout).performClick();
        activity.findViewById(R.id.right_tv).performClick();
        JSONObject request = StandInHome.awaitRequest(r -> r.optInt("cmd") == 270);
        assertNotNull("no add-rooms request", request);
        assertEquals("floor-1", request.getString("floorId"));
        assertEquals(StandInHome.USER, request.getString("userName"));
        assertEquals("Living room", request.getJSONArray("rooms").getJSONObject(0).getString("roomName"));
        assertEquals(1, request.getJSONArray("rooms").length());
    }
}
