package com.zenlavex.homemate.roomfloor.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Adding a floor from the room manager of a family that has one floor: the server is asked for a
 * floor named by its number from the floor name pattern (the app marks the number with "." in
 * languages other than Chinese), the new floor shows in the list, and the next one added is the
 * third.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomManagerActivityTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void addedFloorShowsAndTheNextIsTheThird() throws Exception {
        StandInHome.start();
        assertEquals(0, StandInHome.login());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoomManagerActivity.class);
        intent.putExtra("family_id_key", StandInHome.FAMILY_ID);
        RoomManagerActivity activity = Robolectric.buildActivity(RoomManagerActivity.class, intent).setup().get();

        activity.findViewById(R.id.add_floor_tv).performClick();
        JSONObject request = StandInHome.awaitRequest(r -> r.optInt("cmd") == 7);
        assertNotNull("no add-floor request", request);
        assertEquals(StandInHome.FAMILY_ID, request.getString("familyId"));
        assertEquals("Floor Two.", request.getString("floorName"));
        RecyclerView floors = activity.findViewById(R.id.floors_rv);
        assertTrue("the new floor is not listed", StandInHome.waitFor(() -> floors.getAdapter().getItemCount() == 2));
        assertEquals("1F", floorName(floors, 0));
        assertEquals("Floor Two.", floorName(floors, 1));

        activity.findViewById(R.id.add_floor_tv).performClick();
        JSONObject next = StandInHome.awaitRequest(r -> r.optInt("cmd") == 7 && r != request);
        assertNotNull("no second add-floor request", next);
        assertEquals("Floor Three.", next.getString("floorName"));
    }

    /** The floor name the list's row at position shows. */
    private static String floorName(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(row, position);
        return ((TextView) row.itemView.findViewById(R.id.floor_name_tv)).getText().toString();
    }
}
