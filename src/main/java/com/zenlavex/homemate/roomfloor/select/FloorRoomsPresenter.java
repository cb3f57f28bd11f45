/*
 * Loads one floor's rooms for the current family and passes them to the attached RoomsView. attach
 * must be called before loadFloor, or nothing is loaded. The query runs on the calling thread.
 */
package com.zenlavex.homemate.roomfloor.select;

import android.content.Context;

import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.roomfloor.manager.RoomManagerDao;

import java.util.List;

public class FloorRoomsPresenter implements SelectRoomContracts.FloorIdListener {
    private SelectRoomContracts.RoomsView view;

    /**
     * The context is not stored.
     */
    public FloorRoomsPresenter(Context context) {

    }

    @Override
    public void loadFloor(String floorId) {
        // With no view attached, or after detach, the call does nothing.
        if (view != null) {
            List<Room> rooms = RoomManagerDao.getInstance().getRoomsByFloorId(FamilyHelper.getCurrentFamilyId(), floorId);
            view.showRooms(rooms);
        }
    }

    public FloorRoomsPresenter attach(SelectRoomContracts.RoomsView view) {
        this.view = view;
        return this;
    }

    public void detach() {
        this.view = null;
    }
}
