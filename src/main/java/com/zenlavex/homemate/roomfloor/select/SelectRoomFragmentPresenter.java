package com.zenlavex.homemate.roomfloor.select;

import android.content.Context;

import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.roomfloor.manager.RoomManagerDao;

import java.util.List;

public class SelectRoomFragmentPresenter implements SelectRoomContract.FragmentPresenter {


    private SelectRoomContract.FragmentView mView;

    public SelectRoomFragmentPresenter(Context context) {
    }

    public SelectRoomFragmentPresenter addTaskListener(SelectRoomContract.FragmentView listener) {
        this.mView = listener;
        return this;
    }

    /**
     * Queries on the calling thread. Does nothing before a view is attached or after release().
     */
    @Override
    public void getAllRoomsByFloor(String floorId) {
        if (mView != null) {
            List<Room> roomList = RoomManagerDao.getInstance().selFilterDefaultRoomByFloor(FamilyManager.getCurrentFamilyId(), floorId);
            mView.onGetRooms(roomList);
        }
    }


    /**
     * Detaches the view so later queries are skipped.
     */
    public void release() {
        mView = null;
    }
}
