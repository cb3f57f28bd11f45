/*
 * Works out which floor and room a given room sits at on a pool thread, then hands the floors, the
 * chosen room and both positions to a view on the main thread. locateRoom does the database reads
 * and calls refreshFloors, which packs the result into a Message. The main-looper Handler built in
 * the constructor unpacks that Message and passes it to mView. The view must be attached with
 * addTaskListener before the message is handled, or the result is dropped. If the requested room
 * cannot be matched, the first room of the first floor that has rooms is reported instead.
 */
package com.zenlavex.homemate.roomfloor.select;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.lib.ZenlavexThreadPool;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.roomfloor.manager.RoomManagerDao;

import java.util.List;

public class SelectRoomActivityPresenter implements SelectRoomContracts.RoomLocateListener {

    /**
     * Message code shared by refreshFloors and the handler; the handler ignores any other code.
     */
    private static final int WHAT_CALLBACK_FLOORS = 1;
    /**
     * Bound to the main looper, so handleMessage and every call on mView run on the UI thread even
     * though locateRoom computes on a pool thread.
     */
    private Handler mHandler;
    private SelectRoomContracts.FloorsView mView;

    public SelectRoomActivityPresenter() {
        initHandler();
    }

    /**
     * Returns this so it can be chained after the constructor; the view is read only when a
     * message is handled, so it may be set after locateRoom is called.
     */
    public SelectRoomActivityPresenter addTaskListener(SelectRoomContracts.FloorsView listener) {
        mView = listener;
        return this;
    }

    @Override
    public void locateRoom(final Room room) {
        ZenlavexThreadPool.getInstance().submitTask(new Runnable() {
            @Override
            public void run() {
                String currentFamilyId = FamilyManager.getCurrentFamilyId();
                List<Floor> floors = FloorDao.getInstance().selAllFloors(currentFamilyId);
                // The room reported back: it starts as the requested room and is replaced only by
                // the fallback below.
                Room cbRoom = room;
                int curFloorPostion = 0;
                // A room position of -1 means not found; with a null room both defaults are sent
                // unchanged.
                int curRoomPosition = -1;
                if (room != null) {
                    int size = floors.size();
                    for (int j = 0; j < size; j++) {
                        Floor floor = floors.get(j);
                        // Floors and rooms are matched by id, not by object identity.
                        if (floor.getFloorId().equals(room.getFloorId())) {
                            List<Room> roomList = RoomManagerDao.getInstance().getRoomsByFloorId(currentFamilyId, room.getFloorId());
                            int roomCount = roomList.size();
                            for (int roomIndex = 0; roomIndex < roomCount; roomIndex++) {
                                Room r = roomList.get(roomIndex);
                                if (room.getRoomId().equals(r.getRoomId())) {
                                    curRoomPosition = roomIndex;
                                    break;
                                }
                            }
                            // The floor position is set even when the room is missing from that
                            // floor, leaving the room position at -1 and triggering the fallback.
                            curFloorPostion = j;

                            break;
                        }
                    }//双层循环结束
                    // Fallback example: floor 0 has no rooms and floor 1 holds A and B, so A is
                    // reported at floor 1, room 0. If every floor is empty, the room position
                    // stays -1 and the requested room is reported.
                    if (curRoomPosition == -1) {//防止房间被删除，需要重新分配楼层房间
                        MyLogger.kLog().w("房间已被删除，重新分配楼层房间");

                        int i = 0;
                        for (; i < size; i++) {
                            Floor floor1 = floors.get(i);

                            List<Room> roomList = RoomManagerDao.getInstance().getRoomsByFloorId(currentFamilyId, floor1.getFloorId());
                            if (!roomList.isEmpty()) {
                                cbRoom = roomList.get(0);
                                curFloorPostion = i;
                                curRoomPosition = 0;
                                break;
                            }
                        }
                    }
                }
                // Posted in every case, including a null room, so the view always gets an answer.
                refreshFloors(floors, cbRoom, curFloorPostion, curRoomPosition);
            }
        });
    }


    private void refreshFloors(List<Floor> floors, Room room, int curFloorPosition, int curRoomPosition) {
        if (mHandler != null) {
            // The floor list travels in obj and the two positions in arg1 and arg2, so the room
            // has to go in the data Bundle as a Serializable.
            Message message = mHandler.obtainMessage(WHAT_CALLBACK_FLOORS);
            message.obj = floors;
            message.arg1 = curFloorPosition;
            message.arg2 = curRoomPosition;
            Bundle data = message.getData();
            data.putSerializable("room", room);
            message.setData(data);
            mHandler.sendMessage(message);
        }
    }

    private void initHandler() {
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case WHAT_CALLBACK_FLOORS:
                        List<Floor> floors = (List<Floor>) msg.obj;
                        if (mView != null) {
                            // A null or empty floor list shows the empty state, and the room and
                            // positions are ignored.
                            if (floors == null || floors.isEmpty()) {
                                mView.showEmpty();
                            } else {
                                int curFloorPosition = msg.arg1;
                                int curRoomPosition = msg.arg2;
                                Room room = (Room) (msg.getData().getSerializable("room"));
                                mView.showFloors(floors, room, curFloorPosition, curRoomPosition);
                            }
                        }
                        break;
                }
            }
        };
    }

}
