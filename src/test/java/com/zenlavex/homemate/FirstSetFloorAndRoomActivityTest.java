/*
 * Starts StandInHome, logs in, opens the first floors-and-rooms page and adds one floor, then taps
 * save twice in a row. It checks that the floor's room list, read from the adapter, still holds
 * the four common rooms followed by the add-room entry. It also checks that both save requests the
 * server received carry the same four room names, in order.
 */
package com.zenlavex.homemate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ListView;

import com.zenlavex.homemate.adapter.FirstSetFloorListAdapter;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.view.NavigationGreenBar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The first floors-and-rooms page (FirstSetFloorAndRoomActivity) of a user logged in against the
 * stand-in server: a floor added with its common rooms, then saved (cmd 52).
 */
@RunWith(RobolectricTestRunner.class)
public class FirstSetFloorAndRoomActivityTest {

    /**
     * The expected common rooms, in order, both on screen and in every save.
     */
    private static final List<String> ROOMS = Arrays.asList("Living room", "Bedroom", "Kitchen", "Bathroom");

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void saveTappedTwiceKeepsAndSendsEveryRoom() throws Exception {
        StandInHome.start();
        assertEquals(0, StandInHome.login());
        FirstSetFloorAndRoomActivity page = Robolectric.buildActivity(FirstSetFloorAndRoomActivity.class).setup().get();
        page.findViewById(R.id.add_floor_btn).performClick();
        // The adapter is read back from the list view so the test sees the rooms the page actually
        // holds.
        FirstSetFloorListAdapter floors = (FirstSetFloorListAdapter) ((ListView) page.findViewById(R.id.floorList_lv)).getAdapter();

        // save, and save again before the first answer is in (the bar's right text)
        View save = ((NavigationGreenBar) page.findViewById(R.id.navigation_ll)).getChildAt(2);
        save.performClick();
        save.performClick();

        List<String> shown = new ArrayList<>();
        // getItem(0) is a map for the first floor, and its first value is that floor's room list.
        for (Room room : floors.getItem(0).values().iterator().next()) {
            shown.add(room.getRoomName());
        }
        List<String> withAddRoom = new ArrayList<>(ROOMS);
        // The page shows an add-room entry after the real rooms, so the expected on-screen list
        // gets it appended.
        withAddRoom.add(page.getString(R.string.floor_add_room));
        assertEquals(withAddRoom, shown);
        // Waits until the server has two cmd 52 requests; a null result means the second save
        // never arrived.
        assertNotNull("no second save sent", StandInHome.awaitRequest(r -> saves().size() == 2));
        for (JSONObject sent : saves()) {
            JSONArray rooms = sent.getJSONArray("floorList").getJSONObject(0).getJSONArray("roomNameList");
            List<String> names = new ArrayList<>();
            for (int i = 0; i < rooms.length(); i++) {
                names.add(rooms.getJSONObject(i).getString("roomName"));
            }
            assertEquals(ROOMS, names);
        }
    }

    private static List<JSONObject> saves() {
        List<JSONObject> saves = new ArrayList<>();
        for (JSONObject request : StandInHome.server().getReceived()) {
            // Keeps only save requests; optInt turns a missing cmd into 0, so such requests are
            // skipped.
            if (request.optInt("cmd") == 52) {
                saves.add(request);
            }
        }
        return saves;
    }
}
