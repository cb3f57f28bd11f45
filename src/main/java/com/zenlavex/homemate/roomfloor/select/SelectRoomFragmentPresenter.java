/*
 * Loads the rooms of one floor of the current family and passes them to the rooms view,
 * synchronously on the calling thread. The view is attached with addTaskListener and cleared by
 * release. While no view is attached, loadFloor skips the database read entirely.
 */
package com.zenlavex.homemate.roomfloor.select;

import android.content.Context;

import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.roomfloor.manager.RoomManagerDao;

import java.util.List;

public class SelectRoomFragmentPresenter implements SelectRoomContracts.FloorIdListener {


    private SelectRoomContracts.RoomsView mView;

    public SelectRoomFragmentPresenter(Context context) {
    }

    public SelectRoomFragmentPresenter addTaskListener(SelectRoomContracts.RoomsView listener) {
        this.mView = listener;
        return this;
    }

    @Override
    public void loadFloor(String floorId) {
        if (mView != null) {
            // Rooms are looked up by the current family's id together with the given floor id.
            List<Room> roomList = RoomManagerDao.getInstance().getRoomsByFloorId(FamilyManager.getCurrentFamilyId(), floorId);
            mView.showRooms(roomList);
        }
    }


    public void release() {
        mView = null;
    }
}
