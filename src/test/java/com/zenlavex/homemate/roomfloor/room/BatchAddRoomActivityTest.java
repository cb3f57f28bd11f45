/*
 * Each test logs in against StandInHome before it runs and stops the server afterwards. The test
 * drives the real pages by hand. It taps the add-room tag in RoomManagerActivity, builds each next
 * page from the intent the last one started, and hands results back with receiveResult, because
 * Robolectric does not return them itself. Floor contents are read by binding view holders
 * straight from the adapters rather than from laid-out rows. The expected tag list carries over
 * from the custom-room step to the batch step, so the second check also assumes the first room was
 * added.
 */
package com.zenlavex.homemate.roomfloor.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.roomfloor.manager.RoomManagerActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


/**
 * Adding rooms to a floor from the floor's add-room tag in the room manager, for a user logged in
 * against the stand-in server: a room named on the batch page's custom page, then several at
 * once (the title bar's save sends nothing while no room is picked, then the picked rooms); the
 * floor shows each room added.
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

    /**
     * Returns the first cmd 270 request the server got, or null when there is none; the empty-save
     * check relies on the null.
     */
    private JSONObject addRoomsRequest() {
        for (JSONObject request : StandInHome.server().getReceived()) {
            if (request.optInt("cmd") == 270) {
                return request;
            }
        }
        return null;
    }

    @Test
    public void addedRoomsShowInTheirFloor() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RoomManagerActivity.class);
        open.putExtra("family_id_key", StandInHome.FAMILY_ID);
        ActivityController<RoomManagerActivity> manager = Robolectric.buildActivity(RoomManagerActivity.class, open).setup();
        RecyclerView floors = manager.get().findViewById(R.id.floors_rv);
        // This tag text is the last tag of each floor row and is what openBatch looks for.
        String addTag = manager.get().getString(R.string.floor_add_room);

        // a room of the user's own naming, from the batch page's custom button (cmd 8)
        Intent intent = openBatch(manager.get(), addTag);
        BatchAddRoomActivity activity = Robolectric.buildActivity(BatchAddRoomActivity.class, intent).setup().get();
        activity.findViewById(R.id.customIv).performClick();
        // The custom button starts its page for a result, so the intent is taken from the
        // started-for-result record.
        Intent customIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        AddOrModifyRoomActivity custom = Robolectric.buildActivity(AddOrModifyRoomActivity.class, customIntent).setup().get();
        ((EditText) custom.findViewById(R.id.room_name_et)).setText("Study");
        custom.findViewById(R.id.save_tv).performClick();
        assertTrue("the room page did not close", StandInHome.waitFor(custom::isFinishing));
        // Passing the custom page's result code back is what lets the batch page finish, as the
        // next line checks.
        shadowOf(activity).receiveResult(customIntent, shadowOf(custom).getResultCode(), null);
        assertTrue(activity.isFinishing());
        backTo(manager, intent);
        // The order is the two seeded rooms, the new room, and the add tag last.
        List<String> expected = new ArrayList<>(Arrays.asList(StandInHome.ROOM_1_NAME, StandInHome.ROOM_2_NAME, "Study", addTag));
        assertTrue("the floor does not show the new room", StandInHome.waitFor(() -> expected.equals(roomTags(floors))));

        // picked rooms (cmd 270)
        intent = openBatch(manager.get(), addTag);
        BatchAddRoomActivity batch = Robolectric.buildActivity(BatchAddRoomActivity.class, intent).setup().get();
        ListView rooms = batch.findViewById(R.id.lVBatchRoom);
        batch.findViewById(R.id.right_tv).performClick();
        // The pause and the idle give a request time to reach the server, so a null afterwards
        // means none was sent, not that it was slow.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, addRoomsRequest());

        // Rows 2 and 3 are picked by position; the names expected for them further down tie this
        // to the list's order.
        rooms.getAdapter().getView(2, null, rooms).findViewById(R.id.rootLayout).performClick();
        rooms.getAdapter().getView(3, null, rooms).findViewById(R.id.rootLayout).performClick();
        batch.findViewById(R.id.right_tv).performClick();
        JSONObject request = StandInHome.awaitRequest(r -> r.optInt("cmd") == 270);
        assertNotNull("no add-rooms request", request);
        assertEquals(StandInHome.FLOOR_ID, request.getString("floorId"));
        assertEquals(StandInHome.USER, request.getString("userName"));
        assertEquals(2, request.getJSONArray("rooms").length());
        assertTrue("the page did not close", StandInHome.waitFor(batch::isFinishing));
        backTo(manager, intent);
        // The new names go in at index 3, after "Study" and before the add tag.
        expected.addAll(3, Arrays.asList("Kitchen", "Bathroom"));
        assertTrue("the floor does not show the new rooms", StandInHome.waitFor(() -> expected.equals(roomTags(floors))));
    }

    /** Taps the floor's add-room tag; returns the batch page's intent. */
    private static Intent openBatch(RoomManagerActivity manager, String addTag) throws InterruptedException {
        // Waits until the floor list shows the tag, because it only appears once the manager has
        // loaded the floors.
        StandInHome.waitFor(() -> find(manager.findViewById(R.id.floors_rv), addTag) != null);
        find(manager.findViewById(R.id.floors_rv), addTag).performClick();
        Intent intent = shadowOf(manager).getNextStartedActivityForResult().intent;
        assertEquals(BatchAddRoomActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Back on the room manager from the batch page, which ended with a result. */
    private static void backTo(ActivityController<RoomManagerActivity> manager, Intent batch) {
        // Delivers RESULT_OK without data, as the batch page ends with a result.
        shadowOf(manager.get()).receiveResult(batch, Activity.RESULT_OK, null);
        // Pausing and resuming the manager stands for the return to it after the batch page.
        manager.pause().resume();
    }

    /**
     * A depth-first search that returns the first TextView whose text equals the given text, or
     * null when none does.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The tags the first floor's row shows, in order. */
    private static List<String> roomTags(RecyclerView floors) {
        // Only the floor at position 0 is read.
        RecyclerView.ViewHolder floor = bind(floors, 0);
        RecyclerView grid = floor.itemView.findViewById(R.id.rooms_ddgv);
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            tags.add(((TextView) bind(grid, i).itemView.findViewById(R.id.tag_tv)).getText().toString());
        }
        return tags;
    }

    /**
     * Creates and binds a fresh holder outside the RecyclerView's layout, so the row reflects the
     * adapter's current data without waiting for layout.
     */
    private static RecyclerView.ViewHolder bind(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(row, position);
        return row;
    }
}
