package com.zenlavex.homemate.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.view.popup.SelectFloorRoomVerticalPopup;

/**
 * The older screens' room picker: the floor/room popup ({@link SelectFloorRoomVerticalPopup}),
 * showing every room and the arrow, which also tells whether the family has any room at all.
 */
public class SelectRoomPopup extends SelectFloorRoomVerticalPopup {

    /**
     * @param context    the screen (an Activity)
     * @param arrow      the arrow next to the room title, turned while the popup shows
     * @param recordRoom true: the chosen room is remembered for the next time
     */
    public SelectRoomPopup(Context context, View arrow, boolean recordRoom) {
        super((Activity) context, arrow, recordRoom, false, false, true);
    }

    /**
     * @return true when the family has no room to choose
     */
    public boolean isEmptyRoom() {
        return mSelectRoom == null || CollectionUtils.isEmptyCollection(mSelectRoom.getAllRooms());
    }
}
